/*
 * Shows the signed-in user's profile (avatar, nickname, signature, sex, mobile, place and
 * vehicle), read from LoginManager, and lets each row be edited. Most rows open another activity,
 * and onResume re-reads LoginManager when the user comes back. Sex is picked in a SexDialog and
 * sent through LoginRequest.updateUser; updateSexHandler stores the new value once the server
 * confirms it. The avatar flow chains request codes 99 (camera) or 98 (album) into 97 (crop), then
 * writes user_head.jpg and uploads it in updateHead, which saves the returned URL and posts to
 * mHandler to redraw.
 */
package com.sybemex.snailCommune.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.ChangeNicknameActivity;
import com.sybemex.snailCommune.activity.login.ChangeSignActivity;
import com.sybemex.snailCommune.activity.login.ModifyPhoneActivity;
import com.sybemex.snailCommune.activity.login.PhotoDialog;
import com.sybemex.snailCommune.activity.login.SelectPlaceActivity;
import com.sybemex.snailCommune.activity.login.SexDialog;
import com.sybemex.snailCommune.activity.mine.withdrawAccount.WithdrawAccountActivity;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class UserInfoActivity extends BaseActivity{
	Context mContext;
	
	CircularImage head_img;
	ImageView sex_img;
	TextView nickname_txt;
	TextView sign_txt;
	TextView mobile_txt;
	TextView place_txt;
	
	LinearLayout head_ll;
	LinearLayout sex_ll;
	LinearLayout nickname_ll;
	LinearLayout sign_ll;
	LinearLayout mobile_ll;
	LinearLayout place_ll;
	LinearLayout car_ll;
	LinearLayout withdraw_ll;
	
	ImageView car_img;
	TextView car_txt;
	
	/**
	 * Sex code chosen in the dialog (1 for BOY, 2 for GIRL). It is kept in a field so
	 * updateSexHandler can store the same value after the server confirms it.
	 */
	int sex;
	LoginManager loginManager;
	
	Bitmap bitmap;
	
	public static final int UPDATE_USER_INFO = 2;
	//调用接口更新后，执行刷新任务
	private Handler mHandler = new Handler() {  

	    // The message content is ignored and any message redraws the profile. The Handler is
	    // created while the activity is constructed, so it runs on that thread's looper.
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);  
	        showUserInfo();
	    }  
	};

	public static final int COMPLETE_USER_INFO = 1;
	//完善或编辑用户信息界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		mContext = this;
		// Every displayed value is read from this LoginManager, and confirmed changes (sex, head
		// URL) are written back to it.
		loginManager = new LoginManager(mContext);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate picks up edits made in the nickname, sign,
		// phone, place and car screens when they return.
		showUserInfo();
		// Analytics page tracking; each onResume call is paired with the onPause calls below.
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Binds the value views and registers the activity as the click listener of every editable
	 * row; onClick dispatches on the row id.
	 */
	private void initView(){
		showTop("个人资料");
		head_img = (CircularImage) findViewById(R.id.head_img);
		sex_img = (ImageView) findViewById(R.id.sex_img);
		nickname_txt = (TextView) findViewById(R.id.nickname_txt);
		sign_txt = (TextView) findViewById(R.id.sign_txt);
		mobile_txt = (TextView) findViewById(R.id.mobile_txt);
		place_txt = (TextView) findViewById(R.id.place_txt);
		
		head_ll = (LinearLayout) findViewById(R.id.head_ll);
		head_ll.setOnClickListener(this);
		sex_ll = (LinearLayout) findViewById(R.id.sex_ll);
		sex_ll.setOnClickListener(this);
		nickname_ll = (LinearLayout) findViewById(R.id.nickname_ll);
		nickname_ll.setOnClickListener(this);
		sign_ll = (LinearLayout) findViewById(R.id.sign_ll);
		sign_ll.setOnClickListener(this);
		mobile_ll = (LinearLayout) findViewById(R.id.mobile_ll);
		mobile_ll.setOnClickListener(this);
		place_ll = (LinearLayout) findViewById(R.id.place_ll);
		place_ll.setOnClickListener(this);
		
		car_img = (ImageView) findViewById(R.id.car_img);
		car_txt = (TextView) findViewById(R.id.car_txt);
		car_ll = (LinearLayout) findViewById(R.id.car_ll);
		car_ll.setOnClickListener(this);
		
		withdraw_ll = (LinearLayout) findViewById(R.id.withdraw_ll);
		withdraw_ll.setOnClickListener(this);
		
	}
	/**
	 * 显示用户信息
	 */
	private void showUserInfo(){
		// A remote avatar is loaded only when a URL is stored. The default icon is shown while it
		// loads, for an empty URI and on failure.
		if(!Util.isStringEmpty(loginManager.getHeadImgUrl())){//有头像
			//对图片的配置选项进行设置
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon) // resource or drawable
	            .showImageForEmptyUri(R.drawable.icon) // resource or drawable
	            .showImageOnFail(R.drawable.icon) // resource or drawable
	            .cacheInMemory(true)
	            .cacheOnDisk(true) // 该图片是否保存到本地
	            .considerExifParams(true)
	            .bitmapConfig(Bitmap.Config.RGB_565)
	            .build();
			ImageLoader.getInstance().displayImage(loginManager.getHeadImgUrl(), head_img, options);
		}else{
			head_img.setImageResource(R.drawable.icon);
		}
		nickname_txt.setText(loginManager.getNickName());
		// Sign and place are set only when non-empty, so an empty value leaves the TextView
		// showing what it had before.
		if(!Util.isStringEmpty(loginManager.getSign())){
			sign_txt.setText(loginManager.getSign());
		}
		// Only code 2 shows the female icon; 1, 0 or any other value falls back to the male icon.
		if(loginManager.getSex()==2){
			sex_img.setImageResource(R.drawable.female_icon);
		}else{
			sex_img.setImageResource(R.drawable.male_icon);
		}
		mobile_txt.setText(loginManager.getMobile());
		if(!Util.isStringEmpty(loginManager.getCity())){
			// Province and city are joined with one space, e.g. "Hebei" and "Baoding" give "Hebei
			// Baoding". The row is skipped when city is empty, even if province is set.
			place_txt.setText(loginManager.getProvince()+" "+loginManager.getCity());
		}
		try {
			// Car info is stored as a JSON string; an empty string means no vehicle, so the
			// verification badge is hidden.
			if (TextUtils.isEmpty(loginManager.getCarInfo())) {
				car_img.setVisibility(View.GONE);
			}//只有authStatus为2时显示认证图标
			else {
				// car_txt shows vehicleNum, and the badge appears only when authStatus converts to
				// the text "2".
				HashMap<String, Object> data = new ObjectMapper().readValue(loginManager.getCarInfo(), HashMap.class);
				car_txt.setText(Util.toString(data.get("vehicleNum")));
				car_img.setVisibility( Util.toString(data.get("authStatus")).equals("2")?View.VISIBLE:View.GONE);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View view){
		super.onClick(view);
		// One Intent serves every case; each branch sets its own target class before starting it.
		Intent intent = new Intent();
		switch(view.getId()){
		case R.id.withdraw_ll:
			intent.setClass(mContext, WithdrawAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.car_ll:
			intent.setClass(mContext, MyCarActivity.class);
			startActivity(intent);
			break;
		case R.id.head_ll:
			showPhotoDialog();
			break;
		case R.id.place_ll:
			intent.setClass(mContext, SelectPlaceActivity.class);
			// The place, nickname and sign editors all receive the same extra, "mode" = 2.
			intent.putExtra("mode", 2);
			startActivity(intent);
			break;
		case R.id.mobile_ll:
			intent.setClass(mContext, ModifyPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.nickname_ll:
			intent.setClass(mContext, ChangeNicknameActivity.class);
			intent.putExtra("mode", 2);
			startActivity(intent);
			break;
		case R.id.sign_ll:
			intent.setClass(mContext, ChangeSignActivity.class);
			intent.putExtra("mode",2);
			startActivity(intent);
			break;
		case R.id.sex_ll:
			final SexDialog sexDialog = new SexDialog(mContext, R.style.menuDialog);
			sexDialog.show();
			// A stored code of 1 or 2 preselects BOY or GIRL; any other code leaves the dialog
			// without a preselection.
			if(loginManager.getSex()==1){
				sexDialog.setSex(SexDialog.Sex.BOY);
			}else if(loginManager.getSex()==2){
				sexDialog.setSex(SexDialog.Sex.GIRL);
			}
			sexDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Starts from the stored code, so closing the dialog without a choice keeps
					// it. A request is sent only when the choice differs, e.g. stored 1 with GIRL
					// chosen gives 2 and calls updateUser.
					sex = loginManager.getSex();
					if(sexDialog.getSex() == SexDialog.Sex.BOY){
						sex = 1;
					}else if(sexDialog.getSex() == SexDialog.Sex.GIRL){
						sex = 2;
					}
					if(sex!=loginManager.getSex()){
						LoginRequest loginRequest = new LoginRequest();
						// Empty strings and false are passed for the other profile fields. The uid
						// is parsed with Integer.parseInt, so a non-numeric uid throws here.
						loginRequest.updateUser(Integer.parseInt(loginManager.getUid()), "", "", "", sex, "", "", false, "", updateSexHandler);
					}
				}
				
			});
			break;
		}
	}
	
	/**
	 * Handles the updateUser result. Code 300 carries the response body as a String in msg.obj,
	 * 310 and 311 show a network error, and any other code is ignored.
	 */
	Handler updateSexHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Object object = msg.obj;
			// The progress dialog is closed first, whichever code arrives.
			closeNetDialog();
			switch(what){
			case 300:
				try{
					ObjectMapper mapper = new ObjectMapper();
					Map<String, Object> ma = mapper.readValue((String) object,  
							Map.class);
					// Expects {"isSuccess":"T","data":{"result":"true"}}. A missing key causes a
					// NullPointerException, which the catch below reports as a failure.
					String isSuccess = ma.get("isSuccess").toString();
					if("T".equals(isSuccess)){
						@SuppressWarnings("unchecked")
						Map<String, Object> data = (Map<String, Object>) ma.get("data");
						String updateSexResult = data.get("result").toString();
						if("true".equals(updateSexResult)){
							showToast(mContext, "修改性别成功");
							// The local sex code changes only after the server confirms, and then
							// the view is redrawn.
							loginManager.setSex(sex);
							showUserInfo();
						}else{
							showToast(mContext, "修改性别失败");
						}
					}else{
						showToast(mContext, "修改性别失败");
					}
				}catch(Exception e){
					e.printStackTrace();
					showToast(mContext, "修改性别失败");
				}			
				break;
			case 310:
			case 311:
				showToast(mContext, "网络错误");
				break;
			}
		}
	};
	
	/**
	 * Album picking uses request 98 and returns the image URI in the result Intent. The camera
	 * uses request 99 and writes the shot to user_head.jpg through EXTRA_OUTPUT, so
	 * onActivityResult reads that file instead.
	 */
	private void showPhotoDialog(){
		final PhotoDialog photoDialog = new PhotoDialog(mContext, R.style.menuDialog);
		photoDialog.show();
		photoDialog.setAlbumListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
				Intent albumIntent = new Intent(Intent.ACTION_PICK,null);
				albumIntent.setDataAndType(  
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
				((Activity) mContext).startActivityForResult(albumIntent, 98);
			}
		});
		photoDialog.setTakePhotoListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
				Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FusionCode.SDCARD_FILE_PATH,"user_head.jpg")));
				((Activity) mContext).startActivityForResult(takePhotoIntent, 99);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes form a chain: 99 or 98 start a crop that reports back as 97, and 97 saves
		// and uploads. A resultCode of 0 (RESULT_CANCELED) stops the chain at any step.
		PicManager pm = new PicManager();
		// 99: 拍照, 98: 相册, 97: 裁剪完成
		if (requestCode == 99) {
			if(resultCode==0){
				return;
			}
			File temp = new File(FusionCode.SDCARD_FILE_PATH,"user_head.jpg");
			// Camera and album images go through the same crop call with the same arguments, so
			// both kinds of avatar are cropped the same way.
			pm.startPhotoZoom(this, Uri.fromFile(temp), 1, 1, 300, 300, 97);
		}else if(requestCode == 98){
			if(resultCode==0){
				return;
			}
			pm.startPhotoZoom(this, data.getData(), 1, 1, 300, 300, 97);
		}else if (requestCode == 97) {
			if(resultCode==0){
				return;
			}
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The cropped image comes back as the "data" parcelable extra. It overwrites
					// user_head.jpg, which is the file updateHead uploads.
					Bitmap photo = extras.getParcelable("data");
					pm.saveBitmap(photo, "user_head.jpg", FusionCode.SDCARD_FILE_PATH);
					updateHead();
				}
			}
		}
		// super is called only after the request codes above have been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The upload path is SDCARD_FILE_PATH plus "user_head.jpg" joined directly, so that constant
	 * must end with a separator to match the file saved above.
	 */
	public void updateHead(){
		LoginRequest loginRequest = new LoginRequest();
		// The response interface is implemented by hand. Only the response, finish and failure
		// callbacks do anything; the rest are empty or return fixed values.
		loginRequest.updateHead(loginManager.getUid(),
				FusionCode.SDCARD_FILE_PATH+"user_head.jpg", new ResponseHandlerInterface() {
					
					@Override
					public void sendSuccessMessage(int statusCode, Header[] headers,
							byte[] responseBody) {
						
					}
					
					@Override
					public void sendStartMessage() {
						
					}
					
					@Override
					public void sendRetryMessage(int retryNo) {
						
					}
					
					@Override
					public void sendResponseMessage(HttpResponse response)
							throws IOException {
						closeNetDialog();
						HttpEntity entity = response.getEntity();
						EntityUtils.getContentCharSet(entity);
						ObjectMapper mapper = new ObjectMapper();
						try{
							// Expects isSuccess "T" and data.result "true". On success,
							// data.headPicUrl becomes the stored avatar URL.
							String str = EntityUtils.toString(entity);
							Map<String, Object> ma = mapper.readValue(str, Map.class);
							String isSuccess = ma.get("isSuccess").toString();

							if("T".equals(isSuccess)){
								@SuppressWarnings("unchecked")
								Map<String, Object> data = (Map<String, Object>) ma.get("data");
								String updateHeadResult = data.get("result").toString();
								if("true".equals(updateHeadResult)){
									showToast(mContext, "上传头像成功");	
									String headPicUrl = data.get("headPicUrl").toString();
									loginManager.setHeadImgUrl(headPicUrl);
									// The redraw goes through mHandler, so showUserInfo runs on
									// the thread mHandler is bound to rather than inside this
									// callback.
									mHandler.sendEmptyMessage(0);
								}else{
									showToast(mContext, "上传头像失败");
								}
							}else{
								showToast(mContext, "上传头像失败");
							}
						}catch(Exception e){
							e.printStackTrace();
							showToast(mContext, "上传头像失败");
						}
					}
					
					@Override
					public void sendProgressMessage(int bytesWritten, int bytesTotal) {
						
					}
					
					@Override
					public void sendFinishMessage() {
						// The progress dialog is closed here as well as in sendResponseMessage, so
						// it closes whichever of the two callbacks runs.
						closeNetDialog();
					}
					
					@Override
					public void sendFailureMessage(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showToast(mContext, "上传头像失败");
					}
					
					@Override
					public void sendCancelMessage() {
						
					}
					
					@Override
					public void setUseSynchronousMode(boolean value) {
						
					}
					
					@Override
					public void setRequestURI(URI requestURI) {
						
					}
					
					@Override
					public void setRequestHeaders(Header[] requestHeaders) {
						
					}
					
					@Override
					public void onPreProcessResponse(ResponseHandlerInterface instance,
							HttpResponse response) {
						
					}
					
					@Override
					public void onPostProcessResponse(ResponseHandlerInterface instance,
							HttpResponse response) {
						
					}
					
					@Override
					public boolean getUseSynchronousMode() {
						// Reports asynchronous mode; the request URI and headers are not tracked
						// and are returned as null.
						return false;
					}
					
					@Override
					public URI getRequestURI() {
						return null;
					}
					
					@Override
					public Header[] getRequestHeaders() {
						return null;
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		// Deletes the temporary head file so it does not outlive this screen; the next avatar
		// change creates it again.
		if(new File(FusionCode.SDCARD_FILE_PATH,"user_head.jpg").exists()){
			FileUtils.RecursionDeleteFile(new File(
					FusionCode.SDCARD_FILE_PATH,"user_head.jpg"));
		}
		super.onDestroy();
	}
}
