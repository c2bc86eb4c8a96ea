package com.brasaza.queuetbl.example;

import com.brasaza.queuetbl.BatchMsg;
import com.brasaza.queuetbl.BatchMsgQueue;
import com.techcenter.dbcore.dbbase.ITableModel;
import com.techcenter.dbcore.dbbase.ITableTemplateDAO;
import com.techcenter.msgqueue.IMsgListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's part: a row type, an in-memory table behind the DAO, a queue whose doReceive takes
 * the stored rows out of that table, and a listener that prints them. Each argument is one batch
 * of comma-separated rows.
 */
public class Example {

	static class Row implements ITableModel {
		final String value;

		Row(String value) {
			this.value = value;
		}
	}

	static class MemoryTable implements ITableTemplateDAO<Row> {
		final List<Row> rows = new ArrayList<Row>();

		@Override
		public synchronized void insertBatch(List<Row> list) {
			rows.addAll(list);
		}

		synchronized List<Row> takeAll() {
			List<Row> taken = new ArrayList<Row>(rows);
			rows.clear();
			return taken;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		final MemoryTable table = new MemoryTable();
		BatchMsgQueue<Row> queue = new BatchMsgQueue<Row>(table) {
			@Override
			public BatchMsg<Row> doReceive() {
				List<Row> rows = table.takeAll();
				if (rows.isEmpty()) {
					return null;
				}
				BatchMsg<Row> batch = new BatchMsg<Row>();
				batch.setMsgList(rows);
				return batch;
			}
		};
		queue.setListener(new IMsgListener<BatchMsg<Row>>() {
			@Override
			public void onMessage(BatchMsg<Row> batch) {
				if (batch != null) {
					for (Row row : batch.getMsgList()) {
						System.out.println("received row: " + row.value);
					}
				}
			}
		});
		queue.open();
		for (String arg : args) {
			BatchMsg<Row> batch = new BatchMsg<Row>();
			for (String value : arg.split(",")) {
				batch.addMsg(new Row(value));
			}
			queue.send(batch);
			System.out.println("sent batch: " + arg);
		}
		// a receive on the not yet open queue pauses 2 s; give the worker time to read the table
		Thread.sleep(3000);
		queue.destroy();
	}
}
