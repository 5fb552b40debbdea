// Stand-in for Umeng share SocializeEntity (the share state of one descriptor): records the content set for each platform.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.Map;

public class SocializeEntity {

	private final Map<SHARE_MEDIA, UMediaObject> mMedia = new EnumMap<SHARE_MEDIA, UMediaObject>(SHARE_MEDIA.class);
	private final Map<SHARE_MEDIA, String> mWebSites = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

	public void setMedia(SHARE_MEDIA platform, UMediaObject media) {
		mMedia.put(platform, media);
	}

	public UMediaObject getMedia(SHARE_MEDIA platform) {
		return mMedia.get(platform);
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
		mWebSites.put(platform, url);
	}

}
