/*
 * Wraps one HTTP call in a ConnectionTask and queues it on the ConnectionLogic singleton. The
 * Handler is passed into the task, and this object is passed as the task's IStatusListener, whose
 * two callbacks post message 310 for connection errors and 311 for timeouts with errorInfo as obj.
 * setHandler must be called before every send method except sendDownloadRequest, or nothing is
 * queued. Each send replaces ct with the new task, and every task is given the shared
 * MainManager.timer.
 */
package com.sybemex.snailCommune.service.request;

import android.os.Handler;
import android.util.Log;

import com.sybemex.snailCommune.logic.MainManager;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.service.http.ConnectionLogic;
import com.sybemex.snailCommune.service.http.ConnectionTask;
import com.sybemex.snailCommune.service.http.IHttpListener;
import com.sybemex.snailCommune.service.http.IStatusListener;

/**
 * 注意:
 * 该类实现IStatusListener 请求正常结果由该类的使用者接受
 * 只有所有请求异常最终由该类handle进行处理
 */
public class Request implements IStatusListener {
	private final String TAG = "=====Request====";
	private static final boolean DEBUG = false;
	/**
	 * Used as the target by sendPostRequest, sendUpdateRequest and sendDownloadRequest; the GET
	 * and byte-POST variants take their own url argument.
	 */
	public String interfaceUrl = null;
	/**
	 * Holds only the most recently queued task.
	 */
	public ConnectionTask ct = null;
	// 消息处理
	private Handler handler;

	public Request() {
	}

	public Request(String url) {
		interfaceUrl = url;
	}

	/**
	 * http 请求(post请求)
	 * @param postValues   post http请求值
	 * @param timeOut      超时时长
	 */
	public void sendPostRequest(String postValues, int timeOut) {
		// The task is constructed with Variable.HTTP_TIMEOUT; the timeOut argument reaches it only
		// through setTimeStamp.
		if (handler != null) {
			ct = new ConnectionTask(this, Variable.HTTP_TIMEOUT, handler);
			ct.setTimer(MainManager.timer);
			// 设置http请求数据
			ct.setHttpUrl(interfaceUrl);
			// String.getBytes uses the platform default charset, which is UTF-8 on Android.
			byte[] data = postValues.getBytes();
			ct.setRequestType(ConnectionTask.REQUEST_POST); // 请求类型设置(post)
			ct.setDataBuf(data); // 设置客户端请求json体
			ct.setTimeStamp(timeOut);
			ConnectionLogic.getInstance().addRequest(ct);
		}
	}

	// 设置get请求(get请求 接口地址已固定)
	public void sendGetRequest(String url) {
		if (handler != null) {
			ct = new ConnectionTask(this, Variable.HTTP_TIMEOUT, handler);
			ct.setTimer(MainManager.timer);
			// 设置http请求数据
			ct.setHttpUrl(url);
			// 请求类型(get)
			ct.setRequestType(ConnectionTask.REQUEST_GET);
			ConnectionLogic.getInstance().addRequest(ct);
		}
	}

	// 上传字节数据
	public void sendUpdateRequest(byte[] dataBuf, int timeOut) {
		if (handler != null) {
			// The byte variants construct the task with CONNECT_TYPE_BYTES and mark the content
			// type as application/octet-stream.
			ct = new ConnectionTask(this, Variable.HTTP_TIMEOUT, handler, ConnectionTask.CONNECT_TYPE_BYTES);
			ct.setTimer(MainManager.timer);
			// 设置http请求数据
			ct.setHttpUrl(interfaceUrl);
			ct.setRequestType(ConnectionTask.REQUEST_POST); // 请求类型设置(post)
			ct.contentType = "application/octet-stream";
			ct.setDataBuf(dataBuf); // 设置客户端请求体
			ct.setTimeStamp(timeOut);
			ConnectionLogic.getInstance().addRequest(ct);
		}
	}

	// 设置请求获取返回的byte数据
	public void sendGetByteRequest(String url) {
		if (handler != null) {
			ct = new ConnectionTask(this, Variable.HTTP_TIMEOUT, handler, ConnectionTask.CONNECT_TYPE_BYTES);
			ct.setTimer(MainManager.timer);
			// 设置http请求数据
			ct.setHttpUrl(url);
			// 请求类型(get)
			ct.setRequestType(ConnectionTask.REQUEST_GET);
			ct.contentType = "application/octet-stream";
			ConnectionLogic.getInstance().addRequest(ct);
		}
	}

	/**
	 * Unlike sendPostRequest, this variant sets no time stamp on the task.
	 */
	public void sendPostByteRequest(String url, String postValues) {
		if (handler != null) {
			ct = new ConnectionTask(this, Variable.HTTP_TIMEOUT, handler, ConnectionTask.CONNECT_TYPE_BYTES);
			ct.setTimer(MainManager.timer);
			// 设置http请求数据
			ct.setHttpUrl(url);
			byte[] data = postValues.getBytes();
			ct.setRequestType(ConnectionTask.REQUEST_POST); // 请求类型设置(post)
			ct.setDataBuf(data); // 设置客户端请求json体

			ConnectionLogic.getInstance().addRequest(ct);
		}
	}

	/**
	 * This skips the handler check: results go to httpListener, the target is interfaceUrl, and
	 * the constructor gets 300000 ms (five minutes). oldUrl is stored on the task and logged as
	 * the save path.
	 */
	public void sendDownloadRequest(IHttpListener httpListener, String oldUrl) {
		ct = new ConnectionTask(httpListener, interfaceUrl, 300000);
		ct.setTimer(MainManager.timer);
		ct.oldUrl = oldUrl;
		Log.i("sendDownloadRequest", "savePath=" + oldUrl);
		ConnectionLogic.getInstance().addRequest(ct);
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onConnError(int urlFlag, String errorInfo) {
		if (handler != null) {
			// 回调的errorInfo包含需要显示给用户的信息,故应包含在消息里
			handler.sendMessage(handler.obtainMessage(310, errorInfo)); // 连接错误
		}
	}

	@Override
	public void onTimeOut(int urlFlag, String errorInfo) {
		if (handler != null) {
			// Same shape as onConnError, but with 311 so receivers can tell a timeout from a
			// connection error.
			handler.sendMessage(handler.obtainMessage(311, errorInfo)); // 超时
		}
	}
}
