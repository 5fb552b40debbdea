/*
 * Performs Renren single sign-on. The constructor stores the app ID, key and secret and fetches a
 * RennClient. authorize() checks those three values, configures the client with them and a fixed
 * scope, then logs in. It turns the client's login callbacks into the auth listener's start,
 * complete, cancel or error events. isClientInstalled() counts the Renren app as usable only when
 * it is installed with a version strictly newer than 5.9.3, compared number by number. Sharing,
 * click handling, reporting and platform creation do nothing here.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renn.rennsdk.AccessToken;
import com.renn.rennsdk.RennClient;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.DeviceConfig;

public class RenrenSsoHandler extends UMSsoHandler {

	private String mAppId;
	private String mAppKey;
	private String mSecretKey;

	protected RennClient mRenrenClient = null;
	private static final String TAG = RenrenSsoHandler.class.getName();

	/**
	 * RenrenSsoHandler的构造函数
	 * 
	 * @param AppID
	 * @param ApiKey
	 * @param SecretKey
	 */
	public RenrenSsoHandler(Context context, String AppID, String ApiKey,
			String SecretKey) {
		mContext = context;
		mAppId = AppID;
		mAppKey = ApiKey;
		mSecretKey = SecretKey;

		mRenrenClient = RennClient.getInstance(mContext);
		// Missing credentials only log an error here; authorize() is where they stop the login.
		if (!isKeyValid()) {
			Log.e(TAG, "请设置人人SSO授权时必须的APP ID，APP Key，Secret."
					+ "否则将不能SSO授权.");
		}
	}

	@Override
	public boolean shareTo() {
		return false;
	}

	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// No action
	}

	@Override
	public boolean isClientInstalled() {
		String mApplicationID = "com.renren.mobile.android";
		String ver = DeviceConfig.getAppVersion(mApplicationID, mContext);
		boolean isInstalled = DeviceConfig.isAppInstalled(mApplicationID,
				mContext);
		boolean isVer = false;
        if (isInstalled && ver != null) 
            isVer = compareVersion(ver, "5.9.3") > 0; 

		return isInstalled && isVer;
	}

	/**
	 * 授权
	 */
	@Override
	public void authorize(Activity act, final SocializeListeners.UMAuthListener listener) {
		// A null activity keeps the constructor's context, but it is still passed to login()
		// below.
		if (act != null) {
			mContext = act;
		}
		// The listener is called without a null check, so callers must supply one.
		if (!isKeyValid()) {
			listener.onError(new SocializeException("人人SSO时APP ID、APP Key、Secret为空"),
					SHARE_MEDIA.RENREN);
			return;
		}
		if (null != mRenrenClient) {
			mRenrenClient.init(mAppId, mAppKey, mSecretKey);
			mRenrenClient
					.setScope("publish_feed status_update photo_upload publish_share");

			listener.onStart(SHARE_MEDIA.RENREN);
			// The listener must be set before login() so the client's callbacks reach the auth
			// listener. On success the token, uid, expiry and refresh token are packed into a
			// Bundle of strings.
			mRenrenClient.setLoginListener(new RennClient.LoginListener() {
				@Override
				public void onLoginSuccess() {
					AccessToken asToekn = mRenrenClient.getAccessToken();
					Bundle token = new Bundle();
					token.putString("access_token", asToekn.accessToken);
					token.putString("uid",
							String.valueOf(mRenrenClient.getUid()));
					token.putString("expires_in",
							String.valueOf(asToekn.expiresIn));
					token.putString("refresh_token", asToekn.refreshToken);
					listener.onComplete(token, SHARE_MEDIA.RENREN);

				}

				@Override
				public void onLoginCanceled() {
					listener.onCancel(SHARE_MEDIA.RENREN);
				}
			});
			mRenrenClient.login(act);
		}
	}

	/**
	 * Compares the dot-separated parts as numbers, so "10.0" ranks above "9.9", unlike a string
	 * comparison. Absent trailing parts count as 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = versionPart(x, i);
			long q = versionPart(y, i);
			if (p != q) {
				return p > q ? 1 : -1;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		// Keeps only the leading digits, so "3beta" becomes 3. A part with no digits or more than
		// 18 digits counts as 0, which also keeps Long.parseLong from overflowing.
		String digits = parts[i].trim().replaceAll("^(\\d*).*$", "$1");
		if (digits.length() == 0 || digits.length() > 18) {
			return 0;
		}
		return Long.parseLong(digits);
	}

	/**
	 * 验证APP Key,APP ID,Secret
	 */
	private boolean isKeyValid() {
		boolean ret = (!TextUtils.isEmpty(mAppId)
				&& !TextUtils.isEmpty(mAppKey) && !TextUtils
				.isEmpty(mSecretKey));
		return ret;
	}

	@Override
	protected void handleOnClick(CustomPlatform customPlatform,
			SocializeEntity entity, SocializeListeners.SnsPostListener listener) {
		// No action
	}

	@Override
	public int getRequstCode() {
		return SHARE_MEDIA.RENREN.getReqCode();
	}

	@Override
	protected void sendReport(boolean success) {
		// No action
	}

	@Override
	protected CustomPlatform createNewPlatform() {
		return null;
	}

}
