// Stand-in for Umeng share SinaShareContent (a share to Sina Weibo): a BaseShareContent aimed at SHARE_MEDIA.SINA.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.SINA;
	}
}
