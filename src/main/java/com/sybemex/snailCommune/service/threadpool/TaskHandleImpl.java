/*
 * Holds one queued task: its TaskObject, its current state and the thread running it. TaskQueue
 * sets the state and thread while holding its own lock. The volatile fields let cancel() and the
 * getters see those updates from worker threads. cancel() picks its action by state: a waiting
 * task is pulled from the queue, and a running one is handed to TaskQueue.terminateTaskRunning.
 */
package com.sybemex.snailCommune.service.threadpool;

/**
 * 任务句柄: 任务对象、状态及执行线程
 */
public class TaskHandleImpl implements TaskHandle {

	private final TaskQueue taskQueue;
	private final TaskObject taskObject;
	private volatile int state = TASK_STATE_INITIALIZE;
	private volatile Thread taskThread;

	protected TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}

	@Override
	public TaskObject getTaskObject() {
		return taskObject;
	}

	@Override
	public int getState() {
		return state;
	}

	protected void setState(int state) {
		this.state = state;
	}

	public Thread getTaskThread() {
		return taskThread;
	}

	protected void setTaskThread(Thread taskThread) {
		this.taskThread = taskThread;
	}

	@Override
	public boolean cancel() {
		switch (state) {
		case TASK_STATE_INITIALIZE:
		case TASK_STATE_WAITING:
			// removeTask fails if schedule() has just moved the task out of the waiting list; then
			// nothing is stopped here and false is returned.
			if (taskQueue.removeTask(this)) {
				taskObject.stopTimeoutTimer();
				taskObject.onCancelTask();
				return true;
			}
			return false;
		case TASK_STATE_RUNNING:
			taskObject.stopTimeoutTimer();
			return taskQueue.terminateTaskRunning(taskThread, this);
		default:
			return false;
		}
	}
}
