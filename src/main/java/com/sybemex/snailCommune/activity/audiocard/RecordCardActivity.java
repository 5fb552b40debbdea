/*
 * Records a voice clip of up to MAX seconds, plays it back, lets the user choose a background
 * picture and passes the result to EditVoiceCardActivity. One UploadParam.Builder collects the
 * voice path and URL, the picture fields and finally the duration as each step happens. The next
 * action builds it into the intent. While recording, an AudioRecordHandler runs on its own thread
 * and a RecordTimeCount ticks each second to move the progress views; playback progress is paced
 * by mHandler reposting REQUEST_CODE_1 once a second. The newest server material is cached in
 * preferences and a file, and picture choices arrive as EventBus events.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.community.GalleryActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.jobs.SimpleBackgroundTask;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.FinishActivityEvent;
import com.sybemex.snailCommune.model.events.SelectPicEvent;
import com.sybemex.snailCommune.model.events.UpdateChatRoomEvent;
import com.sybemex.snailCommune.model.material.MaterialInfo;
import com.sybemex.snailCommune.model.material.MaterialInfos;
import com.sybemex.snailCommune.model.material.MaterialItem;
import com.sybemex.snailCommune.model.voicecard.UploadParam;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.service.request.VoiceCardRequest;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.support.AudioPlayerHandler;
import com.sybemex.snailCommune.support.AudioRecordHandler;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.DateTimeUtil;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ConfirmCancelDialog;
import com.sybemex.snailCommune.widget.voicecart.IndicatorView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class RecordCardActivity extends BaseActivity{
	private static final String TAG = RecordCardActivity.class.getSimpleName();
	/**
	 * status holds one of these two values; onClickRecord reads it to decide whether a tap starts
	 * or stops recording.
	 */
	private static final int PREPARE_RECORD = 0, RECORDING = 1;
	/**
	 * from picture selection of local galery
	 */
	private static final int FROM_LOCAL_GALLERY = 0x01, FROM_MATERIAL = 0x02;
	/**
	 * loadBgPicture loads this picType as an animated GIF and any other value as a still image.
	 */
	private static final int GIF = 2;
	private static final boolean DEBUG = true;
	/**
	 * MINLEN is the shortest take in seconds that is kept and playable; MAX is the longest take in
	 * seconds and also the maximum of both progress views.
	 */
	private static final int MINLEN = 3, MAX = 300;
	/**
	 * Server materials are queried again only after more than this many milliseconds of uptime
	 * since the last cache write.
	 */
	private static final int TEN_MIN = 10 * 60 * 1000;
	private static final int PERIOD_TIME = 1000;
	private static final int REQUEST_CODE_1 = 100;

	//本地缓存素材
	private static final String MATERIAL_KEY = "first_material";
	
	private AudioRecordHandler mAudioRecordInstance;
	private AudioPlayerHandler mAudioPlayer;
	private RecordTimeCount recordTimeCount;
	private String uFilePath, title;
	private FileUtils fileUtils;
	private LoginManager loginManager;
	private VoiceCardRequest request;
	/**
	 * One builder lives for the whole screen; each later picture or voice update overwrites the
	 * earlier values.
	 */
	private UploadParam.Builder builder;

	
	private int status = PREPARE_RECORD;
	/**
	 * playlen counts seconds played back; recordTime is the last kept take in whole seconds, or 0
	 * after a discarded or cleared take.
	 */
	private int playlen, recordTime;
	private File voiceFile;
	@Bind(R.id.record_duration) TextView mDuration;
	@Bind(R.id.record_progress) ProgressBar mProgressBar;
	@Bind(R.id.record_indicator) IndicatorView mIndicator;
	@Bind(R.id.record_record_button) ImageView mRecordButton;
	@Bind(R.id.record_play_button) ImageView mPlayButton;
	@Bind(R.id.record_image) ImageView mImage;
	@Bind(R.id.rightTV) TextView mNextButton;
	private RequestManager requestManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_card);
		// Views are bound before setUpView and the handlers touch them; the EventBus registration
		// below is undone in onDestroy.
		ButterKnife.bind(this);
		
		// register event
		EventBus.getDefault().register(this);
		
		// parser intent
		parserIntent();
		
		// init method
		init();
		
		// init action bar
		initActionBar();

		// init view
		setUpView();

		// 加载服务数据
		loadDataFromServer();
	}
	
	private void parserIntent() {
		title = getIntent().getStringExtra("topic");
	}

	private void init() {
		builder = new UploadParam.Builder();
		
		requestManager = Glide.with(this);
		
		fileUtils = FileUtils.getInstance();
		
		request = new VoiceCardRequest();
		
		loginManager = new LoginManager(this);
		
		// count down timer init
		recordTimeCount = new RecordTimeCount(MAX * PERIOD_TIME, PERIOD_TIME);
		
		// player init
		mAudioPlayer = AudioPlayerHandler.getInstance();
	}

	// init action and bind listeners
	private void initActionBar() {
		showTop(getString(R.string.record), getString(R.string.record_next),
				new View.OnClickListener() {
					public void onClick(View v) {
						// Recording is told to stop before its duration is read, so the duration
						// passed on covers the take as it ends.
						if (checkVoiceFile()) {
							mAudioRecordInstance.setRecording(false);
						}
						
						Intent intent = new Intent(RecordCardActivity.this, EditVoiceCardActivity.class);
						// The duration is rounded up to whole seconds, e.g. 4.2 s becomes 5.
						builder.duration((int)Math.ceil(mAudioRecordInstance.getRecordTime()));
						intent.putExtra("arg_upload_param", builder.build());
						intent.putExtra("topic", title);
						startActivity(intent);
					}
				});
	}
	
	public void loadDataFromServer() {
		// Compared in uptime milliseconds, the same clock cacheMaterialList stores.
		if (SystemClock.uptimeMillis() - Variable.material_TimeStmp > TEN_MIN) {
			queryMaterialList();
		}
	}

	private void queryMaterialList() {
		showNetDialog();
		
		request.queryMaterialList(Integer.valueOf(loginManager.getUid()), new SnailRequest.SnailCallback<MaterialItem>() {

			@Override
			public void onSuccess(MaterialItem result) {
				
				MaterialInfos data = result.getData();
				if (data != null) {
					// 加载最新数据
					List<MaterialInfo> list = data.getList();
					// Only the first material sets the background; the whole list is still cached
					// below.
					showContent(list);
					closeNetDialog();
					
					cacheMaterialList(list);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage) {
				closeNetDialog();
			}
		});
	}

	/**
	 * 加载最新的素材数据
	 * @param list 最新素材数据
	 */
	private void showContent(List<MaterialInfo> list) {
		// An empty list leaves the builder and the background as they were.
		if (!list.isEmpty()) {
			MaterialInfo materialInfo = list.get(0);
			updateRequestParams(materialInfo.getSmallPicUrl(), materialInfo.getPicType(), materialInfo.getPicUrl());
			
			loadBgPicture(materialInfo.getPicUrl(), materialInfo.getPicType());
		} 
	}

	private void loadBgPicture(String url, int pictype) {
		if (pictype == GIF) {
			// DiskCacheStrategy.SOURCE keeps the original GIF data on disk; still images use
			// Glide's default disk caching.
			requestManager.load(url)
			.asGif()
			.placeholder(R.drawable.default_banner)
			.error(R.drawable.default_banner)
			.crossFade()
			.centerCrop()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(mImage);
		} else {
			requestManager.load(url)
			.placeholder(R.drawable.default_banner)
			.error(R.drawable.default_banner)
			.crossFade()
			.centerCrop()
			.into(mImage);
		}
	}

	/**
	 * save material into local file
	 * @param materialInfos Material list
	 */
	public void cacheMaterialList(final List<MaterialInfo> materialInfos) {
		// The write runs in onRun, and onSuccess then records the uptime that loadDataFromServer
		// checks against TEN_MIN.
		new SimpleBackgroundTask<Void>(this) {
			protected Void onRun() {
				if (!materialInfos.isEmpty()) {
					MaterialInfo materialInfo = materialInfos.get(0);
					StringBuilder sbStr = new StringBuilder();
					// This is the layout setUpView splits on ";": index 0 picUrl, index 1 small
					// picture URL, index 2 picType, which is an int and so never empty.
					sbStr
					.append(materialInfo.getPicUrl())
					.append(";")
					.append(materialInfo.getSmallPicUrl())
					.append(";")
					.append(materialInfo.getPicType());
					
					loginManager.setFirstMaterial(MATERIAL_KEY, sbStr.toString());
					
					Util.object2File(materialInfos, fileUtils.getMaterialCacheFile(RecordCardActivity.this).getAbsolutePath());
				}
				return null;
			}

			@Override
			protected void onSuccess(Void result) {
				Variable.material_TimeStmp = SystemClock.uptimeMillis();
			}
		}.execute();
	}

	// 设置控件
	private void setUpView() {
		
		// Next and play stay disabled until a take reaches MINLEN seconds.
		updateNextButton(false, R.color.font_middle_gray);
		mPlayButton.setEnabled(false);
		
		mProgressBar.setMax(MAX);
		mIndicator.setMax(MAX);
		// 加载最近的设置的背景数据
		String material = loginManager.getFirstMaterial(MATERIAL_KEY);
		String picUrl = null;
		// Type 1 is the default when nothing is cached or the type field is empty, so the picture
		// loads as a still.
		int pictype = 1;
		if (!Util.isStringEmpty(material)) {
			String[] arr = material.split(";");
			
			picUrl = arr[0];
			
			if (!TextUtils.isEmpty(arr[2])) {
				pictype = Integer.valueOf(arr[2]);
			}
			
			String thumbnialUrl = arr[1];
			
			updateRequestParams(thumbnialUrl, pictype, picUrl );
		} 
		
		// Runs even with no cache, then with a null URL and type 1.
		loadBgPicture(picUrl, pictype);
	}

	// 录音或停止
	@OnClick(R.id.record_record_button)
	public void onClickRecord() {
		// To stop, the button is reset first, then stopRecordVoice measures and keeps or discards
		// the take, then the timer is cancelled.
		if (status == PREPARE_RECORD) {
			// 清除在线房间播放状态
			clearRoomState();

			performRecord();
		} else {
			updateRecordStatus();
			stopRecordVoice();// stop record voice
			cancelCountTime();
		}
	}

	/**
	 * 清除在线房间播放状态
	 */
	private void clearRoomState() {
		// The event and VoiceController.channelId are both given -1L, and auto play is turned off,
		// before recording starts.
		EventBus.getDefault().post(new UpdateChatRoomEvent(-1L));
		
		// 设置软件处于非自动播放状态 null
		VoiceController.isAutoPlay = false;
		VoiceController.channelId = -1L;
		
		//取消自动播放
		VoiceController.getInstance().clear();
	}

	private void updateRecordStatus() {
		status = PREPARE_RECORD;
		mRecordButton.setImageResource(R.drawable.btn_mid_start);
	}

	// record voice
	private void performRecord() {
		
		//重置录音ui
		resetRecordStatus();
		//更新录音控件状态
		updateRecordingStatus();
		// 取消语音播放
		cancelDownload();
		stopPlayVoice();
		removeVoiceFile();
		createVoiceFile();
		startRecordVoice();
		startCountTime();
	}

	// cancel current speex play
	private void cancelDownload() {
		Intent intent = new Intent(this, MediaPlaybackService.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("cmd_stop", true);
		intent.putExtras(bundle);
		startService(intent);
	}

	private void updateRecordingStatus() {
		status = RECORDING;
		mRecordButton.setImageResource(R.drawable.btn_mid_stop);
		mPlayButton.setEnabled(false);
		updateNextButton(false, R.color.font_middle_gray);
	}

	// play record voice
	@OnClick(R.id.record_play_button)
	public void onClickPlay() {
		// pause recording voice
		stopRecordVoice();

		cancelCountTime();

		updateRecordStatus();

		// Playback progress restarts at zero; the first tick follows one second later.
		playlen = 0;
		updateSecondaryProgress(playlen);

		startPlayVoice();

		mHandler.sendEmptyMessageDelayed(REQUEST_CODE_1, PERIOD_TIME);
	}

	/**
	 * select material
	 */
	@OnClick(R.id.record_select_material)
	public void onClickSelectMaterial() {
		Intent intent = new Intent(this, MaterialListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * select image from local gallery
	 */
	@OnClick(R.id.record_select_pic)
	public void onClickSelectPic() {
		openGallery();
	}
	
	
	public void startRecordVoice() {
		// A new recorder is made for each take; it writes to voiceFile and gets mHandler, whose
		// cases 5 and 6 handle its failures.
		mAudioRecordInstance = new AudioRecordHandler(
				voiceFile.getAbsolutePath(), mHandler);
		Thread th = new Thread(mAudioRecordInstance);
		th.start();
		mAudioRecordInstance.setRecording(true);
	}

	private void createVoiceFile() {
		// get record file path
		uFilePath = fileUtils.getPath2UFile(loginManager.getUid(), "vc/f/", ".spx");
		
		Log.i(TAG, "path = " + uFilePath);
		
		voiceFile = fileUtils.getVoiceFileByUrl(RecordCardActivity.this, "http://voice-files.example/" + uFilePath);
		
		builder.voiceLocalPath(voiceFile.getAbsolutePath()).voiceUrl(uFilePath);
	}

	public void stopRecordVoice() {
		if (mAudioRecordInstance != null) {
			mAudioRecordInstance.setRecording(false);
			// Rounding up means a 2.1 s take counts as 3 and is kept, while 1.9 s counts as 2 and
			// is discarded.
			recordTime = (int) Math.ceil(mAudioRecordInstance.getRecordTime());
			//如果录音时间大于最小录音时间，可以播放录音
			if (recordTime >= MINLEN) {
				mPlayButton.setEnabled(true);
				// updateProgress subtracts from MAX again, so MAX - recordTime shows exactly
				// recordTime, e.g. 297 gives 3.
				updateProgress(MAX - recordTime);
			} else {
				// A short take is discarded: toast, delete the file, clear the builder's voice
				// fields, zero the progress views.
				showToast(this, getString(R.string.The_recording_time_is_too_short));
				recordTime = 0;
				removeVoiceFile();
				resetRecordStatus();
			}
		}
	}

	private void resetRecordStatus() {
		mProgressBar.setSecondaryProgress(0);
		mProgressBar.setProgress(0);
		mIndicator.setSecondaryProgress(0);
		mIndicator.setProgress(0);
		mDuration.setText(R.string.record_init_duration);
		
		playlen = 0;
	}

	private void startPlayVoice() {
		// Does nothing when no take exists or it was discarded.
		if (voiceFile != null && voiceFile.exists()) {
			mAudioPlayer.startPlay(voiceFile.getAbsolutePath());
		}
	}

	private void stopPlayVoice() {
		mAudioPlayer.stop();

		removeMessage();
	}

	public boolean checkVoiceFile() {
		return voiceFile != null && voiceFile.exists();
	}

	public void removeVoiceFile() {
		if (checkVoiceFile()) {
			voiceFile.delete();
			// With voiceFile null, checkVoiceFile stays false, so back no longer asks for
			// confirmation.
			voiceFile = null;
			
			builder.voiceLocalPath(null).voiceUrl(null);
		}
	}

	public void updateNextButton(boolean onOff, int resId) {
		mNextButton.setClickable(onOff);
		// 设置文字颜色
		mNextButton.setTextColor(getResources().getColor(resId));
	}

	// open gallery
	private void openGallery() {
		Intent intent = new Intent(RecordCardActivity.this, GalleryActivity.class);
		intent.setAction("action_pick");
		startActivity(intent);
	}
	
	// update progressbar
	public void updateProgress(int seconds) {
		// seconds is the time left; len is the time recorded, e.g. 300 - 296 = 4.
		int len = MAX - seconds;

		if (DEBUG)
			Log.i(TAG, " len =+" + len + ">>>>seconds = " + seconds
					+ ">>>>mpromax=" + mProgressBar.getMax());

		// Once len reaches 3, next turns clickable and white and play is enabled; below that both
		// keep their current state.
		if (len >= MINLEN) {
			updateNextButton(true, R.color.white);
			mPlayButton.setEnabled(true);
		}
		mProgressBar.setProgress(len);
		mIndicator.setProgress(len);
		
		String durationStr = Util.getFormatStr(this, R.string.record_duration, DateTimeUtil.convertTimeStr(len));
		mDuration.setText(durationStr);
	}
	
	//update voice play progress
	private void updateSecondaryProgress(int playlen){
		// Clamped twice: the text shows at most recordTime, and the secondary bars never pass the
		// primary progress.
		if(playlen > recordTime){
			playlen = recordTime;
		}
		
		String durationStr = Util.getFormatStr(this, R.string.record_play_duration, DateTimeUtil.convertTimeStr(playlen), DateTimeUtil.convertTimeStr(recordTime));
		mDuration.setText(durationStr);
		
		int progress = mProgressBar.getProgress();
		if(playlen > progress){
			playlen = progress;
		}
		mIndicator.setSecondaryProgress(playlen);
		// update progress
		mProgressBar.setSecondaryProgress(playlen);
	}
	
	private void removeMessage(){
		//移除播放进度信息
		mHandler.removeMessages(REQUEST_CODE_1);
	}
	
	//启动录音计时器
	private void startCountTime(){
		recordTimeCount.start();
	}
	
	//取消录音计时器计时
	private void cancelCountTime(){
		recordTimeCount.cancel();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pauseAllStatus();
		
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	private void pauseAllStatus() {
		// Acts only when a recording file exists; otherwise pausing leaves every state untouched.
		if (checkVoiceFile()) {
			// 停止录音
			stopRecordVoice();
			
			//更新录音按钮状态
			updateRecordStatus();
			
			//停止语音播放
			stopPlayVoice();

			//停止录音计时器
			cancelCountTime();
			
			removeMessage();
		}
	}

	@Override
	protected void goBack() {
		// With a take present, recording and playback are halted and the user must confirm before
		// leaving; otherwise the base behaviour runs.
		if (checkVoiceFile()) {
			pauseAllStatus();
			
			showCancelEditDialog();
		} else {
			super.goBack();
		}
	}

	/**
	 * 返回键功能
	 */
	@Override
	public void onBackPressed() {
		// Same rule as goBack, applied to the hardware back key.
		if (checkVoiceFile()) {
			// 取消播放
			pauseAllStatus();
			
			showCancelEditDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	

	private void showCancelEditDialog() {
		final ConfirmCancelDialog dialog = new ConfirmCancelDialog(this, R.style.menuDialog);
		dialog.setConfirmText(getString(R.string.edit_profile_continue_edit));
		dialog.setCancelText(getString(R.string.edit_profile_cancel_edit));
		dialog.setTitle(getString(R.string.record_cancel));
		
		dialog.show();
		
		dialog.setCancelListener(new View.OnClickListener() {
			public void onClick(View v) {
				//移除用户临时设置的信息
				SharePreferencesSettings.removeValue(RecordCardActivity.this, "voiceDesc");
				SharePreferencesSettings.removeValue(RecordCardActivity.this, "weixinCircle");
				SharePreferencesSettings.removeValue(RecordCardActivity.this, "tags");
				
				//移除本地临时录音文件
				removeVoiceFile();
				
				dialog.dismiss();
				
				finish();
			}
		});
		
		dialog.setConfirmListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	// display alert dialog
	private void showPermissionDialog() {
		final ConfirmCancelDialog dialog = new ConfirmCancelDialog(this, R.style.menuDialog);
		
		dialog.setConfirmText(getString(R.string.ok));
		dialog.setCancelText(getString(R.string.cancel));
		dialog.setTitle(getString(R.string.edit_voice_record_permission));
		
		dialog.show();
		
		dialog.setCancelListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setConfirmListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming opens the accessibility settings screen.
				Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
				startActivity(intent);
			}
		});
	}
	
	public void onEventMainThread(SelectPicEvent event) {
		boolean isUploadToUFile = event.isUploadToUFile();
		if (isUploadToUFile) {
			//图片ufile地址
			String picUrl = fileUtils.getPath2UFile(loginManager.getUid(), "vc/co/", ".png");
			String thumbnailUrl = picUrl + "?iopcmd=thumbnail&type=1&scale=35";
			updateRequestParams(thumbnailUrl, picUrl, event.getPicPath());
	
			loadBgPicture("file://" + event.getPicPath(),1);
		} else {
			updateRequestParams(event.getThumbnailUrl(), event.getPicType(), event.getPicUrl());
			
			loadBgPicture(event.getPicUrl(), event.getPicType());
		}
	}
	
	private void updateRequestParams(String thumbnailUrl, String picUrl, String picPath) {
		// Local picture: picSort 1, picType 1, upload flag true, plus the local path to upload
		// from.
		builder.picPath(picPath)
		.picUrl(picUrl)
		.picSort(1)
		.picType(1)
		.thumbnailUrl(thumbnailUrl)
		.isUploadPic(true);
	}
	
	private void updateRequestParams(String thumbnailUrl, int picType, String picUrl) {
		// Server material: picSort 2, the material's own type, upload flag false.
		builder.thumbnailUrl(thumbnailUrl)
		.picSort(2)
		.picType(picType)
		.picUrl(picUrl)
		.isUploadPic(false);
	}
	
	// receive broatcast
	public void onEventMainThread(FinishActivityEvent event) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		
		// The player is cleared only when a take still exists; any exception is printed and
		// ignored, so onDestroy still completes.
		if(checkVoiceFile()){
			try {
				mAudioPlayer.clear();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case REQUEST_CODE_1 :
				// Removes any queued copy, so only one tick is pending at a time.
				removeMessages(REQUEST_CODE_1);
				playlen ++;
				int current = mProgressBar.getProgress();
				// Example: a 5 s take has progress 5, so ticks show playlen 1 to 5; at playlen 6
				// nothing is reposted and the chain stops.
				if(current >= playlen){
					updateSecondaryProgress(playlen);
					sendEmptyMessageDelayed(REQUEST_CODE_1, PERIOD_TIME);
				}
				break;
				// 5: no record permission, 6: record error
				case 5:
				case 6:{
					clearRecordingStatus();
					
					if(msg.what == 5){
						showPermissionDialog();
					}
				}
				break;
				
			}
		}
	};
	
	////清除录音控件不正常状态
	private void clearRecordingStatus(){
		// Returns the screen to its unrecorded state: status PREPARE_RECORD, recordTime 0, no
		// file, zeroed progress, timer stopped.
		updateRecordStatus();
		
		mAudioRecordInstance.setRecording(false);
		
		recordTime = 0;
		
		removeVoiceFile();
		
		resetRecordStatus();
		
		cancelCountTime();
	}
	
	//录音计时器
	class RecordTimeCount extends CountDownTimer{

		/**
		 * 
		 * @param millisInFuture
		 *            The number of millis in the future from the call to start()
		 *            until the countdown is done and onFinish() is called.It is
		 *            also the interval along the way to receive onTick(long)
		 *            callbacks.
		 * @param countDownInterval
		 *            The interval along the way to receive onTick(long)
		 *            callbacks.
		 */

		public RecordTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At five minutes the bars are drawn at MAX and the take is stopped and checked the
			// same way as a manual stop.
			updateProgress(0);
			updateRecordStatus();
			stopRecordVoice();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down: 296500 ms left gives 296, so updateProgress shows 4
			// seconds recorded.
			updateProgress((int) (millisUntilFinished / PERIOD_TIME));
			
		}
		
	}
}
