// Stand-in for Umeng share SHARE_MEDIA (the platforms a share goes to): the platforms the app names, each with its request code.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA(5650), QZONE(5657), QQ(5658), RENREN(5659), WEIXIN(5668), WEIXIN_CIRCLE(5669);

	private final int mReqCode;

	SHARE_MEDIA(int reqCode) {
		mReqCode = reqCode;
	}

	public int getReqCode() {
		return mReqCode;
	}
}
