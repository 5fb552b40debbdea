// Stand-in for EaseMob EMCallBack (the result of a chat-server call): the callback interface the app implements.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
