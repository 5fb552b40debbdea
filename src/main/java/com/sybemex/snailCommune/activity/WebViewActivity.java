/*
 * Hosts a web page in a WebView and bridges it to native features of the app. onCreate reads the
 * "url" extra, configures the WebView in setWebview and then loads the page. The inner client
 * shows a progress dialog while a page loads, switches to a bundled 404 asset on error or after a
 * 60-second timeout, and hands off-site http links to an external app. The page calls back through
 * the "javatojs" object to close the screen, clear history, cookies or cache, play shake sounds,
 * share, pick a photo or join a voice room. Photo picking stores id, uid, ruid and imageName,
 * which onActivityResult later reads to upload; the upload reply reaches uploadChatImageHandler,
 * which hands the thumbnail to the page.
 */
package com.sybemex.snailCommune.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.home.VoiceRoomDetailActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.login.PhotoDialog;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.model.chatroom.ChatRoomItem;
import com.sybemex.snailCommune.model.events.UpdateChatRoomEvent;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.service.request.WebRequest;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.ShareUtil;
import com.sybemex.snailCommune.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class WebViewActivity extends BaseActivity {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    private Context mContext;
    private WebView webview = null;
    public static final String SHOWACTIONBAR = "showActionBar";
    RelativeLayout mActionBar;
    /**
     * Set true in onResume and false in onPause; isWebviewActive reports it to the page, and
     * playLocalMp3 stays silent while it is false.
     */
    public boolean isActive = true;
    /**
     * Assigned in onCreate to each newly created instance and returned by getInstance.
     */
    private static WebViewActivity sInstance = null;

    // soundPool 对象
    SoundPool soundPool;
    // 存放Sound Pool 的资源的map对象
    private SparseIntArray soundMap = new SparseIntArray();

    // 正在查看的聊天室的id
    private int id;
    /**
     * Stored by openPicChooser together with id, because the picker result arrives later in
     * onActivityResult, which passes all three to uploadChatImage.
     */
    private int uid;
    private int ruid;
    // 照片名称
    private String imageName="";

	/**
	 * Last url taken from an intent; share checks its prefix to choose the share icon.
	 */
	private String loadUrl;

	/**
	 * Receives the upload reply. Only what == 300 is handled, and obj must be a JSON string. For a
	 * reply {"thumb":"a.jpg"} the page runs javascript:imageChoseBack('a.jpg'). A parse failure is
	 * printed and the page gets no callback.
	 */
	Handler uploadChatImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int type = msg.what;
			Object res = msg.obj;
			switch (type) {
			case 300:
				try {
					ObjectMapper mapper = new ObjectMapper();
					Map<String,Object> returnMap = mapper.readValue( (String)res, Map.class);
					webview.loadUrl("javascript:imageChoseBack('"+returnMap.get("thumb")+"')");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		sInstance = this;
		setContentView(R.layout.webview_activity);
		webview = (WebView) findViewById(R.id.webview);
		mActionBar = (RelativeLayout) this.findViewById(R.id.top_ll);

		// The extras bundle is read without a null check. The mere presence of the showActionBar
		// key shows the bar; its value is never read.
		final Bundle data = getIntent().getExtras();
		loadUrl = data.getString("url");
		if(data.containsKey(SHOWACTIONBAR)){
			mActionBar.setVisibility(View.VISIBLE);
		} else {
			mActionBar.setVisibility(View.GONE);
		}
		Log.e(WebViewActivity.class.getSimpleName(), "url is" + loadUrl);
		// Runs before the first load so that the clients and the JavaScript bridge are in place
		// for the first page.
		setWebview();
		if (loadUrl != null && !"".equals(loadUrl)) {
			loadUrl(loadUrl);
		}

		// Only the "shake" tag loads sounds. Otherwise soundMap stays empty and playLocalMp3 does
		// nothing.
		if (data.containsKey("tag")) {
			String tag = data.getString("tag");
			if (tag.equals("shake")) {
				initShakeMedia();
			}
		}

		// Paired with unregisterListener in onDestroy.
		ShareUtil.getInstance().getController()
				.registerListener(mSnsPostListener);
	}

	/**
	 * When an intent arrives for the running screen, the same WebView loads the new url. The
	 * action bar and the shake sounds are not set up again.
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		final Bundle data = intent.getExtras();
		loadUrl = data.getString("url");
		if (loadUrl != null && !"".equals(loadUrl)) {
			loadUrl(loadUrl);
		}
	}

	/**
	 * <p>
	 * Description: java调用JS，JS调用java的配置
	 * </p>
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setWebview() {

		// Each page title that arrives is passed to initActionBar, so the top bar follows the
		// current page.
		webview.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				initActionBar(title);
			}
		});
		webview.setWebViewClient(new webViewClient());

		// 启动支持JavaScript
		webview.getSettings().setJavaScriptEnabled(true);
		// 默认缓存 根据cache-control决定是否从网络上取
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 支持内置缩放
		webview.getSettings().setBuiltInZoomControls(true);
		// 便于查看metto图片
		webview.getSettings().setLoadWithOverviewMode(true);
		// 解决加载图片过大不能全部显示问题
		webview.getSettings().setUseWideViewPort(true);
		// 不允许访问本地文件
		webview.getSettings().setAllowFileAccess(false);

		// 开启数据库功能
		webview.getSettings().setDatabaseEnabled(true);
		// 开启DOM存储功能
		webview.getSettings().setDomStorageEnabled(true);

		// 允许js 调用 java 代码 , "javatojs"是在js 里面用的对象名,是为了用来执行 java的方法的
		webview.addJavascriptInterface(this, "javatojs");
		// Returning true marks the long press as handled, so the WebView's own long-press handling
		// does not run.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// 屏蔽长按事件
				return true;
			}
		});

		// 输入法弹出时调整界面大小,初始隐藏输入法
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// 点击界面,其他位置,隐藏输入法
		webview.setOnTouchListener(new View.OnTouchListener() {
			// Hides the keyboard on every touch, but returns false so the touch still reaches the
			// WebView for scrolling and taps.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				return false;
			}
		});

	}

	/**
	 * Any url that contains "http" anywhere is loaded; any other url loads the bundled 404 page.
	 * For example, "example.com/a" has no "http" and ends on the 404 page.
	 */
	private void loadUrl(String url) {
		if (url.contains("http"))
			webview.loadUrl(url);
		else
			webview.loadUrl("file:///android_asset/404.html");
	}

    class webViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeNetDialog();
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	// The dialog is shown only while the activity is not finishing, and any exception it
        	// throws is swallowed so the page still loads.
        	if (webview != null) {
				if (mContext!=null&&!((Activity)mContext).isFinishing()) {
					try {
						showNetDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 加载超时则显示404页面
        		webview.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (webview.getProgress()<100) {
							if (!"file:///android_asset/404.html".equals(webview.getUrl())) {
								webview.stopLoading();
								webview.loadUrl("file:///android_asset/404.html");
								Log.e("timer", "load 404");
							}
							closeNetDialog();
						}
					}
				}, 60*1000);
				
				super.onPageStarted(view, url, favicon);
			}
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	// Comparing against the current url keeps a failing 404 page from reloading itself
        	// over and over.
        	if (!"file:///android_asset/404.html".equals(webview.getUrl())) {
        		webview.stopLoading();
        		webview.loadUrl("file:///android_asset/404.html");
        		Log.e("error", "load 404");
			}
        	closeNetDialog();
        	super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// 其他网站的页面交给浏览器打开, 不让它调用javatojs
        	if (url.startsWith("http") && !url.startsWith(Variable.SERVER_WEB_URL)) {
        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        		return true;
        	}
        	view.loadUrl(url);
        	Log.i(TAG, "shouldOverrideUrlLoading >>>>>>>>>>>"
        			+ view.getTitle());
        	return true;
        }
    }

	/**
	 * <p>
	 * Description: 重写返回键
	 * </p>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the 404 page, back moves two history entries at once, skipping the entry directly
		// before the 404 page. If that step is impossible, or a normal page has no history, the
		// key goes to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("file:///android_asset/404.html".equals(webview.getUrl())) {
				if (webview.canGoBackOrForward(-2)) {
					webview.goBackOrForward(-2);
					return true;
				}
			} else {
				if (webview.canGoBack()) {

					webview.goBack();
					return true;
				}

			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * <p>
	 * Description:重写的onResume
	 * </p>
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	/**
	 * <p>
	 * Description: 重写的onPause
	 * </p>
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * <p>
	 * Description:重写的onDestroy
	 * </p>
	 */
	public void onDestroy() {
		// Drops any pending upload replies so they cannot reach the WebView after it is destroyed.
		if (uploadChatImageHandler!=null)
			uploadChatImageHandler.removeCallbacksAndMessages(null);
      super.onDestroy();

      ShareUtil.getInstance().getController()
      .unregisterListener(mSnsPostListener);
      // If MainActivity has no live instance, starts it with NEW_TASK and CLEAR_TOP so that
      // leaving this screen returns to the main screen.
      MainActivity mainActivity=MainActivity.getInstance();
      if (mainActivity==null) {
  		Intent intent=new Intent();
  		intent.setClass(WebViewActivity.this, MainActivity.class);
  		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
  		startActivity(intent);
      }
      // Hides and then destroys the WebView to release its resources.
      if (webview!=null) {
    	  webview.getSettings().setBuiltInZoomControls(true);
          webview.setVisibility(View.GONE);
          webview.destroy();
	}
	 }

	/**
	 * <p>
	 * Description: 结束页面
	 * </p>
	 */
	@JavascriptInterface
	public void finishWebView() {
		finish();
	}

	/**
	 * <p>
	 * Description: 清空历史
	 * </p>
	 */
	@JavascriptInterface
	public void clearHistory() {
		// Bridge methods are called by JavaScript off the UI thread, so WebView calls are posted
		// to the view's own thread.
		webview.post(new Runnable() {
			public void run() {
				webview.clearHistory();
			}
		});
	}

	@JavascriptInterface
	public void refreshUserInfo() {
		webview.post(new Runnable() {
			public void run() {
				// Refreshes the user's home page info natively, for example after the page has
				// changed profile data.
				LoginManager loginManager= new LoginManager(mContext);
				loginManager.getMyHomePageInfo();
			}
		});
	}
	
	/**
	 * <p>
	 * Description: 清空Session
	 * </p>
	 */
	@JavascriptInterface
	public void clearSession() {
		Log.e(TAG, "clearSession");
		webview.post(new Runnable() {
			public void run() {
				// Starts cookie syncing before removing the session cookies; the null check skips
				// both steps when no sync manager exists.
				if (CookieSyncManager.getInstance() != null){
					CookieSyncManager.getInstance().startSync();
					CookieManager.getInstance().removeSessionCookie();
				}
			}
		});
	}

	/**
	 * <p>
	 * Description: 清空缓存
	 * </p>
	 */
	@JavascriptInterface
	public void clearAllCache() {
		// Clears more than clearSession does: back history, the cache including disk files (true),
		// and the session cookies.
		webview.post(new Runnable() {
			public void run() {
				webview.clearHistory();
				webview.clearCache(true);
				if (CookieSyncManager.getInstance() != null){
					CookieSyncManager.getInstance().startSync();
					CookieManager.getInstance().removeSessionCookie();
				}
			}
		});
	}

	/**
	 * <p>
	 * Description: 初始化摇一摇音乐
	 * </p>
	 */
	private void initShakeMedia() {
		// Key 1 maps to start.mp3 and key 2 to result.mp3, matching the type values accepted by
		// playLocalMp3. If the first asset fails to open, the map stays empty.
		soundMap = new SparseIntArray();
		// 初始化SoundPool,设置支持10个流,设定声音品质
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		try {
			soundMap.put(1, soundPool.load(getAssets().openFd("start.mp3"), 1));
			soundMap.put(2, soundPool.load(getAssets().openFd("result.mp3"), 1));
			Log.i("摇一摇初始化音乐", "成功");

		} catch (IOException e) {
			e.printStackTrace();
			Log.i("摇一摇初始化音乐", "失败");
		}
	}

	/**
	 * <p>
	 * Description: 判断webview是否active
	 * </p>
	 */
	@JavascriptInterface
	public boolean isWebviewActive() {
		return isActive;
	}

	/**
	 * <p>
	 * Description: 图片选取 摄像头 调用系统图库(chatroomid，uid,ruid)
	 * </p>
	 */
	@JavascriptInterface
	public void openPicChooser(final int id, final int uid, final int ruid) {

		// Saved for onActivityResult. The file name is the current time in milliseconds plus
		// ".jpg", so each call gets a fresh name.
		this.id = id;
		this.uid = uid;
		this.ruid = ruid;
		imageName = System.currentTimeMillis() + ".jpg";
		final PhotoDialog photoDialog = new PhotoDialog(mContext,
				R.style.menuDialog);
		photoDialog.show();
		// The album uses request code 98 and the camera uses 99. mContext is this activity, so
		// both results come back to onActivityResult.
		photoDialog.setAlbumListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 取消对话框
				photoDialog.dismiss();
				// 相册
				Intent intent = new Intent("android.intent.action.PICK", null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				((Activity) mContext)
						.startActivityForResult(intent, 98);
			}

		});
		photoDialog.setTakePhotoListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 取消对话框
				photoDialog.dismiss();
				// 拍照
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// The camera writes its full-size image to SDCARD_FILE_PATH plus imageName, which
				// onActivityResult reads back by the same name.
				intent.putExtra(
						android.provider.MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								FusionCode.SDCARD_FILE_PATH,
								imageName)));
				((Activity) mContext)
						.startActivityForResult(
								intent,
								99);
			}
		});
	}

	/**
	 * <p>
	 * Description: 拍照或者选取相册后，返回数据，网络请求上传图片
	 * </p>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		WebRequest request=new WebRequest();
		PicManager picManager=new PicManager();
		Bitmap bm=null;
		if (requestCode == 99) {
			// A resultCode of 0 means the user cancelled. The method then returns early, before
			// the call to super.
			if (resultCode == 0) {
				return;
			}
			// The camera image is corrected for rotation, scaled to fit 400x400, saved over the
			// same file and then uploaded. Its type is always JPEG, because imageName ends with
			// ".jpg".
			bm = picManager.resetCamareImageDegree(FusionCode.SDCARD_FILE_PATH + imageName, 400, 400);
			picManager.saveBitmap(bm, imageName, FusionCode.SDCARD_FILE_PATH);
			String imgType="image/jpeg";
			if (imageName.endsWith(".png")) {
				imgType="image/png";
			}
			request.uploadChatImage(id,uid,ruid,FusionCode.SDCARD_FILE_PATH + imageName, imgType, uploadChatImageHandler);
		} else if (requestCode == 98) {
			if (resultCode == 0) {
				return;
			}
			// Resolves the picked image to a local file path. If no path can be found, the method
			// returns without uploading anything.
			Uri uri = data.getData();
			String fileLocalPath= picManager.getPath(mContext,uri);
			if (fileLocalPath == null) {
				return;
			}
			bm = picManager.resetCamareImageDegree(fileLocalPath, 400, 400);
			String imgType="image/jpeg";
			// Chooses the MIME type from the file extension: ".png" means image/png and everything
			// else is sent as image/jpeg.
			if (fileLocalPath.endsWith(".png")) {
				imgType="image/png";
			}
			request.uploadChatImage(id,uid,ruid,fileLocalPath, imgType, uploadChatImageHandler);
		}
		// The upload takes only a file path, so the bitmap can be recycled as soon as the request
		// is built.
		if (bm!=null) {
			bm.recycle();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * <p>
	 * Description: 播放摇一摇音效 1开始，2结束
	 * </p>
	 */
	@JavascriptInterface
	public void playLocalMp3(int type) {
		// Plays only while the screen is active and the sounds are loaded; any type other than 1
		// or 2 is ignored. The arguments give full volume on both channels, priority 0, no loop
		// and normal speed.
		if (isActive){
			if (soundMap != null && soundMap.size() != 0) {
				if (type == 1 || type == 2) {
					soundPool.play(soundMap.get(type), 1, 1, 0, 0, 1);
				}
			}
		}
	}

	/**
	 * <p>
	 * Description: 三方分享
	 * </p>
	 */
	@JavascriptInterface
	public void share(String url, String title, String content) {
		// Passes empty messages, so the listener falls back to its default toast texts.
		share(url, title, content, "", "");
	}

	/**
	 * <p>
	 * Description: 三方分享
	 * </p>
	 */
	@JavascriptInterface
	public void share(String url, String title, String content,
			String successResponse, String failureResponse) {

		 UMImage  shareImage = null;
		// The shake page gets its own icon, chosen by the prefix of loadUrl. The two messages are
		// stored after the share has started, and mSnsPostListener reads them when the result
		// arrives.
		if(loadUrl.startsWith(Variable.SHAKE_URL)){
			 shareImage = new UMImage(mContext,R.drawable.weixin_shake_share_icon);
		} else {
			 shareImage = new UMImage(mContext,R.drawable.weixin_share_icon);
		}
		ShareUtil.getInstance().share(this, title, content, shareImage, url);
		this.successResponse = successResponse;
		this.failureResponse = failureResponse;
	}

	private String successResponse = "";
	private String failureResponse = "";
	/**
	 * 分享结果处理
	 */
	SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			if (stCode == 200) {
				showToast(mContext,Util.isStringEmpty(successResponse) ? "分享成功":successResponse);
			} else {
				showToast(mContext,Util.isStringEmpty(failureResponse) ? "分享失败":failureResponse);
			}
			closeNetDialog();
		}
	};
	
	/**
	 * <p>Description: 加入房间</p>
	 */
	@JavascriptInterface
	public void loginChannle(final long channelId, final String channelTitle, final String channelDesc, final String picUrls){
		// A user who is not logged in is sent to LoginActivity, and the room is not joined.
		LoginManager loginManager=new LoginManager(this);
		String uid=loginManager.getUid();
		if (TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			showToast(mContext, "请先登录");
			return;
		}
		// A negative channelId or an empty title is rejected; a channelId of 0 is accepted.
		if (channelId<0||TextUtils.isEmpty(channelTitle)) {
			showToast(mContext,"房间信息错误");
			return;
		}
		showNetDialog(R.string.loading_2);
		HomeRequest request = new HomeRequest();
		// The stored uid is read again and parsed as an int for the request.
		request.loginChannel(Integer.parseInt(new LoginManager(this).getUid()), channelId, new SnailRequest.SnailCallback<ChatRoomItem>() {

			@Override
			public void onSuccess(ChatRoomItem res) {
				closeNetDialog();
				// Posts an UpdateChatRoomEvent for the channel before opening the room screen.
				EventBus.getDefault().post(new UpdateChatRoomEvent(channelId));

				ChannelInfo channelInfo = res.getData();
				channelInfo.setChannelId(channelId);
				channelInfo.setChannelTitle(channelTitle);
				channelInfo.setChannelDesc(channelDesc);
				channelInfo.setPicUrls(picUrls);
				// Joining a channel other than the one VoiceController is playing stops and clears
				// that playback; rejoining the same channel keeps it running.
				if (channelInfo.getChannelId() != VoiceController.channelId){
					VoiceController.getInstance().stopPlay();
					VoiceController.getInstance().clear();
				}
				Intent intent = new Intent(mContext, VoiceRoomDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("channelInfo", channelInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onFail(int errorcode, String msg) {
				closeNetDialog();
				// The server message NOT_EXIST_CHANNEL_ID gets a "room does not exist" toast;
				// every other failure gets a generic one.
				if ("NOT_EXIST_CHANNEL_ID".equals(msg)) {
					showToast(mContext, "房间不存在");
				} else {
					showToast(mContext, "进入房间失败");
				}
			}
		});
	}
	
	/**
	 * <p>Description: 初始化actionbar</p>
	 * @param title
	 */
	private void initActionBar(String title) {
		showTop(title);
	}
	
	/**
	 * <p>Description: 获取本activity的静态引用</p>
	 * @return
	 */
	public static WebViewActivity getInstance() {
		return sInstance;
	}
}
