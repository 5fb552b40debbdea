package com.sybemex.snailCommune.service.http;

/**
 * 请求异常回调
 */
public interface IStatusListener {

	/**
	 * 连接错误(网络异常或服务器返回非200)
	 * @param urlFlag 服务器返回码, 没有返回时为-1
	 * @param errorInfo 错误信息
	 */
	public void onConnError(int urlFlag, String errorInfo);

	/**
	 * 请求超时
	 */
	public void onTimeOut(int urlFlag, String errorInfo);
}
