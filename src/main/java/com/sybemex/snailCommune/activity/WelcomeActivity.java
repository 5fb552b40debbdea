/*
 * Splash screen that plays one of two intro animations, starts background data loads, and then
 * opens the introduction, login or main screen. onCreate runs its setup steps in a fixed order.
 * init sets mContext and loginManager, which the later steps and the handlers read. initData
 * compares the stored "app_introd_flag" with the app's version code to choose which animation to
 * run on animationHandler. Both animations end by posting 323 to mainHandler, and 323 repeats the
 * version check to pick the next activity. onStart runs run() on a new thread to fill the shared
 * screen-size values, and onDestroy drops queued messages from all three handlers.
 */
package com.sybemex.snailCommune.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.MainManager;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.sybemex.snailCommune.util.ApplicationUtil;
import com.sybemex.snailCommune.util.ChannelUtil;
import com.sybemex.snailCommune.util.DensityUtil;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.NetWorkUtil;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.ShortCutUtil;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class WelcomeActivity extends BaseActivity implements Runnable {
	private static String MASTERSECRET = "";
	private String TAG = WelcomeActivity.class.getSimpleName();

	@Bind(R.id.animate_iv)
	ImageView animateIv;
	@Bind(R.id.next_iv)
	ImageView nextIv;
	@Bind(R.id.main_iv)
	ImageView mainIv;
	Context mContext;
	private SimpleDateFormat formatter = null;
	private Date curDate = null;
	private String appkey = "";
	private String appsecret = "";
	private String appid = "";

	/**
	 * Messages 310, 311 and 321 only forward to 323. Every 323 that arrives does the version check
	 * and starts a new activity.
	 */
	private Handler mainHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 310:
			case 311:
				mainHandler.sendEmptyMessage(323);
				break;
			case 321:
				mainHandler.sendEmptyMessage(323);
				break;
			case 323:
				SharePreferencesSettings settings = new SharePreferencesSettings();
				// A stored value that differs from the current version code, including the default
				// 0 when nothing was saved, sends the user to the introduction. A home-screen
				// shortcut is added first.
				int version = settings.getIntValue(mContext,
						"app_introd_flag", 0);
				if (version != ApplicationUtil.getVersionCode(mContext)) {
					setShortCut();
					Intent introIntent = new Intent();
					introIntent.setClass(WelcomeActivity.this, IntroductionActivity.class);
					startActivity(introIntent);
					finish();
				} else {
					Intent intent = new Intent();
					LoginManager loginManager = new LoginManager(mContext);
					// An empty stored uid opens login. Otherwise MainActivity opens with the
					// CLEAR_TOP and NEW_TASK flags. In both branches finish() removes the splash
					// so Back cannot return to it.
					if (TextUtils.isEmpty(loginManager.getUid())) {
						intent.setClass(WelcomeActivity.this, LoginActivity.class);
					} else {
						intent.setClass(WelcomeActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					startActivity(intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	private LoginManager loginManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ButterKnife.bind(this);
		// init must run first, because initData, setChannel and the handlers read mContext and
		// loginManager.
		init();
		initView();
		initSDCardPath();
		initData();
		initGetuiPush();
		setChannel();
		MobclickAgent.updateOnlineConfig(mContext);


		Main.getInstance().startLocationTimerTask();
	}

	private void init() {
		mContext = this;
		loginManager = new LoginManager(mContext);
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
	}

	private void setChannel() {
		String channel = ChannelUtil.getChannelFromApk(mContext);
		// When no channel can be read from the APK, a fixed name is used instead, and that same
		// value goes to both analytics services.
		if (TextUtils.isEmpty(channel)) {
			channel = "ozoo";
		}
		/**
		 * 提供给友盟统计用的
		 */
		AnalyticsConfig.setChannel(channel);
		/**
		 * 提供给百度统计用的
		 */
		StatService.setAppChannel(mContext, channel, true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView() {
		// getActionBar exists only from API 11, hence the version check. The null check covers
		// themes that have no action bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = super.getActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}
	}

	private void setShortCut() {
		ShortCutUtil shortCutUtil = new ShortCutUtil();
		// The check prevents a duplicate shortcut each time a new version shows the introduction.
		if (!shortCutUtil.hasShortcut(this)) {
			shortCutUtil.addShortcut(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// run() executes on a fresh background thread every time the activity starts, so the setup
		// in run() repeats on each onStart.
		new Thread(this).start();
	}

	@Override
	public void run() {
		MainManager.init(this);
		NetWorkUtil.initNetworkInfo(getApplicationContext());// 定义当前网络类型
		NetWorkUtil.getNetworkType(getApplicationContext());// 设置当前网络类型
		Variable.Size.STATUS_HEIGHT = DensityUtil.dipToPixels(this, 25);
		// 初始化屏幕尺寸
		Variable.Size.CONTENT_HEIGHT = Variable.Size.SCREEN_HEIGHT - Variable.Size.STATUS_HEIGHT;
		// Known widths map to a size class: 240 gives 1, 320 gives 2, 480 gives 3 when the height
		// is 800 and 4 otherwise, and 640 gives 5. Any other width leaves SCREEN_SIZE unchanged.
		switch (Variable.Size.SCREEN_WIDTH) {
		case 240:
			Variable.Size.SCREEN_SIZE = 1;
			break;
		case 320:
			Variable.Size.SCREEN_SIZE = 2;
			break;
		case 480:
			if (Variable.Size.SCREEN_HEIGHT == 800) {
				Variable.Size.SCREEN_SIZE = 3;
			} else {
				Variable.Size.SCREEN_SIZE = 4;
			}
			break;
		case 640:
			Variable.Size.SCREEN_SIZE = 5;
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press (repeat count 0) is consumed so it cannot interrupt the splash.
		// Repeated key events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		int version = SharePreferencesSettings.getIntValue(mContext,
				"app_introd_flag", 0);
		// This is the same check that message 323 makes. A new version plays the upgrade frames
		// starting at message 1. Otherwise the welcome fade (message 4) plays and an ad is
		// requested that may replace the main image.
		if (version != ApplicationUtil.getVersionCode(mContext)) {
			animationHandler.sendEmptyMessage(1);
		} else {
			animationHandler.sendEmptyMessage(4);
			getAd();
		}

		// These loads start whichever animation plays. The city and brand lists are requested only
		// when nothing is cached yet.
		loginManager.loadChannelList(true, true);
		loginManager.getDataCodeList();

		if (Util.isStringEmpty(SharePreferencesSettings.getStringValue(WelcomeActivity.this, "cityList"))) {
			getCityList();
		}
		if (Util.isStringEmpty(loginManager.getBrandList())) {
			loginManager.queryBrandList();
		}

	}

	private void initSDCardPath() {
		try {
			// The app's SD-card directory and its contents are deleted on every launch, then
			// recreated empty. Any exception, such as missing storage, is printed and ignored so
			// startup continues.
			FileUtils.RecursionDeleteFile(new File(FusionCode.SDCARD_FILE_PATH));
			File sdcardfile = new File(FusionCode.SDCARD_FILE_PATH);
			if (!sdcardfile.exists()) {
				sdcardfile.mkdirs();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initGetuiPush() {
		String packageName = getApplicationContext().getPackageName();
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// PUSH_APPKEY is read with get and toString so that a non-string value still becomes
			// text, and a missing key leaves appkey null. The push SDK is initialized even if the
			// lookup fails.
			if (appInfo.metaData != null) {
				appid = appInfo.metaData.getString("PUSH_APPID");
				appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
				appkey = (appInfo.metaData.get("PUSH_APPKEY") != null) ? appInfo.metaData.get("PUSH_APPKEY").toString() : null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		PushManager.getInstance().initialize(getApplicationContext());
	}

	/**
	 * Steps run by chaining delayed messages. Message 1 shows the first frame, 2 follows 1200 ms
	 * later, and 3 fades in nextIv after another 500 ms. Message 4 fades in mainIv over 1000 ms.
	 * Navigation therefore comes about 1200 + 500 + 1500 = 3200 ms after message 1, or 1500 ms
	 * after message 4.
	 */
	Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				animateIv.setImageResource(R.drawable.upgrade_1);
				animationHandler.sendEmptyMessageDelayed(2, 1200);
				break;
			case 2:
				animateIv.setImageResource(R.drawable.upgrade_2);
				animationHandler.sendEmptyMessageDelayed(3, 500);
				break;
			case 3:
				AlphaAnimation anim = new AlphaAnimation(0, 1);
				anim.setDuration(300);
				// Without setFillAfter the view would snap back to its pre-animation transparency
				// once the fade ends.
				anim.setFillAfter(true);
				nextIv.setVisibility(View.VISIBLE);
				nextIv.startAnimation(anim);
				mainHandler.sendEmptyMessageDelayed(323, 1500);
				break;
			case 4:
				AlphaAnimation mainAnim = new AlphaAnimation(0, 1);
				mainAnim.setDuration(1000);
				mainAnim.setFillAfter(true);
				mainIv.startAnimation(mainAnim);
				mainIv.setImageResource(R.drawable.welcome);
				mainHandler.sendEmptyMessageDelayed(323, 1500);
				break;
			default:
				break;
			}
		}
	};

	private void getAd() {
		HomeRequest request = new HomeRequest();
		// Only what 300 is handled. The reply must parse as JSON with isSuccess "T" and
		// data.status 1 before adUrl is loaded into mainIv over the welcome image. Any parse or
		// cast failure is printed, and the welcome image stays.
		request.getAd(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int what = msg.what;
				Object object = msg.obj;

				switch (what) {
					case 300:
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							Map<String, Object> jsonMap = objectMapper.readValue((String) object,
									Map.class);
							final String isSuccess = jsonMap.get("isSuccess").toString();
							if ("T".equals(isSuccess)) {
								Map<String, Object> data = (Map) jsonMap.get("data");
								// A missing status fails on unboxing, and the catch below absorbs
								// it.
								int status = (Integer) data.get("status");
								if (status == 1) {
									String adUrl = Util.toString(data.get("adUrl"));
									Glide.with(WelcomeActivity.this).load(adUrl).crossFade()
											.fitCenter().into(mainIv);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
				return false;
			}
		}));
	}

	/**
	 * 获取全国城市列表
	 */
	private void getCityList() {
		final LoginRequest mLoginRequest = new LoginRequest();
		mLoginRequest.getCityList(getCityListHandler);
	}

	Handler getCityListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Object object = msg.obj;
			switch (msg.what) {
				case 300:
					// Parsing and saving the list run in an AsyncTask, so large responses do not
					// block the main thread.
					new AsyncTask<Void, Void, Void>() {
						@SuppressWarnings("unchecked")
						@Override
						protected Void doInBackground(Void... params) {
							try {
								ObjectMapper objectMapper = new ObjectMapper();
								Map<String, Object> jsonMap = objectMapper.readValue((String) object, Map.class);
								final String isSuccess = jsonMap.get("isSuccess").toString();
								if ("T".equals(isSuccess)) {
									List<Map<String, Object>> cityListAlls = (List<Map<String, Object>>) jsonMap.get("dataList");
									// The full dataList is cached as JSON under "cityList", the
									// key that initData checks to skip this request on later
									// launches.
									SharePreferencesSettings.setStringValue(WelcomeActivity.this, "cityList",
											objectMapper.writeValueAsString(cityListAlls));
									if (!Util.isStringEmpty(Variable.city)) {
										for (Map<String, Object> map : cityListAlls) {
											List<Map<String, Object>> cityList =
													(List<Map<String, Object>>) map.get("cityList");
											for (Map<String, Object> map2 : cityList) {
												// Variable.city is used as a regex prefix, so "Shen"
												// matches "Shenzhen". The first match across all
												// provinces sets the shared city code, province code
												// and province name, and the return stops the
												// search.
												if (map2.get("cityName").toString().matches("^" + Variable.city + ".*$")) {
													Variable.cityCode = map2.get("cityCode").toString();
													Variable.provinceCode = map2.get("provinceCode").toString();
													Variable.province = map.get("provinceName").toString();
													return null;
												}
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}
					}.execute();
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clearing pending messages stops a delayed 323 from opening another screen after this
		// activity is destroyed.
		if (animationHandler != null) {
			animationHandler.removeCallbacksAndMessages(null);
		}
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		if (getCityListHandler != null) {
			getCityListHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
