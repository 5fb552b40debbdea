/*
 * Keeps one shared HTTP client and remembers the handle of the latest voice download, so callers
 * can ask whether it is still running or cancel it. init stores the application context that each
 * request is tied to, and downloadVoiceFile builds the client itself if init has not done so.
 */
package com.sybemex.snailCommune.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;

/**
 * 语音文件下载，同一时间只有一个下载
 */
public class FileDownloadHelper {

	private static final int TIMEOUT = 30000;

	private static final FileDownloadHelper instance = new FileDownloadHelper();

	private Context mContext;

	private AsyncHttpClient client;

	private RequestHandle requestHandle;

	private FileDownloadHelper() {
	}

	public static FileDownloadHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(TIMEOUT);
		}
	}

	/**
	 * 下载url到file，结果通过handler回调
	 */
	public void downloadVoiceFile(String url, File file, FileAsyncHttpResponseHandler handler) {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(TIMEOUT);
		}
		// Creates the target's parent folders before the request starts, so the folder exists by
		// the time the response arrives.
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// Only the newest handle is kept; starting another download replaces it, and isDownloading
		// and cancel then refer to the new request.
		requestHandle = client.get(mContext, url, handler);
	}

	public boolean isDownloading() {
		return requestHandle != null && !requestHandle.isFinished() && !requestHandle.isCancelled();
	}

	public void cancel() {
		if (requestHandle != null) {
			requestHandle.cancel(true);
			requestHandle = null;
		}
	}
}
