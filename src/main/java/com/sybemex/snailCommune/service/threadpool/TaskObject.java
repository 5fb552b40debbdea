/*
 * Defines the unit of work a task queue runs: runTask does the work, onTaskResponse receives one
 * of the RESPONSE codes, and a timer task guards against timeouts.
 */
package com.sybemex.snailCommune.service.threadpool;

import java.util.TimerTask;

public interface TaskObject {

	public final static int RESPONSE_SUCCESS = 0;
	public final static int RESPONSE_TIMEOUT_ONRUN = 1;
	public final static int RESPONSE_TIMEOUT_RUNNING = 2;
	
	public void runTask() throws InterruptedException;

	public void onTaskResponse(int code);

	public void onCancelTask();

	public void setTimeoutTask(TimerTask timeoutTask);

	public void startTimeoutTimer();

	public void stopTimeoutTimer();

	public int getTimeStamp();

	public void setTimeStamp(int timeStamp);
}
