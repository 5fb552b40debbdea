// Stand-in for EaseMob EMChat (the chat SDK's setup): keeps the auto-login setting.
package com.easemob.chat;

public class EMChat {

	private static final EMChat sInstance = new EMChat();

	private boolean mAutoLogin = true;

	public static EMChat getInstance() {
		return sInstance;
	}

	public void setAutoLogin(boolean autoLogin) {
		mAutoLogin = autoLogin;
	}
}
