// Stand-in for Umeng share UMQQSsoHandler (QQ sign-in and share through the QQ app): registers SHARE_MEDIA.QQ on the share board.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		mContext = activity;
	}

	@Override
	public int getRequstCode() {
		return SHARE_MEDIA.QQ.getReqCode();
	}
}
