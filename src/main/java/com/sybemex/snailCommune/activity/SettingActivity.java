/*
 * Settings screen that shows the size of the cache folder, checks for a newer app version, and
 * handles taps on the cache, feedback, version, about and logout rows. onCreate binds the views,
 * then initData fills in the cache size and starts an update check whose reply arrives on
 * versionUpgradeHandler. A successful reply is stored in the static AppUpdateManager.versionMap,
 * which both showVersionRedPoint and the version row read. Clearing the cache deletes the cache
 * directory and the user's database rows on a background task. Logout clears user state in the
 * background while the login screen opens at once and this activity finishes.
 */
package com.sybemex.snailCommune.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.jobs.SimpleBackgroundTask;
import com.sybemex.snailCommune.logic.AppUpdateManager;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.LoginOutEvent;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.ApplicationUtil;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.NetWorkUtil;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.ClearCacheDialog;
import com.sybemex.snailCommune.widget.ConfirmCancelDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class SettingActivity extends BaseActivity {

	/**
	 * These two are filled by ButterKnife.bind in onCreate; the fields below are looked up by hand
	 * in initView, so none of them can be used before onCreate reaches those calls.
	 */
	@Bind(R.id.cache_size_txt) TextView cacheSizeTxt;
	@Bind(R.id.cache_ll) LinearLayout cacheLl;

	LinearLayout version_ll;
	LinearLayout feedback_ll;
	LinearLayout about_ll;
	TextView logout_btn;
	ImageView version_red_point;
	TextView version_txt;
	Context mContext;

	LoginManager loginManager;
	private FileUtils fileUtils;

	/**
	 * 版本更新的消息处理
	 */
	private Handler versionUpgradeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only code 300 is acted on, and its obj is cast to a String and parsed as the JSON
			// reply of the update check.
			int what=msg.what;
			Object object=msg.obj;
			switch(what){
				case 300:
				{
					try {
						ObjectMapper mapper = new ObjectMapper();
						//读取Map
						Map<String, Object> map = mapper.readValue((String) object, Map.class);
						// A missing isSuccess key or bad JSON throws here and is caught below,
						// leaving versionMap as it was.
						String isSuccess= map.get("isSuccess").toString();
						// Only a "T" flag stores the data section, so a failed check keeps
						// whatever versionMap already held.
						if("T".equals(isSuccess)){

							// versionMap is static, so the stored data outlives this activity and
							// is read again when the version row is tapped.
							AppUpdateManager.versionMap = (Map<String, Object>) map.get("data");
							showVersionRedPoint();   //版本更新，显示红点
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// bind must come after setContentView, because the bound ids only exist once the layout is
		// inflated.
		ButterKnife.bind(this);
		mContext=this;
		loginManager=new LoginManager(mContext);
		fileUtils = FileUtils.getInstance();
		// initView must run before initData, because initData calls showVersionRedPoint, which
		// uses version_red_point and version_txt from initView.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each analytics resume call is paired with the matching pause call in onPause.
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		showTop("设置");
		version_ll=(LinearLayout) findViewById(R.id.version_ll);
		version_ll.setOnClickListener(this);

		feedback_ll=(LinearLayout) findViewById(R.id.feedback_ll);
		feedback_ll.setOnClickListener(this);

		about_ll=(LinearLayout) findViewById(R.id.about_ll);
		about_ll.setOnClickListener(this);

		version_red_point=(ImageView) findViewById(R.id.version_red_point);
		version_txt=(TextView) findViewById(R.id.version_txt);
		logout_btn=(TextView) findViewById(R.id.logout_btn);
		logout_btn.setOnClickListener(this);
		// cacheLl comes from the ButterKnife binding but still routes its taps to this activity's
		// onClick.
		cacheLl.setOnClickListener(this);
	}

	private void initData() {
		cacheSizeTxt.setText(getCacheSize());
		// Runs before the network check, so data already held in versionMap from an earlier check
		// shows at once; the handler calls it again when a fresh reply arrives.
		showVersionRedPoint();

		//版本更新
		AppUpdateManager appUpdateManager=new AppUpdateManager(mContext);
		appUpdateManager.appCheckUpdate(versionUpgradeHandler);

	}

	public String getCacheSize() {
		File fileCacheDir = fileUtils.getCacheDirectory(this);
		String formatFileSize = fileUtils.getChildFileSize(fileCacheDir);
		fileUtils.resetFileSize();
		return formatFileSize;
	}


	@Override
	public void onClick(View v) {
		// super.onClick runs first for every tap, then the switch handles this screen's rows.
		super.onClick(v);
		switch(v.getId()){
			case R.id.cache_ll:
				final ClearCacheDialog dialog=new ClearCacheDialog(mContext, R.style.menuDialog);
				dialog.show();
				// The listener is attached after show; clearing starts only from that button, and
				// the dialog closes as soon as clearCache starts, not when the deletion finishes.
				dialog.setOnClearClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						clearCache();
						dialog.dismiss();
					}
				});


				break;
			case R.id.feedback_ll:
				Intent feedbackIntent=new Intent();
				// With no uid the user is sent to login and the feedback page is not opened.
				if(Util.isStringEmpty(loginManager.getUid())){
					showToast(mContext, "请先登录");
					feedbackIntent.setClass(mContext, LoginActivity.class);
					startActivity(feedbackIntent);
					break;
				}

				Bundle bundle=new Bundle();
				feedbackIntent.setClass(mContext, WebViewActivity.class);
				// The uid is added to the query string, e.g. uid 42 ends the URL with
				// snail.html?uid=42.
				bundle.putString("url", Variable.SERVER_WEB_URL
						+"snailcms/Mess/FeedBack/snail.html?uid="+loginManager.getUid());
				feedbackIntent.putExtras(bundle);
				startActivity(feedbackIntent);
				break;
			case R.id.version_ll:
				// An empty versionMap means no check has stored data yet, and that case gives the
				// same up-to-date message as an older server version.
				if(!AppUpdateManager.versionMap.isEmpty()){
					int currentVersion = ApplicationUtil.getVersionCode(mContext);
					// Both sides are integer version codes: installed 5 with server 6 offers the
					// update, while a server value of 5 or lower reports the latest version.
					final int newVersion = Integer.parseInt(Util.toString(AppUpdateManager.versionMap.get("version")));
					if(currentVersion < newVersion){
						//有新版本
						if(NetWorkUtil.isNetworkAvailable(this)){

							// On Wi-Fi the download starts without asking; on any other network
							// the user must confirm first.
							if (NetWorkUtil.isWiFiConntected(mContext)){  //wifi直接下载

								AppUpdateManager appUpdateManager = new AppUpdateManager(mContext);
								String versionDownurl = AppUpdateManager.versionMap.get("downUrl").toString();
								appUpdateManager.downloadApk(versionDownurl, FusionCode.SDCARD_FILE_PATH, "snailCommune.apk", true);
							}else{

								final ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(
										mContext, R.style.menuDialog);
								confirmCancelDialog.setTitle("正在使用移动数据网络，更新将会消耗流量，确定更新？");

								confirmCancelDialog.setConfirmText("更新");
								confirmCancelDialog.setCancelText("取消");
								confirmCancelDialog.show();
								confirmCancelDialog.setConfirmListener(new View.OnClickListener() {
									@Override
									public void onClick(View paramView) {
										confirmCancelDialog.dismiss();

										AppUpdateManager appUpdateManager = new AppUpdateManager(mContext);
										String versionDownurl = AppUpdateManager.versionMap.get("downUrl").toString();
										appUpdateManager.downloadApk(versionDownurl, FusionCode.SDCARD_FILE_PATH, "snailCommune.apk", true);
									}
								});

								confirmCancelDialog.setCancelListener(new View.OnClickListener() {
									@Override
									public void onClick(View paramView) {
										confirmCancelDialog.dismiss();
										SharePreferencesSettings set = new SharePreferencesSettings();
										// Cancelling stores the declined version code under
										// max_ignore_version in preferences.
										set.setIntValue(mContext, "max_ignore_version", newVersion);
									}
								});
							}
						}else{
							showToast(mContext, "当前网络不可用!");
						}
					}else{
						showToast(mContext,"当前版本已是最新版本");
					}
				}else{
					showToast(mContext,"当前版本已是最新版本");
				}

				break;
			case R.id.about_ll:
				Intent aboutIntent=new Intent(mContext, AboutUsActivity.class);
				startActivity(aboutIntent);
				break;
			case R.id.logout_btn:
				// Cleanup runs off the main thread, and the lines after execute open login and
				// finish without waiting, so onPostExecute can run after this activity has
				// finished.
				new AsyncTask<Void,Void,Void>(){
					@Override
					protected Void doInBackground(Void... params) {
						loginManager.clearUserInfo();
						VoiceController.getInstance().clear();
						VoiceController.getInstance().stopPlay();

						EMChatManager.getInstance().logout();
						SharePreferencesSettings.removeValue(SettingActivity.this,"channel_key"); //login out 删除channel
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						super.onPostExecute(aVoid);

						// getInstance can return null when no main screen exists, so the menu is
						// closed only when one does.
						if(null!=MainActivity.getInstance()){
							MainActivity.getInstance().getResideMenu().closeMenu();
						}
						clearStatus();
						// Posted after clearStatus, so any EventBus subscriber to LoginOutEvent
						// sees the voice state already cleared.
						EventBus.getDefault().post(new LoginOutEvent());
					}
				}.execute();

				startActivity(new Intent(mContext, LoginActivity.class));
				finish();
				break;
		}
	}

	private void clearStatus(){
		// Resets initTimeStmp to -1 and stops and clears voice playback, the same steps the logout
		// task takes in the background.
		Variable.initTimeStmp = -1;
		VoiceController.getInstance().stopPlay();
		VoiceController.getInstance().clear();
	}

	/** 清空缓存 */
	private void clearCache() {
		// An empty uid is treated as an expired login: the chat session is logged out and the
		// login screen replaces this one, so nothing is deleted.
		if (TextUtils.isEmpty(loginManager.getUid())) {
			showToast(mContext, "登陆信息失效，请重新登陆");
			EMChatManager.getInstance().logout();
			startActivity(new Intent(mContext, LoginActivity.class));
			finish();
		} else {
			// The loading dialog opened here is closed in onSuccess.
			showNetDialog(R.string.loading_4);
			new SimpleBackgroundTask<Void>(this) {
				@Override
				protected Void onRun() {
					File fileCacheDir = fileUtils.getCacheDirectory(SettingActivity.this);
					FileUtils.RecursionDeleteFile(fileCacheDir);
					DBInterface instance = DBInterface.instance();
					// Integer.valueOf needs the uid to be numeric text; deleteAll takes it as an
					// Integer, while deleteAllVoiceCard takes the string.
					instance.deleteAll(Integer.valueOf(loginManager.getUid()));
					instance.deleteAllVoiceCard(loginManager.getUid());
					VoiceController.getInstance().clear();
					VoiceController.getInstance().stopPlay();
					return null;
				}

				@Override
				protected void onSuccess(Void result) {
					showToast(SettingActivity.this, getString(R.string.setting_clear));
					// The label is set to 0KB directly, without measuring the directory again.
					cacheSizeTxt.setText("0KB");
					closeNetDialog();
				}
			}.execute();
		}
	}

	public void showVersionRedPoint(){
		// The red point shows only when versionMap holds a version code greater than the installed
		// one; otherwise the installed version name is shown with a V prefix, e.g. V1.2.0.
		if(!AppUpdateManager.versionMap.isEmpty()){
			int currentVersion= ApplicationUtil.getVersionCode(mContext);
			int newVersion = Integer.parseInt(Util.toString(AppUpdateManager.versionMap.get("version")));
			if(currentVersion<newVersion) {    //有新版本

				version_red_point.setVisibility(View.VISIBLE);
				version_txt.setVisibility(View.GONE);
			}else{
				version_red_point.setVisibility(View.GONE);
				version_txt.setVisibility(View.VISIBLE);
				version_txt.setText("V"+ApplicationUtil.getVersionName(mContext));
			}
		}else{

			version_red_point.setVisibility(View.GONE);
			version_txt.setVisibility(View.VISIBLE);
			version_txt.setText("V"+ApplicationUtil.getVersionName(mContext));
		}
	}

	@Override
	protected void onDestroy() {
		if (versionUpgradeHandler!=null){
			// Passing null removes every pending message, so a late update reply cannot reach
			// handleMessage and touch views after destroy.
			versionUpgradeHandler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}
}
