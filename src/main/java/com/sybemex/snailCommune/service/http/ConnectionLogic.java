package com.sybemex.snailCommune.service.http;

import com.sybemex.snailCommune.service.threadpool.TaskHandle;
import com.sybemex.snailCommune.service.threadpool.TaskQueue;

/**
 * http请求调度: 请求放入线程池队列执行
 */
public class ConnectionLogic {

	private static final int MAX_THREADS = 5;

	private static ConnectionLogic instance;

	private final TaskQueue taskQueue = new TaskQueue(MAX_THREADS);

	private ConnectionLogic() {
	}

	public static synchronized ConnectionLogic getInstance() {
		if (instance == null) {
			instance = new ConnectionLogic();
		}
		return instance;
	}

	public TaskHandle addRequest(ConnectionTask task) {
		if (task == null) {
			return null;
		}
		return taskQueue.addTask(task);
	}
}
