/*
 * Checks a server for a newer app version and downloads the new package in the background, showing
 * progress in one status-bar notification. appCheckUpdate sends the installed version code through
 * AppUpdateRequest, and the server's answer comes back through the caller's Handler. downloadApk
 * uses the one static client, and its callbacks update the static isDownloadingApk flag and a
 * progress counter. When the download succeeds, the bytes go to a file and the installer can open
 * it. cancelDownloadingApk is static and relies on the static context, so a manager must be
 * constructed before it is called.
 */
package com.sybemex.snailCommune.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.service.request.AppUpdateRequest;
import com.sybemex.snailCommune.util.ApplicationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class AppUpdateManager{
	private String TAG = AppUpdateManager.class.getSimpleName();
	
	/**
	 * Static, so the context passed to the latest constructor serves every instance and the static
	 * cancel method; the download callbacks cast it to BaseActivity.
	 */
	private static Context mContext;
	public static Map<String,Object> versionMap = new HashMap<String, Object>();
	/**
	 * Public so other code can read it; set true in onStart and false after success, failure,
	 * finish or cancel.
	 */
	public static boolean isDownloadingApk = false;
	private int currentVersionCode;
	/**
	 * Counts the progress notifications shown in the current download; the next one is posted only
	 * after more than count × 512000 bytes have arrived.
	 */
	int downlowadPartCount = 0;
	/**
	 * One client shared by all instances, so cancelDownloadingApk reaches requests started through
	 * any manager.
	 */
	static AsyncHttpClient client= new AsyncHttpClient();
	
	/**
	 * Constructor
	 */
	public AppUpdateManager(Context context){
		this.mContext=context;
	}
	
	
	
	
	/**
	 * 检测版本是否需要更新
	 * @param handler
	 */
	public void appCheckUpdate(Handler handler) {
		
		currentVersionCode=ApplicationUtil.getVersionCode(mContext);
		AppUpdateRequest appUpdateRequest =new AppUpdateRequest();
		// The result is not returned here; AppUpdateRequest delivers the server's answer to the
		// handler.
		appUpdateRequest.versionUpgrade(1, currentVersionCode, handler);
	}
	
	/**
	 * 下载apk
	 * @param downloadUrl
	 * @param saveAppPath
	 * @param saveAppName
	 */
	public void downloadApk(final String downloadUrl,final String saveAppPath, final String saveAppName,final boolean autoInstall){
		//设置接收
		String[] allowedTypes = new String[] { "application/vnd.android.package-archive" };
		// A 600000 ms (ten-minute) timeout, so a large package on a slow link is not cut off.
		client.setTimeout(600000);
		// Requests are tagged with the application context, the same object cancelDownloadingApk
		// cancels by; only the package MIME type is accepted.
		client.get(mContext.getApplicationContext(), downloadUrl, new BinaryHttpResponseHandler(allowedTypes) {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		    	isDownloadingApk = false;
		    	hideNotification();
		    	downlowadPartCount = 0;
		        try{
		            // The whole package is held in memory and written in one call; if saveAppPath
		            // does not exist the exception is caught and printed and no install starts.
		            FileOutputStream fos=new FileOutputStream(new File(saveAppPath,saveAppName));
		            fos.write(binaryData);
		            fos.close();
		            if(autoInstall){
		            	// The cast throws if the context is not a BaseActivity; here that lands in
		            	// the catch below.
		            	BaseActivity activity = (BaseActivity) mContext;
		        		BaseActivity.showToast(mContext, "下载成功，正在准备安装新版本...");

		            	//系统将自动调出安装界面
		            	Intent intent = new Intent(Intent.ACTION_VIEW);  
		            	// Giving the saved file the Android package MIME type makes the system
		            	// open its installer for it.
		            	intent.setDataAndType(Uri.fromFile(new File(saveAppPath,saveAppName)), "application/vnd.android.package-archive");             
		            	mContext.startActivity(intent);		            	
		        	}else{
		        		BaseActivity activity = (BaseActivity) mContext;
		        		BaseActivity.showToast(mContext, "下载成功");
		        	}

		            
		        }catch(Exception e){
		            e.printStackTrace();
		        }
		    }
		 
		    @Override
		    public void onFailure(int statusCode, Header[] headers,  byte[] binaryData, Throwable error) {
		        BaseActivity activity = (BaseActivity) mContext;
		        BaseActivity.showToast(mContext, "下载失败");
		    	isDownloadingApk = false;
		    	hideNotification();
		    	downlowadPartCount = 0;
		    }
		    
		    public void onProgress(int currentBytes, int totalBytes) {
		    	// Example: onStart sets the count to 0, so the first callback with any bytes posts
		    	// and makes it 1; the next post needs more than 512000 bytes, then more than
		    	// 1024000.
		    	if(currentBytes > downlowadPartCount * 512000 ){
			    	// 100L forces long arithmetic so bytes times 100 cannot overflow int;
			    	// 1,536,001 of 3,072,000 bytes gives 50%.
			    	showNotification(mContext.getString(R.string.download_apk) + " " + (int) (currentBytes*100L/totalBytes) + "%", mContext.getString(R.string.do_not_exit_app));
			    	downlowadPartCount ++;
		    	}
		    }
		    
		    // Runs before any progress, so the counter is reset and 0% is shown at once.
		    public void onStart() {
		    	isDownloadingApk = true;
		    	downlowadPartCount = 0;
		    	showNotification(mContext.getString(R.string.download_apk) + " 0%", mContext.getString(R.string.do_not_exit_app));
		     }
		     
			// Runs after onSuccess or onFailure, so the flag, counter and notification are reset
			// however the download ended.
			public void onFinish() {
				isDownloadingApk = false;
		    	downlowadPartCount = 0;
		    	hideNotification();
		    }
			
		});
	}
	
	/**
	 * 取消正在下载的apk
	 */
	public static void cancelDownloadingApk(){
		if(null != client){
			try {
				// Interrupts a running transfer; if no manager was ever built, mContext is null
				// and the resulting exception is caught below.
				client.cancelRequests(mContext.getApplicationContext(),true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared even when cancelling threw.
		isDownloadingApk = false;
	}
	
	
	/**
	 * Each call builds a fresh notification but posts it under the same id, so it replaces the
	 * previous one instead of stacking.
	 */
	private void showNotification(String title, String contentText) {
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon,mContext.getString(R.string.download_apk),System.currentTimeMillis());
		// NO_CLEAR stops the user from swiping it away during the download.
		notification.flags=Notification.FLAG_AUTO_CANCEL|Notification.FLAG_NO_CLEAR;

		Intent intent=new Intent(mContext,MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tapping brings MainActivity forward; the fixed request code with FLAG_UPDATE_CURRENT
		// reuses one pending intent across calls.
		PendingIntent contentItent = PendingIntent.getActivity(mContext, R.string.app_name, intent,PendingIntent.FLAG_UPDATE_CURRENT) ;
		notification.setLatestEventInfo(mContext, title, contentText, contentItent);
		mNotificationManager.notify(R.string.download_apk,notification);
	}
	
	/**
	 * Cancels by the same id showNotification posts under; does nothing if no notification is
	 * shown.
	 */
	public void hideNotification(){
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(R.string.download_apk);		
	}
}
