// Stand-in for EaseMob EMChatManager (signs in to the chat server and loads conversations): signs in locally, calling onSuccess, and keeps the current user in memory.
package com.easemob.chat;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final String TAG = "EMChatManager";
	private static final EMChatManager sInstance = new EMChatManager();

	private final EMChatOptions mChatOptions = new EMChatOptions();
	private String mCurrentUser;

	public static EMChatManager getInstance() {
		return sInstance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(userName)) {
			callback.onError(-1, "invalid user name");
			return;
		}
		synchronized (this) {
			mCurrentUser = userName;
		}
		Log.d(TAG, "login " + userName);
		callback.onSuccess();
	}

	public synchronized void logout() {
		mCurrentUser = null;
		EMGroupManager.getInstance().clear();
	}

	public void loadAllConversations() {
	}

	public EMChatOptions getChatOptions() {
		return mChatOptions;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		return mCurrentUser != null;
	}
}
