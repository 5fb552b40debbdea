/*
 * Starts two network requests for a user's home screen: voice banners and the channel voice list.
 * Both requests go out from the constructor, and the job's onRun does nothing. Results are handed
 * on as jobs on the app-wide job manager: a BannerJob for banners and a LocalJob for channels.
 * Listeners are told through EventBus: a StartLoadingEvent before the channel request, and an
 * InitEvent with a null list when that request fails or the job is cancelled. The handleSql flag
 * both purges expired voices when the job is added and is passed to LocalJob.
 */
package com.sybemex.snailCommune.jobs;

import android.content.Context;
import android.os.SystemClock;

import com.sybemex.snailCommune.activity.Main;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.model.channel.ChannelItem;
import com.sybemex.snailCommune.model.chatroom.BannerItem;
import com.sybemex.snailCommune.model.events.InitEvent;
import com.sybemex.snailCommune.model.events.StartLoadingEvent;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.Util;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

/**
 * 获取频道声音
 * 
 *1. 获取频道数据
 *2. 获取广告数据
 */
public class FetchChannelJob extends Job {

	private String uid;
	private String cityCode;
	private VoiceController controller;
	private DBInterface dbInterface;
	private  volatile boolean force;
	private Context mContext;
	private volatile boolean handleSql;


	public FetchChannelJob(Context context,String uid, String cityCode, boolean handleSql, boolean force) {
		// Jobs in the "fetch-channel" group run one at a time, and requireNetwork makes the job
		// wait until a network is present.
		super(new Params(0).requireNetwork().groupBy("fetch-channel"));
		init(context,uid,cityCode,handleSql,force);
		// Requests are sent here, when the job object is built, so they go out whether or not the
		// job manager ever runs the job.
		getData();
	}
	
	private void init(Context context, String uid, String cityCode, boolean handleSql, boolean force) {
		this.uid = uid;
		this.cityCode = cityCode;
		this.mContext = context;
		this.force = force;
		this.handleSql = handleSql;
		
		controller = VoiceController.getInstance();
		dbInterface = DBInterface.instance();
	}
	
	private void getData() {
		// 获取广告声音
		queryVoiceBannerList();
		
		// 获取频道数据
		getChannelVoiceList();
		
	}
	

	@Override
    public void onAdded() {
		// Expired voices are purged only when the caller asks for database handling; LocalJob
		// receives the same flag to trim stored voices later.
		if(handleSql) {
			dbInterface.delExpireVoices();
		}
    }

    @Override
    public void onRun() throws Throwable {
    }

    @Override
    protected void onCancel() {
    	// Posts the same null-list InitEvent that a failed channel request sends.
    	EventBus.getDefault().post(new InitEvent(null));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
    	// No throwable is retried; with the job queue library this drops the job and calls
    	// onCancel.
    	return false;
    }
    
    
    /**
	 * 获取音频banner条
	 */	
	private void queryVoiceBannerList() {
		HomeRequest request = new HomeRequest();
		// No uid means no request is sent; a non-empty uid must parse as an int, or
		// Integer.valueOf throws NumberFormatException.
		if(Util.isStringEmpty(uid)) {
			return ;
		}
		request.loadVoiceBanner(Integer.valueOf(uid), new SnailRequest.SnailCallback<BannerItem>() {


			@Override
			public void onSuccess(BannerItem data) {
				// Only a response marked successful hands its list to BannerJob; failures of
				// either kind end here with no event.
				if(data.isSuccess()) {
					
					JobManager jobManager = Main.getInstance().getJobManager();
					jobManager.addJobInBackground(new BannerJob(mContext,data.getDataList()));
				}
			}

			@Override
			public void onFail(int code, String message) {
				
			}
		});
	}
	
	public void getChannelVoiceList() {
		HomeRequest request = new HomeRequest();
		if (Util.isStringEmpty(uid)) {
			return;
		}

		// Posted before the request goes out; if the request fails, an InitEvent with a null list
		// follows.
		EventBus.getDefault().post(new StartLoadingEvent());
		final int userId = Integer.valueOf(uid);
		// 经纬度与 地区
		request.loadChannelVoice(userId, Variable.lng, Variable.lat,cityCode, new SnailRequest.SnailCallback<ChannelItem>() {
			@Override
			public void onSuccess(ChannelItem channelItem) {
				if (channelItem.isSuccess()) {
					
					// Records when the last successful channel load arrived, in milliseconds since
					// boot, not counting deep sleep.
					Variable.initTimeStmp = SystemClock.uptimeMillis();
					
					
					JobManager jobManager = Main.getInstance().getJobManager();
					// Storing channels and queueing new voices happen in LocalJob; handleSql
					// passes through so that job can trim stored voices.
					jobManager.addJobInBackground(new LocalJob(mContext,userId,channelItem,handleSql));
				}
			}

			@Override
			public void onFail(int code, String message) {
				// 请求失败时通知频道界面
				EventBus.getDefault().post(new InitEvent(null));
			}
		});

	}
}
