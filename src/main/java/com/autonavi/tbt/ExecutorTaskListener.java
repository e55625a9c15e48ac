package com.autonavi.tbt;

class ExecutorTaskListener implements Task.TaskListener {

	final TaskExecutor manager;

	ExecutorTaskListener(TaskExecutor manager1) {
		this.manager = manager1;
	}

	@Override
	public void onTaskStart(Task task) {

	}

	@Override
	public void onTaskFinish(Task task) {
		manager.removeTask(task, false);
	}
}
