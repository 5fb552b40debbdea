// Stand-in for Umeng share SinaSsoHandler (Sina Weibo sign-in and share through the Weibo app): registers SHARE_MEDIA.SINA on the share board.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public int getRequstCode() {
		return SHARE_MEDIA.SINA.getReqCode();
	}
}
