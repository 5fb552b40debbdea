/*
 * Defines a handle on a queued task: it exposes the task object, a numeric lifecycle state taken
 * from the constants below, and a cancel request.
 */
package com.sybemex.snailCommune.service.threadpool;

public interface TaskHandle {

	public final static int TASK_STATE_INITIALIZE = 0;
	public final static int TASK_STATE_WAITING = 1;
	public final static int TASK_STATE_RUNNING = 2;
	public final static int TASK_STATE_CANCELRUNNING = 5;
	public final static int TASK_STATE_FINISHED = 3;
	public final static int TASK_STATE_CANCEL = 4;
	
	public TaskObject getTaskObject();
	
	public int getState();
	
	public boolean cancel();
}
