// Stand-in for Umeng share BaseShareContent (the text, title, link and image of a share to one platform): keeps them.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent implements UMediaObject {

	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mShareImage;

	public abstract SHARE_MEDIA getTargetPlatform();

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		mShareImage = image;
	}

	@Override
	public String toString() {
		return getTargetPlatform() + "[title=" + mTitle + ", content=" + mShareContent + ", url=" + mTargetUrl + ", image=" + mShareImage + "]";
	}
}
