/*
 * Links task completion to the executor: when a task finishes, its tracking entry is dropped
 * without cancelling it.
 */
package com.autonavi.tbt;

class ExecutorTaskListener implements Task.TaskListener {

	final TaskExecutor manager;

	ExecutorTaskListener(TaskExecutor manager) {
		this.manager = manager;
	}

	@Override
	public void onTaskStart(Task task) {

	}

	@Override
	public void onTaskFinish(Task task) {
		manager.removeTask(task, false);
	}
}
