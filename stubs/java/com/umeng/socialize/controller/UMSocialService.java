// Stand-in for Umeng share UMSocialService (shows the share board and posts to WeChat/QQ/...): records the content set and reports each share as done (onStart, then onComplete with 200).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	private static final String TAG = "UMSocialService";
	private static final int ST_CODE_SUCCESSED = 200;

	private final SocializeEntity mEntity = new SocializeEntity();
	private final List<SnsPostListener> mListeners = new ArrayList<SnsPostListener>();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public SocializeEntity getEntity() {
		return mEntity;
	}

	public synchronized void registerListener(SnsPostListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void unregisterListener(SnsPostListener listener) {
		mListeners.remove(listener);
	}

	public void setShareMedia(UMediaObject media) {
		if (media instanceof BaseShareContent) {
			mEntity.setMedia(((BaseShareContent) media).getTargetPlatform(), media);
		}
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
		mEntity.setAppWebSite(platform, url);
	}

	/**
	 * Shows no share board and lets the user choose nothing, unlike Umeng; it shares at once to
	 * the first configured platform that has an SSO handler, or else to the first platform.
	 */
	public void openShare(Activity activity, boolean isDirectShare) {
		SHARE_MEDIA platform = null;
		SocializeConfig config = getConfig();
		for (SHARE_MEDIA p : config.getPlatforms()) {
			if (config.getSsoHandler(p.getReqCode()) != null) {
				platform = p;
				break;
			}
		}
		if (platform == null && !config.getPlatforms().isEmpty()) {
			platform = config.getPlatforms().get(0);
		}
		share(platform, null);
	}

	public void directShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		share(platform, listener);
	}

	private void share(final SHARE_MEDIA platform, SnsPostListener listener) {
		final List<SnsPostListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<SnsPostListener>(mListeners);
		}
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		Log.i(TAG, "share to " + platform + ": " + mEntity.getMedia(platform));
		for (SnsPostListener l : listeners) {
			l.onStart();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (SnsPostListener l : listeners) {
					l.onComplete(platform, ST_CODE_SUCCESSED, mEntity);
				}
			}
		});
	}
}
