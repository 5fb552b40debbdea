// Stand-in for Umeng share UMSsoHandler (a platform's sign-in and share through its own app): the base the handlers extend; no platform app is reached, so the defaults do nothing.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public abstract class UMSsoHandler {

	protected Context mContext;

	public abstract int getRequstCode();

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public boolean shareTo() {
		return false;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	public boolean isClientInstalled() {
		return false;
	}

	public void authorize(Activity act, SocializeListeners.UMAuthListener listener) {
	}

	protected void handleOnClick(CustomPlatform customPlatform, SocializeEntity entity,
			SocializeListeners.SnsPostListener listener) {
	}

	protected void sendReport(boolean success) {
	}

	protected CustomPlatform createNewPlatform() {
		return null;
	}
}
