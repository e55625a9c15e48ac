package com.autonavi.tbt;

/**
 * 可提交到TaskExecutor的任务<br/>
 * 子类重写runTask()完成实际工作，run()在工作前后通知监听者。
 */
public class Task implements Runnable {

	/**
	 * Set by TaskExecutor.execute before the task is submitted; null when the task is run on its
	 * own.
	 */
	TaskListener listener;

	/**
	 * 任务状态监听
	 */
	public interface TaskListener {
		void onTaskStart(Task task);

		void onTaskFinish(Task task);
	}

	@Override
	public void run() {
		try {
			if (listener != null) {
				listener.onTaskStart(this);
			}
			// 执行任务
			runTask();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// The finish call runs even when the work throws, so the executor always drops the
			// task.
			if (listener != null) {
				listener.onTaskFinish(this);
			}
		}
	}

	/**
	 * 功能：任务内容，由子类实现<br/>
	 */
	protected void runTask() {

	}
}
