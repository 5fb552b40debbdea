package com.sybemex.snailCommune.service.http;

/**
 * 文件下载回调
 */
public interface IHttpListener {

	/**
	 * 下载完成
	 * @param savePath 文件保存路径
	 */
	public void onDownloadSuccess(String savePath);

	/**
	 * 下载失败(连接错误、服务器返回非200或超时)
	 */
	public void onDownloadFail(int urlFlag, String errorInfo);
}
