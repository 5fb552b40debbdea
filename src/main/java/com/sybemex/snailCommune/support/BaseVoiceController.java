/*
 * Abstract base for voice playback controllers: subclasses override the empty download and
 * playback callbacks they need, each of which receives the voice record of type T. initController
 * must run before a subclass uses mContext, because it is the only place mContext is set.
 * isRunningForeground lets subclasses check whether this app owns the top task.
 */
package com.sybemex.snailCommune.support;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.sybemex.snailCommune.model.speech.BaseVoiceInfo;

import java.io.File;

public abstract class BaseVoiceController<T extends BaseVoiceInfo> {
	
	Context mContext;
	public BaseVoiceController(){
	}
	
	public void onStartDownLoad(T voiceInfo){	}
	public void onDownLoadSuccess(T voiceInfo,File file){}
	public void onDownLoadFailure(T voiceInfo,Throwable failMsg){}
	public void onStartPlay(T voiceInfo){}
	/** speex 开始播放 通知*/
	public void onStartPlaySpeex(T voiceInfo){}
	public void onCompletePlay(T voiceInfo){}
	public void onStopPlay(BaseVoiceInfo voiceInfo){}
	public void clear(){
		
	};

	/**
	 * Keeps the application context rather than the one passed in, so the controller does not hold
	 * on to an Activity.
	 */
	public void initController(Context mContext){
		//实例化的时候要去初始化，
		this.mContext=mContext.getApplicationContext();
	}
	
	/**
	 * 监测在前台还是后台
	 * @param context
	 * @return
	 */
	protected boolean isRunningForeground (Context context) {
		ActivityManager am = (ActivityManager)context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		// True only when the top activity of the most recent task belongs to this app's package;
		// an empty package name counts as background.
		if(!TextUtils.isEmpty(currentPackageName)&&currentPackageName.equals(context.getPackageName())) {
			return true ;
		}
		
		return false ;
	}

}
