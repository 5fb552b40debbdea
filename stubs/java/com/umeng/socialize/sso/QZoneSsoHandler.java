// Stand-in for Umeng share QZoneSsoHandler (QQ Zone sign-in and share through the QQ app): registers SHARE_MEDIA.QZONE on the share board.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		mContext = activity;
	}

	@Override
	public int getRequstCode() {
		return SHARE_MEDIA.QZONE.getReqCode();
	}
}
