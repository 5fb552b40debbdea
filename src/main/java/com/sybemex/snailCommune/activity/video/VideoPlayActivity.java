/*
 * Plays one camera point's live stream and shows its download rate and, when not on Wi-Fi, an
 * estimate of the data used. initData shows the preview image built from the "pic" extra and
 * titles the screen. Tapping playBtn asks VideoRequest for the stream, and the reply's "output"
 * url is decoded by PEMUrl and handed to PEMVideoView. The player listeners and VideoFlowTimerTask
 * share allspeed and zhenspeed: each frame adds to both, the timer reports and clears zhenspeed
 * through speedHandler each second, and completion reports allspeed. onPause and completion stop
 * playback, errors stop the timer, and all three bring back the preview and play button.
 */
package com.sybemex.snailCommune.activity.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.service.request.VideoRequest;
import com.sybemex.snailCommune.util.NetWorkUtil;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import dorvaza.pem.sdk.PEMInfo;
import dorvaza.pem.sdk.PEMSDK;
import dorvaza.pem.sdk.PEMUrl;
import dorvaza.pem.sdk.PEMVideoView;

import org.codehaus.jackson.map.ObjectMapper;

public class VideoPlayActivity extends BaseActivity {

	private Context mContext;
	ImageView msgIV;
	private Button playBtn;
	private String pointNo;
	private String pointDisplayName;

	private PEMInfo purl;
	private PEMVideoView PEMVideoView;
	private TextView speedTV;

	private VideoFlowTimerTask videoFlowTimerTask = null;
	/**
	 * Sum of every frame's getNetSpeed value since the stream was prepared; it is divided by 1024
	 * for the completion message.
	 */
	private double allspeed = 0;// 总流量
	/**
	 * Sum since the last timer tick; run() turns it into the k/s text and resets it to zero.
	 */
	private double zhenspeed = 0;// 一秒间隔的

	String pic="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_video_play);

		mContext = this;

		initView();
		initData();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
		stopVideo();
	}

	private void initView() {
		PEMVideoView = (PEMVideoView) findViewById(R.id.PEMVideoView);
		PEMVideoView
				.setOnErrorListener(new PEMSDK.OnErrorListener() {
					@Override
					public void onError(PEMSDK arg0, int arg1, Exception arg2) {
						try {
							// An error stops only the rate timer, shows the preview and play
							// button again and closes the wait dialog. Codes 0, 2, -601 and -618
							// also get a timeout toast.
							stopVideoTimer();
							msgIV.setVisibility(View.VISIBLE);
							playBtn.setVisibility(View.VISIBLE);
							closeNetDialog();
							if (arg1 == 0 || arg1 == 2 || arg1 == -601
									|| arg1 == -618) {
								showToast(mContext, "网络链接超时，请稍后重试！");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		PEMVideoView
				.setOnVideoSizeChangedListener(new PEMSDK.OnVideoSizeChangedListener() {
					@Override
					public void onRectUpdate(PEMSDK arg0,
							int arg1, int arg2) {
						try {
							closeNetDialog();
							// A size report means frames are arriving, so the wait dialog closes
							// and the rate timer starts. The null check keeps later size changes
							// from starting a second timer.
							if (videoFlowTimerTask == null) {
								videoFlowTimerTask = new VideoFlowTimerTask();
								videoFlowTimerTask.start();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});

		PEMVideoView
				.setOnPreparedListener(new PEMSDK.OnPreparedListener() {
					@Override
					public void onPrepared(PEMSDK arg0) {
						try {
							msgIV.setVisibility(View.GONE);
							playBtn.setVisibility(View.GONE);
							// The total is reset when a stream is prepared, so the completion
							// estimate covers only this playback.
							allspeed = 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		PEMVideoView
				.setOnCompletionListener(new PEMSDK.OnCompletionListener() {
					@Override
					public void onCompletion(PEMSDK arg0) {
						try {
							// The estimate is shown only when not on Wi-Fi and only if some
							// traffic was counted. Example: allspeed 51200 gives 51200/1024 = 50,
							// formatted as "50.00".
							if (!NetWorkUtil.isWiFiConntected(mContext)) {
								if (allspeed > 0) {
									// 单位化
									String allspeedstr = new DecimalFormat(
											"#.00").format(allspeed / 1024);
									showToast(mContext, "本次播放消耗流量约："
											+ allspeedstr
											+ "k\n仅供参考，以运营商数据为准");
								}
							}
							closeNetDialog();
							// Message 3 makes speedHandler stop the view, clear the rate text and
							// reset allspeed.
							speedHandler.sendMessage(speedHandler
									.obtainMessage(3, null));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		PEMVideoView
				.setOnFrameUpdateListener(new PEMSDK.OnFrameUpdateListener() {
					@Override
					public void onFrameUpdate(PEMSDK arg0, byte[] arg1) {
						try {
							double nowspeed = arg0.getNetSpeed();
							allspeed += nowspeed;
							zhenspeed += nowspeed;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		speedTV = (TextView) findViewById(R.id.speedTV);

		playBtn = (Button) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(this);
		msgIV = (ImageView) findViewById(R.id.msgIV);
	}

	private void initData() {
		pointNo = getIntent().getStringExtra("pointNo");
		pointDisplayName = getIntent().getStringExtra("pointDisplayName");
		// The preview address is a fixed prefix joined to the "pic" path passed by
		// AreaListActivity, which lists only points with a non-empty pic.
		pic = "http://images.example/app"+getIntent().getStringExtra("pic");
		// 配置预览图片的显示参数。
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The preview is cached in memory and on disk and decoded as RGB_565, which uses two bytes
		// per pixel.
		ImageLoader.getInstance().displayImage(pic, msgIV, options);
		showTop(pointDisplayName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == playBtn) {
			playBtn.setVisibility(View.GONE);
			// The play button stays hidden and the wait dialog stays open until the reply comes; a
			// failure in the callback brings the button back.
			showNetDialog();
			VideoRequest vr = new VideoRequest();
			// 去接口获取URL
			if (pointNo.length() != 8) {
				pointNo = "0000" + pointNo;
			}
			vr.getTrafficVideo(pointNo, new Handler(new Handler.Callback() {
				@SuppressWarnings("unchecked")
				@Override
				public boolean handleMessage(Message msg) {
					// The dialog closes for every reply. The reply text must be JSON holding
					// output.url; if it is not, the exception path shows playBtn again.
					closeNetDialog();
					Object obj = msg.obj;
					String url = obj.toString();
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						Map<String, Object> map = objectMapper.readValue(url,
								Map.class);
						Map<String, Object> outMap = (Map<String, Object>) map
								.get("output");
						url = (String) outMap.get("url");

						purl = PEMUrl.Decode(url).info;
						System.out.println("purl=" + purl);
						PEMVideoView.setCacheTime(5000);
						PEMVideoView.setVideoInfo(purl);
						PEMVideoView.start();
					} catch (Exception e) {
						e.printStackTrace();
						playBtn.setVisibility(View.VISIBLE);
					}
					return false;
				}
			}));

		}
	}

	/**
	 * The Handler is made on the main thread when the activity is built, so messages from the
	 * timer thread update the UI there. Message 1 shows a rate, 3 ends playback after completion,
	 * and 4 stops and closes the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler speedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;
			if (msg.what == 1) {
				// 实时流量
				if (obj != null && !Util.isStringEmpty(obj.toString())) {
					speedTV.setText(obj.toString() + "k/s");
				}
			} else if (msg.what == 3) {
				// 仅仅关闭
				stopVideo();
				playBtn.setVisibility(View.VISIBLE);
				speedTV.setText("");
				allspeed = 0;
			} else if (msg.what == 4) {
				// 仅仅关闭
				stopVideo();
				playBtn.setVisibility(View.VISIBLE);
				closeNetDialog();
			}
		}
	};

	/**
	 * Called by onPause and by message 3. It stops the stream, cancels the rate timer and shows
	 * the preview image and play button again.
	 */
	private void stopVideo() {
		if (null != PEMVideoView) {
			PEMVideoView.stop();
		}
		stopVideoTimer();
		msgIV.setVisibility(View.VISIBLE);
		playBtn.setVisibility(View.VISIBLE);
	}

	private void stopVideoTimer() {
		// Clearing the field lets the size-change listener start a fresh task on the next
		// playback, since a cancelled TimerTask cannot be scheduled again.
		if (videoFlowTimerTask != null) {
			videoFlowTimerTask.cancel();
			videoFlowTimerTask = null;
		}
	}

	/**
	 * Owns its own Timer, so cancel stops both the task and the timer thread. It is created when
	 * frames first arrive and dropped by stopVideoTimer.
	 */
	private class VideoFlowTimerTask extends TimerTask {
		private int duration = 1000;
		private Timer timer = new Timer();

		@Override
		public void run() {
			// Nothing is sent for a second with no counted traffic, so the last rate stays on
			// screen. Example: zhenspeed 20480 shows "20.00k/s".
			if (zhenspeed > 0) {
				// 单位化
				String allspeedstr = new DecimalFormat("#.00")
						.format(zhenspeed / 1024);
				speedHandler.sendMessage(speedHandler.obtainMessage(1,
						allspeedstr));
				zhenspeed = 0;// 清零
			}
		}

		private void start() {
			// Runs at once and then every 1000 ms at a fixed rate on the timer's own thread, which
			// is why UI updates go through speedHandler.
			timer.scheduleAtFixedRate(this, new Date(), duration);
		}

		@Override
		public boolean cancel() {
			timer.cancel();
			return super.cancel();
		}
	}

}
