/*
 * Exercises the batch queue against a fake subclass whose doReceive counts its calls and either
 * throws the shared failure or returns one shared result, while its batch insert only records each
 * list it gets. The send tests expect each non-empty batch to become exactly one insert. The
 * lifecycle tests expect a closed, paused, refused or failing queue to yield null from receive.
 * JUnit creates a new instance for each test, so the fields start fresh every time.
 */
package com.brasaza.queuetbl;

import static org.junit.Assert.*;

import com.techcenter.dbcore.dbbase.IModel;
import com.techcenter.dbcore.dbbase.ITableModel;
import com.techcenter.msgqueue.IReceiveControl;
import com.techcenter.msgqueue.QueueRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class BatchMsgQueueTest {

	static class Row implements ITableModel {
	}

	final List<List<Row>> inserts = new ArrayList<List<Row>>();
	final BatchMsg<Row> result = new BatchMsg<Row>();
	RuntimeException failure;
	int doReceiveCalls;

	class Queue extends ReceiveControlBatchMsgQueue<Row> {
		Queue() {
			// The table's single insert method is bound to the recording list's add, so each batch
			// insert appends the list it was given.
			super(inserts::add);
		}

		@Override
		public BatchMsg<Row> doReceive() {
			doReceiveCalls++;
			if (failure != null) {
				throw failure;
			}
			// The same instance is always returned, so assertSame can tell a delivered result from
			// a null.
			return result;
		}
	}

	@Test
	public void sendWritesEachNonEmptyBatchWithOneInsert() {
		Queue queue = new Queue();
		queue.init();
		BatchMsg<Row> batch = new BatchMsg<Row>();
		batch.addMsg(new Row());
		batch.addMsg(Arrays.asList(new Row(), new Row()));
		queue.send(batch);
		queue.send(new BatchMsg<Row>());
		BatchMsg<Row> nullList = new BatchMsg<Row>();
		nullList.setMsgList(null);
		queue.send(nullList);
		// Only the first batch, which holds three rows, should give an insert; the empty batch and
		// the one with a null list should add nothing.
		assertEquals(Arrays.asList(batch.getMsgList()), inserts);
	}

	@Test
	public void sendListWritesEachBatchWithOneInsert() {
		Queue queue = new Queue();
		queue.init();
		BatchMsg<Row> first = new BatchMsg<Row>();
		first.addMsg(new Row());
		BatchMsg<Row> second = new BatchMsg<Row>();
		second.addMsg(Arrays.asList(new Row(), new Row()));
		queue.send(Arrays.asList(first, second));
		assertEquals(Arrays.asList(first.getMsgList(), second.getMsgList()), inserts);
	}

	@Test
	public void closedQueueRefusesSendAndReceive() {
		Queue queue = new Queue();
		queue.open();
		queue.close();
		assertFalse(queue.isOpen());
		try {
			queue.send(result);
			fail();
		} catch (QueueRuntimeException expected) {
		}
		assertNull(queue.receive());
		// A closed queue must answer null without ever reaching doReceive.
		assertEquals(0, doReceiveCalls);
	}

	@Test
	public void receiveGivesDoReceiveResultUnlessPausedOrFailing() {
		Queue queue = new Queue();
		queue.init();
		assertSame(result, queue.receive());
		queue.stopReceive();
		assertNull(queue.receive());
		queue.startReceive();
		assertSame(result, queue.receive());
		failure = new IllegalStateException("table gone");
		// A throwing doReceive must surface as a null from receive, not as the exception.
		assertNull(queue.receive());
	}

	@Test
	public void listenerWorkerRunsUntilDestroy() throws InterruptedException {
		Queue queue = new Queue();
		final AtomicReference<Thread> worker = new AtomicReference<Thread>();
		final CountDownLatch received = new CountDownLatch(1);
		queue.open();
		queue.setListener(message -> {
		});
		// This second listener replaces the first; it records the thread that delivered the shared
		// result.
		queue.setListener(message -> {
			if (message == result) {
				worker.set(Thread.currentThread());
				received.countDown();
			}
		});
		assertTrue(received.await(5, TimeUnit.SECONDS));
		assertEquals("QueueReceiveTask", worker.get().getName());
		queue.destroy();
		worker.get().join(3000);
		assertFalse(worker.get().isAlive());
	}

	@Test
	public void everyControlMustAllowReceiving() {
		Queue queue = new Queue();
		queue.init();
		queue.setReceiveControlList(Arrays.<IReceiveControl>asList(() -> true, () -> false));
		long start = System.currentTimeMillis();
		assertNull(queue.receive());
		// A refusing control must give null at once, so under a second is expected.
		assertTrue(System.currentTimeMillis() - start < 1000);
		assertEquals(0, doReceiveCalls);
		queue.setReceiveControlList(Arrays.<IReceiveControl>asList(() -> true, () -> true));
		assertSame(result, queue.receive());
	}

	@Test
	public void batchModelAppendsToTheListItWasGiven() {
		List<IModel> held = new ArrayList<IModel>();
		BatchModel model = new BatchModel();
		model.setMsgList(held);
		model.addMsg(new Row());
		model.addMsg(Arrays.<IModel>asList(new Row(), new Row()));
		// Both single and list additions land in the list passed to setMsgList, giving 1 + 2 = 3
		// items.
		assertEquals(3, held.size());
	}
}
