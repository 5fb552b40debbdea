// Stand-in for Umeng share QQShareContent (a share to QQ): a BaseShareContent aimed at SHARE_MEDIA.QQ.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQShareContent extends BaseShareContent {

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QQ;
	}
}
