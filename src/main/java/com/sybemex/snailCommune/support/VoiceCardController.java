/*
 * Singleton controller for voice-card playback that turns download and playback callbacks into
 * EventBus events and drives MediaPlaybackService through start-service intents. Download success
 * and failure both post VoiceCardStopDownloadEvent, carrying true or false. Completion and stop
 * both post VoiceCardStopPlayEvent, and onStartPlay posts nothing; the start event comes from
 * onStartPlaySpeex instead. initController must be called first, because openCurrentVoice and
 * stopPlay build their intents from mContext.
 */
package com.sybemex.snailCommune.support;

import android.content.Intent;
import android.os.Bundle;

import com.sybemex.snailCommune.model.events.VoiceCardStartDownLoadEvent;
import com.sybemex.snailCommune.model.events.VoiceCardStartPlayEvent;
import com.sybemex.snailCommune.model.events.VoiceCardStopDownloadEvent;
import com.sybemex.snailCommune.model.events.VoiceCardStopPlayEvent;
import com.sybemex.snailCommune.model.speech.BaseVoiceInfo;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;
import com.sybemex.snailCommune.services.MediaPlaybackService;

import de.greenrobot.event.EventBus;

import java.io.File;

public class VoiceCardController extends BaseVoiceController<VoiceCardInfo> {
	private static VoiceCardController instance;
	private VoiceCardController(){
    	
    }
    
    public static VoiceCardController getInstance(){
    	
    	// Double-checked locking: the inner null check stops two threads that both passed the
    	// outer check from each creating an instance.
    	if(instance==null){	
    		synchronized (VoiceCardController.class) {
				if(instance==null){
					 instance=new VoiceCardController();
				}
			}
    		
    	}
    	return instance;
    }
	@Override
	public void onStartDownLoad(VoiceCardInfo voiceInfo) {
		//通知开始下载语音
        EventBus.getDefault().post(new VoiceCardStartDownLoadEvent());
    }
    @Override
	public void onDownLoadSuccess(VoiceCardInfo voiceInfo,File file) {
		//通知下载语音完成
        EventBus.getDefault().post(new VoiceCardStopDownloadEvent(true));
	}
    @Override
	public void onDownLoadFailure(VoiceCardInfo voiceInfo,Throwable msg) {
    	//下载失败
    	EventBus.getDefault().post(new VoiceCardStopDownloadEvent(false));
	}
    @Override
	public void onStartPlay(VoiceCardInfo voiceInfo) {
	}
    @Override
    public void onStartPlaySpeex(VoiceCardInfo voiceInfo) {
    	//speex 开始播放，发通知
    	EventBus.getDefault().post(new VoiceCardStartPlayEvent());
    }
    @Override
	public void onCompletePlay(VoiceCardInfo voiceInfo) {
		//播放完成
		EventBus.getDefault().post(new VoiceCardStopPlayEvent());
	}
    @Override
    public void onStopPlay(BaseVoiceInfo voiceInfo) {
    	//播放停止
    	EventBus.getDefault().post(new VoiceCardStopPlayEvent());
    }
    @Override
    public void clear() {
    	super.clear();
    }
    
    /**
     * Passes the card and switch value 2 to the service. A null card does nothing, and an
     * exception while building or sending the intent, such as from a null mContext, is printed
     * rather than thrown.
     */
    public void openCurrentVoice(VoiceCardInfo voiceCardInfo){
    	if(voiceCardInfo!=null){
        	try {
				Intent intent = new Intent(mContext ,  MediaPlaybackService.class);
				Bundle bundle = new Bundle();
				//表示开始播放，一切参数配置完毕
				bundle.putInt("swtich_controller", 2);
				bundle.putParcelable("arg_voice_info", voiceCardInfo);
				intent.putExtras(bundle);
	        	mContext.startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
				
			}
        }
    }
    
    public void stopPlay(){
    	// Unlike openCurrentVoice, this checks mContext first and does nothing at all before
    	// initController has run.
    	if (mContext != null) {
    		  Intent intent = new Intent(mContext ,  MediaPlaybackService.class);
				//通知服务停止播放
  			  Bundle bundle = new Bundle();
  			  bundle.putBoolean("cmd_stop", true);
  			  intent.putExtras(bundle);
  			  mContext.startService(intent);
		}
    }
}
