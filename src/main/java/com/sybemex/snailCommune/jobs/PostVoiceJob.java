/*
 * Stores a posted voice, given as JSON, and queues it for playback. All the work happens in
 * onAdded; onRun is empty, and no throwable is retried. The JSON is parsed into a VoiceInfo, which
 * is tagged with the uid saved in preferences. It is inserted through DBInterface and, if the
 * insert returns a positive key, added to the shared VoiceController's play list. When the saved
 * uid equals the voice's own uid, the voice is marked as played and added a second time.
 */
package com.sybemex.snailCommune.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.support.VoiceConfig;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.util.Utility;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

/**
 * 发布语音 插入数据库
 *
 */
public class PostVoiceJob extends Job {

    private static final String TAG = PostVoiceJob.class.getSimpleName();
	
    protected Context mContext;
    
	private String jsonStr;
	
	private final int receiverByGender;
	private final int nearBy;
    
	public PostVoiceJob(Context context, String json) {
		
		super(new Params(0).requireNetwork().groupBy("fetch-voice"));
		
		this.mContext = context;
		
		jsonStr = json;
		
		receiverByGender = SharePreferencesSettings.getIntValue(context,"receiver_gender", 0);
		nearBy = SharePreferencesSettings.getIntValue(context,"receiver_nearby", 1);
		
	}

	@Override
    public void onAdded() {
		// 插入数据库
		
		VoiceInfo voiceInfo = Utility.getObject(jsonStr, VoiceInfo.class);
		
		String uid = SharePreferencesSettings.getStringValue(mContext, "uid");
		// A saved uid must parse as an int; when no uid is saved, the voice keeps whatever user
		// uid came from the JSON.
		if (voiceInfo != null && !Util.isStringEmpty(uid)) {
			voiceInfo.setUseruid(Integer.valueOf(uid));
		}
		
		// A voice that fails to parse or lacks a record id is neither stored nor queued.
		if(voiceInfo != null && voiceInfo.getRecordid() != null) {
			long pkId =	DBInterface.instance().insertVoice(voiceInfo);
			Log.i(TAG, "pKId ="+pkId);
			
			// 插入成功则加入播放列表
			if(pkId > 0) {
				// A positive key from insertVoice counts as a successful insert; any other value
				// skips this add.
				addPlaylist(voiceInfo);
			}
			if(!TextUtils.isEmpty(uid) && uid.equals(String.valueOf(voiceInfo.getUid()))) {
				// Runs whether or not the insert succeeded, so the user's own new voice reaches
				// addToPlayList twice, before and after isplay is set to 1.
				voiceInfo.setIsplay(1);
				addPlaylist(voiceInfo);
			}
		}
	}
	
	/**
	 * 添加播放列表
	 * @param voiceInfo
	 */
	private void addPlaylist(VoiceInfo voiceInfo) {
		VoiceController controller = VoiceController.getInstance();
		// Each add first configures the shared controller with a VoiceConfig built from defaults
		// for this context.
		VoiceConfig configuration = new VoiceConfig.Builder(mContext).build();
		controller.config(configuration);
		
		controller.addToPlayList(voiceInfo);
	}

    @Override
    public void onRun() throws Throwable {
    }

    @Override
    protected void onCancel() {
    	
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
    	return false;
    }
	
}
