/*
 * Coordinates playback of banner voice clips through MediaPlaybackService, held as one lazily
 * created instance. Playback starts or stops by sending start-service intents that carry either
 * the voice info or a stop flag. The download-failure, completion and stop callbacks post an
 * EmptyEvent on the default EventBus and empty the list of playing ad ids. That list holds at most
 * one id, because adding clears it first.
 */
package com.sybemex.snailCommune.support;

import android.content.Intent;
import android.os.Bundle;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.model.events.EmptyEvent;
import com.sybemex.snailCommune.model.speech.BannerVoiceInfo;
import com.sybemex.snailCommune.model.speech.BaseVoiceInfo;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.util.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BannerVoiceController  extends BaseVoiceController<BannerVoiceInfo> {

	private static BannerVoiceController instance;
	
	private FileUtils fileUtils = FileUtils.getInstance();
	
	
	private List<Long> playingAds = new ArrayList<Long>();
	
	private BannerVoiceController(){}
	
	/**
	 * The inner null check stops a thread that waited on the lock from building a second instance.
	 */
	public static BannerVoiceController getInstance() {
		if(instance == null) {
			synchronized (BannerVoiceController.class) {
				if (instance == null) {
					instance = new BannerVoiceController();
				}
			}
		}
		return instance;
	}


	
	@Override
	public void onDownLoadFailure(BannerVoiceInfo voiceInfo, Throwable throwable) {
		// A failed download deletes any local file mapped from the clip's URL and reports the
		// banner as missing.
		File voiceFile = fileUtils.getVoiceFileByUrl(mContext, 
				voiceInfo.getFileurl());
		if (voiceFile != null) {
			clearBanner(voiceFile);
		}
	}

	
	@Override
	public void onCompletePlay(BannerVoiceInfo voiceInfo) {
		EventBus.getDefault().post(new EmptyEvent(null));
		clearAds();
	}

	
	@Override
	public void onStopPlay(BaseVoiceInfo voiceInfo) {
		EventBus.getDefault().post(new EmptyEvent(null));
		clearAds();
	}


	
	public void openVoice(BannerVoiceInfo voiceInfo) {
		if (null != voiceInfo) { // 音频为空不处理
			try {
				Intent intent = new Intent(mContext, MediaPlaybackService.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("arg_voice_info", voiceInfo);
				intent.putExtras(bundle);
				mContext.startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stopPlayandDownload() {
		Intent intent = new Intent(mContext, MediaPlaybackService.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("cmd_stop", true);
		intent.putExtras(bundle);
		mContext.startService(intent);
	}
	
	public void addPlayAd(long id) {
		// Clearing first keeps only the latest id: adding 5 then 7 leaves [7].
		clearAds();
		playingAds.add(id);
	}
	
	public void clearAds() {
		playingAds.clear();
	}
	
	public List<Long> getPlayingAds() {
		// Returns the field itself, so changes made by the caller alter this controller's list.
		return playingAds;
	}
	
	private void clearBanner(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
		// Posted even when the file did not exist, so listeners still learn of the failure.
		EventBus.getDefault().post(new EmptyEvent(mContext.getString(R.string.chat_room_list_not_exist)));
		clearAds();
	}
	
}
