// Stand-in for Umeng share UMWXHandler (share to WeChat friends or Moments through the WeChat app): registers SHARE_MEDIA.WEIXIN, or WEIXIN_CIRCLE when set to the circle, on the share board.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private boolean mToCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		mContext = context;
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	@Override
	public int getRequstCode() {
		return (mToCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN).getReqCode();
	}
}
