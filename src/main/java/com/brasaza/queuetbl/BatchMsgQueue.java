/*
 * Table-backed message queue: send writes each batch's rows to the DAO in one batch insert, and
 * subclasses supply doReceive to read batches back. Once a listener is set, a named worker thread
 * keeps calling receive and hands every result to the listener, null included, until destroy
 * clears initFlag. open or init sets the running flag that send and receive check, while close and
 * stopReceive pause the queue without ending the worker.
 */
package com.brasaza.queuetbl;

import com.techcenter.dbcore.dbbase.ITableModel;
import com.techcenter.dbcore.dbbase.ITableTemplateDAO;
import com.techcenter.msgqueue.IMsgListener;
import com.techcenter.msgqueue.IMsgQueue;
import com.techcenter.msgqueue.QueueRuntimeException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 队列数据存表，发送时批量写入表中，消费由子类从表中获取
 */
public abstract class BatchMsgQueue<T extends ITableModel> implements IMsgQueue<BatchMsg<T>> {
	private static Logger log = LoggerFactory.getLogger(BatchMsgQueue.class);
	private volatile boolean receiveFlag = true;
	private volatile IMsgListener ltn = null;
	private volatile boolean  running = false;
	private Thread receiveWorker;
	private volatile boolean initFlag = false;
	// 队列对应的表
	private ITableTemplateDAO<T> dao;

	public ITableTemplateDAO<T> getDao() {
		return dao;
	}
	public BatchMsgQueue(ITableTemplateDAO<T> dao){
		this.dao = dao;
	}

	@Override
	public void send(BatchMsg<T> message) {
		// Refuses to send while closed, after checkRunningFlag has already paused about 2 seconds.
		if (!checkRunningFlag()) {
			throw new QueueRuntimeException("没有打开队列:" + dao);
		}
		List<T> msgList = message.getMsgList();
		// A null or empty list is skipped, so no empty insert reaches the DAO.
		if (msgList != null && msgList.size() > 0) {
			dao.insertBatch(msgList);
		}
	}

	public void send(List<BatchMsg<T>> messageList) {
		for (BatchMsg<T> message : messageList) {
			send(message);
		}
	}

	public void init() {
		running = true;
	}

	@Override
	public BatchMsg<T> receive() {
		// Any failure is logged and turned into null, so the worker loop keeps running instead of
		// dying.
		try {
			if (!checkRunningFlag()) {
				return null;
			}
			if (!checkReceiveFlag()) {
				return null;
			}
			return doReceive();
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
		}
		return null;
	}

	public synchronized void setListener(IMsgListener ltn) {
		this.ltn = ltn;
		consumeInit();
		// Starts the worker only once; a thread that has already started is left as it is.
		if (receiveWorker.getState() == Thread.State.NEW) {
			receiveWorker.start();
		}
	}

	/**
	 * 获取批量消息
	 */
	public abstract BatchMsg<T> doReceive();

	public boolean isOpen() {
		return running;
	}

	public void open() {
		consumeInit();
		this.running = true;
	}

	public void close() {
		this.running = false;
	}

	public void stopReceive() {
		this.receiveFlag = false;

	}

	public void startReceive() {
		this.receiveFlag = true;
	}

	public void setReceiveFlag(boolean receiveFlag) {
		this.receiveFlag = receiveFlag;
	}

	private boolean checkRunningFlag() {
		if (!running) {
			if (log.isWarnEnabled()) {
				log.warn("没有打开队列:" + dao);
			}
			try {
				// The 2-second sleep throttles the worker loop, which would otherwise spin on
				// receive while the queue is closed.
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
		}
		return running;
	}

	public void destroy() {
		this.running = false;
		this.initFlag = false;

	}

	private boolean checkReceiveFlag() {
		if (!receiveFlag) {
			if (log.isWarnEnabled()) {
				log.warn("队列接收被暂停:" + dao);
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
		}
		return receiveFlag;
	}

	/**
	 * 队列消费的初始化
	 */
	private  void consumeInit() {
		// initFlag stops a second worker from being created until destroy resets it.
		if (!initFlag) {
			if (ltn != null) {
				initFlag = true;
				receiveWorker = new Thread(new Runnable() {
					@Override
					public void run() {
						// Because initFlag is volatile, destroy setting it false ends this loop
						// after the current receive.
						while (initFlag) {
							ltn.onMessage(BatchMsgQueue.this.receive());
						}

					}
				});

				receiveWorker.setName(this.getClass().getSimpleName() + "ReceiveTask");
			}
		}
	}

}
