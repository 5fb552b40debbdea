/*
 * Stores one channel response for a user and feeds new voices to the shared VoiceController. On
 * construction it records the response's ad tip in Variable, and onAdded posts that tip as a
 * TipsEvent. onRun first publishes the channel list, with the "around" channel first, through
 * Variable and an InitEvent. It then deletes every stored channel and writes the around channel
 * and the regular channels back. Voices whose record ids are not yet stored are inserted and
 * queued for play, and the job can end by trimming stored voices.
 */
package com.sybemex.snailCommune.jobs;

import android.content.Context;
import android.util.Log;

import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.model.channel.ChannelInfos;
import com.sybemex.snailCommune.model.channel.ChannelItem;
import com.sybemex.snailCommune.model.events.InitEvent;
import com.sybemex.snailCommune.model.events.TipsEvent;
import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.support.VoiceConfig;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 保存频道数据
 * 
 *1. 发送频道数据通知
 *2. 插入或替换数据库数据
 *3. 新声音加入播放列表
 */
public class LocalJob extends Job {

	private static final String TAG = LocalJob.class.getSimpleName();
	private final VoiceController controller;
	private final DBInterface dbInterface;
	private ChannelItem channelItem;
	private int userId;
	private Context mContext;
	private volatile boolean handleSql;


	public LocalJob(Context context,int uid,ChannelItem item,boolean handle) {
	
		// Jobs in the "db-channel" group run one after another, so two channel rewrites never
		// overlap.
		super(new Params(0).requireNetwork().groupBy("db-channel"));
		this.mContext = context;
		
		controller = VoiceController.getInstance();
		dbInterface = DBInterface.instance();
		this.userId = uid;
		channelItem = item;
		this.handleSql = handle;
		
		ChannelInfos data =  channelItem.getData();
		// An empty string stands in for the tip when the response carries no data.
		Variable.adTip = data == null ? "" : data.getAdTip();
	}

	@Override
    public void onAdded() {
		ChannelInfos data =  channelItem.getData();
		EventBus.getDefault().post(new TipsEvent( data == null ?"" : data.getAdTip()));
    }

    @Override
    public void onRun() throws Throwable {

    	// Listeners get the new list before the database is rewritten; the delete-then-insert
    	// order means channels missing from this response are gone afterwards.
    	ChannelInfos data =  channelItem.getData();
		
		// 通知获取频道数据成功
		sendBroadCast();
		
		
		// 先删除原来所有频道数据
		clearAllChannel();
		// 保存周边频道
		insertNearByChannel(data.getAroundInfo(), userId);
		// 保存频道
		insertChannelAndVoiceList(data.getChannelList(), userId);
		
		// Trimming runs only after the new voices are written, and only when FetchChannelJob
		// passed handleSql as true.
		if(handleSql){
			// 清除100条之后的数据
			dbInterface.deleteOver100Voices();
		}
    }

    @Override
    protected void onCancel() {
    	
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
    	return false;
    }
    
    /**
     * 发送频道列表通知
     */
    private void sendBroadCast() {
    	Log.i(TAG, "@@@@@sendBroadCast@@@@@@@@@@@@@@@发送通知");
    	// The around channel, when present, comes first, followed by the regular channels in
    	// response order; nothing is stored or posted when the response has no data.
    	ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
    	
    	ChannelInfos data =  channelItem.getData();
    	if(data != null) {
    		// 周边
    		ChannelInfo near = data.getAroundInfo();
    		if(near != null) {
    			channelInfoList.add(near);
    		}
    		List<ChannelInfo> list =  data.getChannelList();
    		channelInfoList.addAll(list);
    		
    		Variable.channelInfoList = channelInfoList;
    		EventBus.getDefault().post(new InitEvent(channelInfoList));
    	}
	}
    
    /**
	 * 设置声音控制器的数据
	 * @param data
	 */
	public void configVoiceControl(ChannelInfos data) {
		// Chooses the channel from the stored "channel_key". A value below zero (the -1 default
		// when nothing is stored) takes the first listed channel. Zero stays 0. A positive id is
		// kept only if the response still lists it, and otherwise falls back to the first channel.
		// Example: stored 7 with channels [3, 7] gives 7, while stored 9 gives 3. With an empty
		// list the id stays -1.
		long channelId = -1;
		long lastChannelId = SharePreferencesSettings.getLongValue(mContext,
				"channel_key", -1);
		if (lastChannelId < 0) {
			List<ChannelInfo> list = data.getChannelList();
			if (list.size() > 0) {
				channelId = list.get(0).getChannelId();
			}

		} else if (lastChannelId == 0) {
			channelId = 0;
		} else {
			List<ChannelInfo> list = data.getChannelList();
			for (int i = 0; i < list.size(); i++) {
				ChannelInfo info = list.get(i);
				if (lastChannelId == info.getChannelId()) {
					channelId = lastChannelId;
				}
			}

			if (channelId == -1) {
				if(list.size() > 0){
					channelId = list.get(0).getChannelId();
				}
			}
		}
		//第一次 进入App 使用默认的频道
		
		VoiceConfig configuration = VoiceConfig.createDefault(mContext,
				channelId);
		controller.config(configuration);
	}

    
    /**
     * 清除数据库中的频道数据
     * 
     */
    public void clearAllChannel() {
    	dbInterface.deleteAllChannel();
    }
    
    /**
     * 保存周边频道
     * @param channel
     */
    public void insertNearByChannel(ChannelInfo channel, int uid) {
    	// A missing around channel is skipped; otherwise it gets order 0, ahead of the regular
    	// channels, which start at 2.
    	if(channel == null) {
    		return ;
    	}
    	channel.setUid(uid);
    	channel.setOrder(0);
    	
    	dbInterface.insertOrReplace(channel);
	}
    
    /**
     * 保存推荐声音列表
     */
    public void insertRecommendList(List<VoiceInfo> recommendList, int uid) {
    	
    	// Recommended voices get filesort 1, against the normal 2 set in
    	// insertChannelAndVoiceList, and all of them are written without checking existing record
    	// ids.
    	for (VoiceInfo voiceInfo : recommendList) {
    		voiceInfo.setUseruid(uid);
    		voiceInfo.setFilesort(1);
		}
    	
	    dbInterface.insertOrReplaceAll(recommendList);
    }
    
    
    class ImplVoiceSort implements Comparator<VoiceInfo> {
		@Override
		public int compare(VoiceInfo lhs, VoiceInfo rhs) {
			// Sorts by create time ascending and breaks ties by record id ascending. Example:
			// equal times with ids 12 and 10 give 12 - 10 = 2, so the id-10 voice comes first.
			int returnValue = 0;
			if(lhs.getCreateTime() == rhs.getCreateTime()){
				returnValue = (int) (lhs.getRecordid() - rhs.getRecordid());
			} else {
				returnValue = (int) (lhs.getCreateTime() -rhs.getCreateTime());
			}
			return returnValue;
		}
	}
    
    
    
    /**
     * 存入所有频道数据，频道中的新声音排序后加入播放列表
     */
    public void insertChannelAndVoiceList(List<ChannelInfo> list, int uid) {
    	// 判断音频是否存在，无则新加
    	List<Long> recordidList = dbInterface.getRecordIds(uid);
		
    	// Pre-incremented before use, so the first regular channel gets order 2 and 1 is never
    	// assigned here; the around channel holds 0.
    	int currentOrder = 1;
		for (ChannelInfo channel : list) {
			channel.setUid(uid);
			channel.setOrder(++currentOrder);
			
			List<VoiceInfo> voiceInfoList = channel.getVoiceList();
			// 循环数据id 判断 是否存在，存在则过滤掉，不存在则待播放
			
			List<VoiceInfo> needInserts = new ArrayList<VoiceInfo>();
			for (VoiceInfo voiceInfo : voiceInfoList) {
				voiceInfo.setFilesort(2);   // 正常播放顺序
    			voiceInfo.setUseruid(uid);
    			
    			// Voices with an already known record id still get filesort and uid, but are
    			// neither passed to insertOrReplaceAll here nor queued.
    			if(!recordidList.contains(voiceInfo.getRecordid())) {
    				needInserts.add(voiceInfo);
    			}
			}
    		dbInterface.insertOrReplaceAll(needInserts);
    		
    		if(needInserts.size() > 0) {
    			// 进行排序
    			Collections.sort(needInserts, new ImplVoiceSort());
    			for (VoiceInfo voiceInfo : needInserts) {
    				controller.addToPlayList(voiceInfo);
    			}
    		}
		}
    	// 保存频道
    	dbInterface.insertOrReplaceAll(list);
	}
	
}
