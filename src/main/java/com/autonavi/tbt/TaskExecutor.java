/*
 * Runs tasks on one shared fixed-size thread pool. It keeps a map from each submitted task to its
 * Future, so a task already in the map is not submitted again. On submission the task gets a
 * shared listener, and that listener's finish callback removes the task's map entry. destroy
 * cancels every tracked Future, empties the map, shuts the pool down and clears the singleton, so
 * the next getInstance builds a fresh executor.
 */
package com.autonavi.tbt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {
	private ExecutorService executor;
	private ConcurrentHashMap<Task, Future<?>> tasks;
	private static TaskExecutor instance = null;
	private Task.TaskListener listener = new ExecutorTaskListener(
			TaskExecutor.this);

	private TaskExecutor(int defaultThreads) {
		tasks = new ConcurrentHashMap<Task, Future<?>>();
		try {
			executor = Executors.newFixedThreadPool(defaultThreads);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The thread count matters only when no instance exists; later calls return the existing
	 * executor whatever count they pass.
	 */
	public static synchronized TaskExecutor getInstance(int defaultThreads) {
		if (instance == null) {
			instance = new TaskExecutor(defaultThreads);
		}
		return instance;
	}

	public synchronized void execute(Task task) throws ExecutorException {
		try {
			if (!isSubmitted(task)) {
				task.listener = listener;
				Future<?> future = executor.submit(task);
				if (future != null) {
					track(task, future);
				}
			}
		} catch (Throwable e) {
			// Any throwable from the duplicate check, the submission or tracking is rethrown as
			// ExecutorException, without the cause attached.
			throw new ExecutorException("thread pool has exception");
		}
	}

	public static synchronized void destroy() {
		try {
			instance.cancelAll();
			instance = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void cancelAll() {
		try {
			for (Map.Entry<Task, Future<?>> entry : tasks.entrySet()) {
				Task task = entry.getKey();
				Future<?> future = tasks.get(task);
				try {
					if (future != null) {
						future.cancel(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tasks.clear();
			executor.shutdown();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	private synchronized boolean isSubmitted(Task task) {
		boolean isSub = false;
		try {
			isSub = tasks.containsKey(task);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isSub;
	}

	private synchronized void track(Task task, Future<?> future) {
		try {
			tasks.put(task, future);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The finish callback passes interrupt false, so only the entry is dropped; true would also
	 * cancel the Future with interruption.
	 */
	synchronized void removeTask(Task task, boolean interrupt) {
		try {
			Future<?> future = tasks.remove(task);
			if (interrupt && future != null) {
				future.cancel(true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
