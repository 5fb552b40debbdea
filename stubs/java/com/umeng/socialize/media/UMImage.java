// Stand-in for Umeng share UMImage (an image to share, from a URL or a drawable): keeps the URL or the resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	private final String mUrl;
	private final int mResId;

	public UMImage(Context context, String url) {
		mUrl = url;
		mResId = 0;
	}

	public UMImage(Context context, int resId) {
		mUrl = null;
		mResId = resId;
	}

	@Override
	public String toString() {
		return mUrl != null ? mUrl : "res:" + mResId;
	}
}
