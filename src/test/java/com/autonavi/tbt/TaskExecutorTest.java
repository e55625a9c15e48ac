package com.autonavi.tbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

/** J18: TaskExecutor runs each task once on its pool, forgets it when done, cancels the rest on destroy. */
public class TaskExecutorTest {

	/** Counts its runs and, while held, blocks until released (or interrupted). */
	static class HeldTask extends Task {
		final AtomicInteger runs = new AtomicInteger();
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(1);
		volatile boolean interrupted;

		@Override
		protected void runTask() {
			runs.incrementAndGet();
			started.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				interrupted = true;
			}
			finished.countDown();
		}
	}

	@After
	public void destroy() {
		TaskExecutor.destroy();
	}

	@Test
	public void aSubmittedTaskRunsOnceAndAgainOnlyAfterItFinished() throws Exception {
		TaskExecutor executor = TaskExecutor.getInstance(2);
		HeldTask task = new HeldTask();
		executor.execute(task);
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		executor.execute(task); // still submitted: not run again
		task.release.countDown();
		assertTrue(task.finished.await(5, TimeUnit.SECONDS));
		Thread.sleep(200);
		assertEquals(1, task.runs.get());

		executor.execute(task); // the listener dropped it when it finished, so it runs again
		long end = System.currentTimeMillis() + 5000;
		while (task.runs.get() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(2, task.runs.get());
	}

	@Test
	public void everyTaskThatEndsAtOnceRunsAgainWhenExecutedAgain() throws Exception {
		TaskExecutor executor = TaskExecutor.getInstance(2);
		Task[] tasks = new Task[20000];
		final AtomicInteger[] runs = new AtomicInteger[tasks.length];
		for (int i = 0; i < tasks.length; i++) {
			final AtomicInteger count = runs[i] = new AtomicInteger();
			tasks[i] = new Task() {
				@Override
				protected void runTask() {
					count.incrementAndGet();
				}
			};
		}
		for (int round = 1; round <= 2; round++) {
			for (Task task : tasks) {
				executor.execute(task);
			}
			long end = System.currentTimeMillis() + 10000;
			for (int i = 0; i < tasks.length && System.currentTimeMillis() < end; i++) {
				while (runs[i].get() < round && System.currentTimeMillis() < end) {
					Thread.sleep(5);
				}
			}
			Thread.sleep(100); // the last ones have told the executor they finished
			for (int i = 0; i < tasks.length; i++) {
				assertEquals("task " + i + " in round " + round, round, runs[i].get());
			}
		}
	}

	@Test
	public void destroyCancelsWhatIsLeftAndAStoppedPoolReportsExecutorException() throws Exception {
		TaskExecutor executor = TaskExecutor.getInstance(1);
		HeldTask running = new HeldTask();
		HeldTask queued = new HeldTask();
		executor.execute(running);
		assertTrue(running.started.await(5, TimeUnit.SECONDS));
		executor.execute(queued);

		TaskExecutor.destroy();
		assertTrue(running.finished.await(5, TimeUnit.SECONDS));
		assertTrue("the running task is interrupted", running.interrupted);
		Thread.sleep(200);
		assertEquals("the queued task never runs", 0, queued.runs.get());

		try {
			executor.execute(new HeldTask());
			fail("a stopped pool accepts no task");
		} catch (ExecutorException e) {
			assertEquals("thread pool has exception", e.getMessage());
		}
	}
}
