/*
 * Singleton front end over two playback engines, chosen by the fileType argument: Speex files go
 * to AudioPlayerHandler and all other files go to AudioPlayer. SnailPlayer registers itself as the
 * completion and stop listener on whichever engine it starts. It then forwards those events to its
 * single OnCompletionListener and OnStopListener, so callers see one stream of events whatever the
 * format. When the identity argument has the VIP bit set, startPlay first plays the bundled
 * master.mp3 asset and opens the requested file only after that asset completes. The context
 * passed to the first getInstance call is the one kept.
 */
package com.sybemex.snailCommune.support;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;

import java.io.IOException;

public class SnailPlayer implements AudioPlayer.OnCompleteListener,AudioPlayer.OnStopListener,AudioPlayerHandler.OnStopListener,AudioPlayerHandler.OnCompleteListener{
   public static final int SPEEX=1;
   public static final int VIP=1;
   private static SnailPlayer instance=null;
   private Context mContext ;
   private Handler mHandler= new Handler();
   private boolean isStop=true;
   private OnCompletionListener onCompletionListener;
   private OnStopListener onStopListener;
   private IStartListener startListener;
   private SnailPlayer(){
   	
   }
   
   /**
    * 用于通知  speex开始播放
    *
    */
   public interface IStartListener{
	   public void startPlaySpeex();
   }
   public interface  OnCompletionListener{
   	public void onCompletion();
   }
   public interface OnStopListener{
   	public void onStoped();
   }
   private SnailPlayer(Context mContext){
   	this.mContext = mContext;
   }
   
   public static SnailPlayer getInstance(Context mContext){
   	if(instance==null){
   		synchronized (SnailPlayer.class) {
   			instance = new SnailPlayer(mContext);
   		}
   	}
   	return instance;
   }
   /**
    * 播放语音，会先判断是否是vip，若是就先播放 master.mp3，
    * @param audioPath
    * @param fileType
    * @param identity 身份，0/1 (0是普通，1是vip)
    */
   public void startPlay(final String audioPath, final int fileType,int identity) {
   	// This is a bitwise test, so any identity with the lowest bit set counts as VIP: 1 or 3 play
   	// the intro first, while 0 or 2 open the file directly.
   	if ((identity & VIP) == VIP) {
			AudioPlayer audioPlayer = AudioPlayer.getInstance(mContext);
			AssetFileDescriptor assetFileDescriptor;
			try {
				assetFileDescriptor = mContext.getAssets().openFd("master.mp3");

			audioPlayer.processPlayRequest(assetFileDescriptor, false);
			audioPlayer.setOnStopListener(this);
			// Replaces the completion listener with one that chains into the requested file, so
			// the intro's completion is not forwarded to onCompletionListener; for an mp3, openMp3
			// later sets this instance back as the AudioPlayer listener.
			audioPlayer.setOnCompleteListener(new AudioPlayer.OnCompleteListener() {
				
				@Override
				public void onCompleteMp3() {
					open(audioPath, fileType);
				}
			});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			open(audioPath, fileType);
   	}
   }
   
   /** 播放语音 区分是speex和mp3格式 */
   private void open(String audioPath,int fileType){
   	// The start listener is notified for every format, not only Speex, and before either engine is
   	// started.
   	if(startListener!=null){
          	startListener.startPlaySpeex();
          }
       if(fileType==SPEEX){
       	openSpeex(audioPath);
       }else{
       	openMp3(audioPath);
       }
   }
   /**
    *获取播放的进度 
    * @param fileType
    * @return
    */
   public long getPlayingProgress(int fileType){
   	 // Returns 0 when the stored context is null, without asking either engine.
   	 if(mContext==null){
   		 return 0;
   	 }
   	if(fileType==SPEEX){
   		return  AudioPlayerHandler.getInstance().getPlayingProgress();
   	}else{
   		return AudioPlayer.getInstance(mContext).getPlayingProgress();
   	}
   }
   
   /**
    * Stops both engines, so the caller does not need to know which one is active.
    */
   public void stopPlayer(){
   	stopPlayMp3();
   	stopPlaySpeex();
   }
   public void openSpeex(String filepath){
    	AudioPlayerHandler.getInstance().startPlay(filepath);
       AudioPlayerHandler audioPlayerHandler=AudioPlayerHandler.getInstance();
   	audioPlayerHandler.setOnCompleteListener(this);
   	audioPlayerHandler.setOnStopListener(this);
   }
   public void openMp3(String filepath){
       //通过AudioPlayer播放mp3音乐
       AudioPlayer audioPlayer=AudioPlayer.getInstance(mContext);
       audioPlayer.setOnCompleteListener(this);
       audioPlayer.setOnStopListener(this);
       audioPlayer.processPlayRequest(filepath, false);
   }
   public void stopPlaySpeex(){
   	AudioPlayerHandler.getInstance().stopPlayer();
   }
   public void stopPlayMp3(){
   	AudioPlayer audioPlayer=AudioPlayer.getInstance(mContext);
   	audioPlayer.processStopRequest(true);
   }
   public boolean isPlaying(){
   	// 状态 2 表示 mp3 正在播放
   	return AudioPlayerHandler.getInstance().isPlaying()||AudioPlayer.getInstance(mContext).getState()==2;
   }
   
   /**
    * Only the Speex engine is cleared; the mp3 engine is left as it is.
    */
   public void release(){
   	AudioPlayerHandler.getInstance().clear();
   }
   
   
	/**
	 * The four engine callbacks below route mp3 and Speex completion to onCompletionListener and
	 * both kinds of stop to onStopListener; when the matching listener is null, the event is
	 * dropped.
	 */
	@Override
	public void onCompleteMp3() {
		if(onCompletionListener!=null){
			onCompletionListener.onCompletion();
		}
	}
	@Override
	public void onStopMp3() {
		if(onStopListener!=null){
			onStopListener.onStoped();
		}
	}
	@Override
	public void onStopSpeex() {
		if(onStopListener!=null){
			onStopListener.onStoped();
		}
	}
	@Override
	public void onCompleteSpeex() {
		if(onCompletionListener!=null){
			onCompletionListener.onCompletion();
		}
	}
	
	public void setOnCompletionListener(SnailPlayer.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}
	public void setOnStopListener(SnailPlayer.OnStopListener onStopListener) {
		this.onStopListener = onStopListener;
	}

	public void setStartListener(IStartListener startListener) {
		this.startListener = startListener;
	}
	
}
