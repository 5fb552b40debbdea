/*
 * Singleton that keeps the play queue for one channel as a list of record ids with a cursor,
 * mPlayPos, and drives MediaPlaybackService through start-service intents. config selects the
 * channel and clears the queue. The addToPlayList and enqueue methods append ids while skipping
 * duplicates, and posNext, posPrev and setPlayPosByRecordId move the cursor. The download and
 * playback callbacks post EventBus events and record read state in the database. On completion, or
 * on a failed download while the network is available, the controller loads the next record from
 * the database and plays it. isEnd marks that the queue ran out, so a newly pushed voice can start
 * at once while autoplay is on and the app is in front.
 */
package com.sybemex.snailCommune.support;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.model.events.FinishDownLoad;
import com.sybemex.snailCommune.model.events.NextPlayEvent;
import com.sybemex.snailCommune.model.events.PlayCompleteEvent;
import com.sybemex.snailCommune.model.events.PushEvent;
import com.sybemex.snailCommune.model.events.ReadedEvent;
import com.sybemex.snailCommune.model.events.StartDownLoadEvent;
import com.sybemex.snailCommune.model.events.StartPlayEvent;
import com.sybemex.snailCommune.model.events.StartPlaySpeexEvent;
import com.sybemex.snailCommune.model.events.UpdateChatRoomEvent;
import com.sybemex.snailCommune.model.speech.BaseVoiceInfo;
import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.NetWorkUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class VoiceController <T extends VoiceInfo> extends BaseVoiceController<VoiceInfo> {

    private static  VoiceController instance;

    private static final boolean DEBUG = false;
    private static final String TAG = VoiceController.class.getSimpleName();
    /** 是否是自动播放 */
    public static boolean isAutoPlay=false;
	/**
	 * Static and shared by every user of the class; -1 means no channel is configured, which
	 * isInit treats as not initialised.
	 */
	public static long channelId = -1;// 频道
	private List<Long> mPlayList = new LinkedList<Long>();
	/**
	 * Index into mPlayList of the current record, -1 while unset. It is volatile, so reads outside
	 * the synchronized blocks see the latest write.
	 */
	private volatile int mPlayPos = -1; // 播放位置
	/**
	 * Record id passed to the previous onStartPlay call, sent as the second value of the next
	 * StartPlayEvent.
	 */
	private long lastRecordId = -1;
	public static final int NEARBY = 0;
	public static final int CHANNEL = 2;


    private DBInterface dbInterface;
    private FileUtils fileUtils;
    /**
     * Set when playNextVoice finds no later record and cleared once a voice is sent to the
     * service; addToPlayList reads it to resume autoplay.
     */
    private boolean isEnd;

    private final static int CHECKCHANNEL=1;

    private VoiceController(){
    	 if(dbInterface==null){
			dbInterface= DBInterface.instance();
		}
		if(fileUtils==null){
			fileUtils =FileUtils.getInstance();
		}
    }
    
    public static  VoiceController getInstance(){
    	
    	if(instance==null){	
    		synchronized (VoiceController.class) {
				if(instance==null){
					 instance=new VoiceController();
				}
			}
    		
    	}
    	return instance;
    }
	@Override
	public void onStartDownLoad(VoiceInfo voiceInfo) {
		//通知开始下载语音
        EventBus.getDefault().post(new StartDownLoadEvent(voiceInfo.getRecordid()));
    }
    @Override
	public void onDownLoadSuccess(VoiceInfo voiceInfo,File file) {
        EventBus.getDefault().post(new FinishDownLoad(file, voiceInfo.getRecordid()));
        // The stored file name is derived from the record's URL, not from the downloaded File.
        String fileName= fileUtils.genereateFileName(voiceInfo.getFileurl());;
        dbInterface.updateFileName(fileName, voiceInfo.getRecordid());
		
	}
    @Override
	public void onDownLoadFailure(VoiceInfo voiceInfo,Throwable msg) {
		EventBus.getDefault().post(new FinishDownLoad(null, voiceInfo.getRecordid()));
		//当前是否有网络
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			playNextVoice();
		}
		
		
	}
    
    /**
     * @param voiceInfo
     */
    @Override
	public void onStartPlay(VoiceInfo voiceInfo) {
		isAutoPlay=true;
		//播放之后就是自动播放
    	//发送播放的事件
		EventBus.getDefault().post(new StartPlayEvent(voiceInfo.getRecordid(),lastRecordId));
		// Updated after posting, so each event carries the previous id: playing 7 then 9 posts (7,
		// -1) and then (9, 7).
		lastRecordId=voiceInfo.getRecordid();

    	if(voiceInfo.getIsplay()==0){//当前没有播放过的语音，发送已读事件
    		long updatePlayState=dbInterface.updatePlayState(voiceInfo.getRecordid());
    		// The in-memory flag and the ReadedEvent change only when the database reports at
    		// least one updated row.
    		if(updatePlayState>0){
    			//将播放状态改变
    			voiceInfo.setIsplay(1);
    			EventBus.getDefault().post(new ReadedEvent(voiceInfo.getRecordid(),voiceInfo.getChannelid()));
    		}
    	}

	}
    /**
     * @param voiceInfo
     * speex 开始播放
     */
    @Override
    public void onStartPlaySpeex(VoiceInfo voiceInfo) {
    	//speex 开始播放，发通知
    	EventBus.getDefault().post(new StartPlaySpeexEvent(voiceInfo.getRecordid()));
    }
    @Override
	public void onCompletePlay(VoiceInfo voiceInfo) {
    	// Posts the id at the cursor before playNextVoice moves the cursor on.
    	EventBus.getDefault().post(new PlayCompleteEvent(getCurrentRecordId()));
	    playNextVoice();
		
	}
	@Override
	public void onStopPlay(BaseVoiceInfo voiceInfo) {
		//发送stop 的消息
		EventBus.getDefault().post(new PlayCompleteEvent(voiceInfo.getRecordid()));
	}
	@Override
	public void clear() {
		super.clear();
		//通知UI下播放状态为无播放
		EventBus.getDefault().post(new UpdateChatRoomEvent(-1));
		isAutoPlay=false;
		channelId = -1;
		mPlayPos = -1;
		mPlayList.clear();
	}
	
	public void config(VoiceConfig configuration){
		if(configuration==null){
			throw new IllegalArgumentException("VoiceController configuration can not be initialized with null");
		}
		final long channelId = configuration.getChannelId();
		
		// With checkChannel 1 the queue resets only for a new non-negative channel; otherwise any
		// non-negative id resets it, even the current one. A negative id never resets the queue.
		if(configuration.getCheckChannel() == CHECKCHANNEL){
			if(channelId >= 0 && VoiceController.channelId != channelId){
				resetPlayQueue(channelId);
			}
		}else{
			if (channelId >= 0) {
				resetPlayQueue(channelId);
			}
			
		}
		
	}
	
	/**
	 * 是否初始化
	 * @return
	 */
	public boolean isInit() {
		// Needs both steps: initController must have supplied a context and config must have set a
		// channel.
		return (mContext != null) && (channelId>= 0);
	}
	
	/**
	 * 是否配置完成
	 */
	private void checkConfiguration() {
		if (!isInit()) {
			throw new IllegalStateException("VoiceController must be init with configuration before using");
		}
	}
	
	/** 返回前一个播放位置*/
	public int posPrev(){
		checkConfiguration();
		// At position 0 or below, the cursor stays where it is and -1 is returned; from 2, it
		// moves to 1 and returns 1.
		if(mPlayPos>0){
			mPlayPos--;
			return mPlayPos;
		}
        return -1  ;
	}
	
	/** 下一个位置 */
	public int posNext(){
		checkConfiguration();
		// With size 3, a cursor at 1 moves to 2 and returns 2, while a cursor at 2 returns -1 and
		// stays. With an empty list, mPlayPos -1 >= -1 also returns -1.
		if (mPlayPos >= mPlayList.size()-1) { 
		    return -1;
		}else {
			mPlayPos++;
		}
		return mPlayPos;
	}
	public void movePlayPostoEnd(){
           mPlayPos=mPlayList.size()-1;
	}
	public int setPlayPosByRecordId(long recordId){
		checkConfiguration();
		// indexOf boxes recordId to Long and matches the Long elements by value; a missing id
		// returns -1 and leaves the cursor unchanged.
		int index=mPlayList.indexOf(recordId);
		if(index>=0){
			Log.i("MediaPlaybackService", "  mPlayPos ............."+mPlayPos);
			mPlayPos=index;
		}
		return index;
	}


    public int addToPlayList(T t) {
        synchronized (this) {
            if (t == null) {
                return -1;
            }
            int len = -1;
            // Only NEARBY and CHANNEL records of the current channel are added, and NEARBY also
            // needs a non-negative channel; any other filesort leaves len at -1.
            switch (t.getFilesort()) {
	            case NEARBY:{
	            	if (channelId >= 0 && channelId == t.getChannelid()) {
						len = addPlayList(t);
					}
	            }break;
	            case CHANNEL:{
	            	if (channelId == t.getChannelid()) {
						len = addPlayList(t);
					}
	            }break;
            }
            
            // Puts the cursor on the first item once the queue has any entry, even when this call
            // added nothing.
            if (mPlayPos == -1 && mPlayList.size() > 0) {  //播放位置置为0
                mPlayPos = 0;
            }
			// len is 1 only for a newly added id; a duplicate, a record from another channel or an
			// unknown filesort returns -1 and posts nothing.
			if (len == 1) {
				EventBus.getDefault().post(new PushEvent(t));

				// When the queue ran out during autoplay and the app is in front, the new item
				// plays at once: posNext moves onto it, and openCurrentVoice passes force_play as
				// false.
				if (isAutoPlay&&isEnd) {
					if (isRunningForeground(mContext)) {
						posNext();
						openCurrentVoice(false);
						EventBus.getDefault().post(new NextPlayEvent(getCurrentRecordId()));
					}
				}
			}
			return len;
        }
    }
    private int addPlayList(T t){
    	int len = -1;
    	if (!mPlayList.contains(t.getRecordid())) {// 去除重复项
			mPlayList.add(t.getRecordid());
			len = 1;
		}
    	return len;
    }

    public int addToPlayList(List<T> list){
    	return adddToPlayList(list,false);
    }
    
    /**
     * 在列表后面添加
     * @param list
     * @param keepDuplicates 为true时不去除重复项
     * @return
     */
    private int adddToPlayList(List<T> list,boolean keepDuplicates) {
	       synchronized (this) {
	           if (list == null||list.isEmpty()) {
	               return -1;
	           }
	           int len = 0;
	           for (T t : list) {         
	        	  if(keepDuplicates){ 
	        		  len++;
	        		  mPlayList.add(t.getRecordid());//不考虑是否重复
	           	  }else{
	        	   if (!mPlayList.contains(t.getRecordid())) {// 去除重复项
	        		   len++;
	        		   mPlayList.add(t.getRecordid());
	        	   }
	           	  }
	        	   // Sets the cursor to 0 once any id is taken. len stays 0 when nothing new is
	        	   // added, while -1 means the input was null or empty.
	        	   if (len > 0 ) {  //播放位置
	                   if(mPlayPos == -1)
	                	   mPlayPos =0;
	               }
	           }
	           return len;
	       }
	   }
    /**
     * 将一组语音加入播放队列
     *
     * @param list
     * @return
     */
    public int enqueue(List<Long> list) {
        synchronized (this) {
            int len = 0;
            // No channel or filesort check is made here; ids are appended in order, except those
            // already queued.
            for (long recordid : list) {
                if (!mPlayList.contains(recordid)) {// 去除重复项
                    len++;
                    if (mPlayPos == -1) {  //播放位置
                        mPlayPos =0;
                    }
                    mPlayList.add(recordid);
                }
            }
			return len;
        }
    }
    public List<Long> getmPlayList(){
    	// Returns the live list, not a copy, so changes made by a caller alter the queue.
    	return mPlayList;
    }
	public synchronized int getmPlayPos() {
		return mPlayPos;
	}

    public long getCurrentRecordId() {
    	// Returns -1 while the cursor is unset; otherwise returns the id stored at mPlayPos.
    	return	mPlayPos>=0?mPlayList.get(mPlayPos):-1;
    }
	
	
    private void resetPlayQueue(long channelId){
    	VoiceController.channelId = channelId;
		mPlayPos = -1;
		mPlayList.clear();
    }
    
    private void openCurrentVoice(VoiceInfo voiceInfo,boolean forcePlay){
    	if(voiceInfo != null){
        	try {
				Intent intent = new Intent(mContext ,  MediaPlaybackService.class);
				Bundle bundle = new Bundle();
				//表示开始播放，一切参数配置完毕
				bundle.putParcelable("arg_voice_info", voiceInfo);
				
				bundle.putBoolean("force_play", forcePlay);
				intent.putExtras(bundle);
	        	mContext.startService(intent);
	        	// Cleared only after startService returns; if startService throws, isEnd keeps its
	        	// old value.
	        	isEnd = false;
			} catch (Exception e) {
				e.printStackTrace();
				
			}
        }
    }
	/***
	 * @param forcePlay 为true表示强行播放
	 */
    public void openCurrentVoice(boolean forcePlay){
    	try {
			// A null result from queryVoiceInfo sends nothing to the service.
			VoiceInfo voiceInfo=dbInterface.queryVoiceInfo(getCurrentRecordId());
			openCurrentVoice(voiceInfo,forcePlay);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    public void openCurrentVoice(){
    	openCurrentVoice(true);
    }
    public void stopPlay(){
    	if (mContext != null) {
    		  Intent intent = new Intent(mContext ,  MediaPlaybackService.class);
				//通知服务停止播放
  			  Bundle bundle = new Bundle();
  			  bundle.putBoolean("cmd_stop", true);
  			  intent.putExtras(bundle);
  			  mContext.startService(intent);
		}
    }
    
	private void playNextVoice(){
		// Only a result above 0 plays the next record. Both -1 (already at the last item) and 0
		// set isEnd, although with 0 the cursor has still moved from -1 to 0.
		int nextPostion = posNext();//播放结束后mPlayPos自增一
		if (nextPostion > 0) {
			//有下一条语音
			VoiceInfo next = getVoiceInfo(getCurrentRecordId());
			 //列表数据中没有对应的语音
			if(next==null){
				return ;
			}
			EventBus.getDefault().post(new NextPlayEvent(getCurrentRecordId()));
			openCurrentVoice();
			
		}else{
			isEnd = true;
		}
	}

    private VoiceInfo getVoiceInfo(long recordId ){
    	return  dbInterface.queryVoiceInfo(recordId);
    }
}
