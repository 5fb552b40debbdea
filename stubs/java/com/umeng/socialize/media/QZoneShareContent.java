// Stand-in for Umeng share QZoneShareContent (a share to QQ Zone): a BaseShareContent aimed at SHARE_MEDIA.QZONE.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends BaseShareContent {

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QZONE;
	}
}
