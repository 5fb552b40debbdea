/*
 * Timer job that fires when a task runs past its time limit. It reads the handle's state, removes
 * a waiting task from the queue or terminates a running one, then reports the matching timeout
 * code to the task object.
 */
package com.sybemex.snailCommune.service.threadpool;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {

	private TaskQueue taskQueue = null;
	private TaskHandleImpl taskHandle = null;

	protected TimeoutTask(TaskQueue tq, TaskHandleImpl th) {
		taskQueue = tq;
		taskHandle = th;
	}

	@Override
	public void run() {
		if (taskHandle != null && taskQueue != null) {
			// Other states, such as finished or cancelled, fall through with no action.
			switch (taskHandle.getState()) {
			case TaskHandle.TASK_STATE_WAITING:
				taskQueue.removeTask(taskHandle);
				if (taskHandle.getTaskObject() != null) {
					taskHandle.getTaskObject().onTaskResponse(
							TaskObject.RESPONSE_TIMEOUT_ONRUN);
				}
				break;
			case TaskHandle.TASK_STATE_RUNNING:
				taskQueue.terminateTaskRunning(taskHandle.getTaskThread(),
						taskHandle);
				if (taskHandle.getTaskObject() != null) {
					taskHandle.getTaskObject().onTaskResponse(
							TaskObject.RESPONSE_TIMEOUT_RUNNING);
				}
				break;
			}
		}
	}
}
