// Stand-in for Renren RennClient (signs the user in through the Renren app or web page): signs in locally with a stand-in token and calls onLoginSuccess; no network.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

public class RennClient {

	private static RennClient sInstance;

	private String mAppId;
	private String mApiKey;
	private String mSecretKey;
	private String mScope;
	private LoginListener mLoginListener;
	private AccessToken mAccessToken;
	private Long mUid;

	private RennClient() {
	}

	public static synchronized RennClient getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RennClient();
		}
		return sInstance;
	}

	public void init(String appId, String apiKey, String secretKey) {
		mAppId = appId;
		mApiKey = apiKey;
		mSecretKey = secretKey;
	}

	public void setScope(String scope) {
		mScope = scope;
	}

	public void setLoginListener(LoginListener listener) {
		mLoginListener = listener;
	}

	public void login(Activity activity) {
		if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mApiKey) || TextUtils.isEmpty(mSecretKey)) {
			if (mLoginListener != null) {
				mLoginListener.onLoginCanceled();
			}
			return;
		}
		AccessToken token = new AccessToken();
		token.accessToken = UUID.randomUUID().toString();
		token.refreshToken = UUID.randomUUID().toString();
		token.expiresIn = 30L * 24 * 3600;
		mAccessToken = token;
		if (mUid == null) {
			// The user id is a random nine-digit number (100000000 to 999999999) picked once per
			// process, not the Renren id of a signed-in account.
			mUid = 100000000L + new Random().nextInt(900000000);
		}
		if (mLoginListener != null) {
			mLoginListener.onLoginSuccess();
		}
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public Long getUid() {
		return mUid;
	}

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}
}
