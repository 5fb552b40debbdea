// Stand-in for EaseMob EMChatManager (signs in to the chat server, loads conversations, sends messages): signs in locally, calling onSuccess, keeps the current user and each conversation in memory; a message sent while signed in is kept in its conversation.
package com.easemob.chat;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private static final String TAG = "EMChatManager";
	private static final EMChatManager sInstance = new EMChatManager();

	private final EMChatOptions mChatOptions = new EMChatOptions();
	private String mCurrentUser;
	private final Map<String, EMConversation> mConversations = new HashMap<String, EMConversation>();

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
		mConversations.clear();
		EMGroupManager.getInstance().clear();
	}

	/** the conversation with that user or group, made empty the first time */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = mConversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			mConversations.put(username, conversation);
		}
		return conversation;
	}

	/** sends the message to its receiver's conversation; fails when not signed in */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			if (mCurrentUser == null) {
				message.status = EMMessage.Status.FAIL;
			} else {
				message.status = EMMessage.Status.SUCCESS;
				getConversation(message.getTo()).addMessage(message);
			}
		}
		if (message.status == EMMessage.Status.SUCCESS) {
			callback.onSuccess();
		} else {
			callback.onError(-1, "not logged in");
		}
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
