/*
 * Runs TaskObjects on new daemon threads, at most maxThreads at a time. addTask wraps each object
 * in a handle, attaches and starts its timeout timer, queues it as WAITING and calls schedule().
 * schedule() moves handles first-in first-out into RUNNING while there is room. When a thread
 * ends, execute() stops the timer, marks the handle FINISHED unless it was cancelled, frees a slot
 * and calls schedule() again so the next waiting task starts. In this class every state change and
 * every runningCount change is made under the queue's own monitor.
 */
package com.sybemex.snailCommune.service.threadpool;

import android.util.Log;

import java.util.LinkedList;

/**
 * 任务队列: 最多maxThreads个任务同时执行, 其余排队等待.
 * 每个任务加入时启动其超时定时器(TimeoutTask).
 */
public class TaskQueue {

	private static final String TAG = "TaskQueue";

	private final int maxThreads;
	private final LinkedList<TaskHandleImpl> waitingTasks = new LinkedList<TaskHandleImpl>();
	private int runningCount = 0;

	public TaskQueue(int maxThreads) {
		// A value below 1 is raised to 1, so schedule() can always start at least one task; for
		// example 0 or -3 becomes 1.
		this.maxThreads = maxThreads < 1 ? 1 : maxThreads;
	}

	public TaskHandle addTask(TaskObject taskObject) {
		TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
		// The TimeoutTask is attached before the handle enters waitingTasks, and the timer starts
		// before schedule() can give the task a thread.
		taskObject.setTimeoutTask(new TimeoutTask(this, handle));
		synchronized (this) {
			handle.setState(TaskHandle.TASK_STATE_WAITING);
			waitingTasks.addLast(handle);
		}
		taskObject.startTimeoutTimer();
		schedule();
		return handle;
	}

	/**
	 * 移除等待中的任务
	 * @return 任务是否还在等待队列中
	 */
	public synchronized boolean removeTask(TaskHandleImpl handle) {
		if (waitingTasks.remove(handle)) {
			handle.setState(TaskHandle.TASK_STATE_CANCEL);
			return true;
		}
		return false;
	}

	/**
	 * 终止执行中的任务
	 */
	public boolean terminateTaskRunning(Thread thread, TaskHandleImpl handle) {
		synchronized (this) {
			if (handle.getState() != TaskHandle.TASK_STATE_RUNNING) {
				return false;
			}
			// CANCELRUNNING is set under the lock so that execute()'s finally block sees a
			// non-RUNNING state and does not overwrite it with FINISHED; onCancelTask and the
			// interrupt then run outside the lock.
			handle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
		}
		handle.getTaskObject().onCancelTask();
		if (thread != null) {
			thread.interrupt();
		}
		return true;
	}

	private void schedule() {
		synchronized (this) {
			// Example: with maxThreads 2, one task running and three waiting, one task is started
			// and two stay queued.
			while (runningCount < maxThreads && !waitingTasks.isEmpty()) {
				final TaskHandleImpl handle = waitingTasks.removeFirst();
				runningCount++;
				handle.setState(TaskHandle.TASK_STATE_RUNNING);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						execute(handle);
					}
				}, TAG);
				thread.setDaemon(true);
				handle.setTaskThread(thread);
				thread.start();
			}
		}
	}

	private void execute(TaskHandleImpl handle) {
		TaskObject taskObject = handle.getTaskObject();
		try {
			taskObject.runTask();
			// A success response is reported only when runTask returns normally; an interrupted or
			// failing task is only logged.
			taskObject.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
		} catch (InterruptedException e) {
			Log.i(TAG, "task interrupted");
		} catch (Throwable t) {
			Log.e(TAG, "task failed", t);
		} finally {
			taskObject.stopTimeoutTimer();
			synchronized (this) {
				if (handle.getState() == TaskHandle.TASK_STATE_RUNNING) {
					handle.setState(TaskHandle.TASK_STATE_FINISHED);
				}
				handle.setTaskThread(null);
				runningCount--;
			}
			schedule();
		}
	}
}
