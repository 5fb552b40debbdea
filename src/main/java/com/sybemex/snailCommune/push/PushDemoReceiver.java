/*
 * Receives broadcasts from the push SDK in com.igexin and acts on them. A payload broadcast
 * (action 10001) is acknowledged to the SDK, parsed as JSON and routed by noticeType and pushType
 * to a background job, an EventBus event, a status-bar notification for the logged-in user via
 * dealPassInfo, or straight into an activity. A client-ID broadcast (action 10002) stores the ID
 * and, when a user ID is saved, binds the two on the server, with BindPushDeviceHandler logging
 * the reply. hideNotification cancels a notification by the ID it was posted under.
 */
package com.sybemex.snailCommune.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.Main;
import com.sybemex.snailCommune.activity.TextActivity;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.activity.AllActivityActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.activity.message.MyCommentActivity;
import com.sybemex.snailCommune.activity.message.SystemMessageActivity;
import com.sybemex.snailCommune.activity.mine.MyOilActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.jobs.PostVoiceJob;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.model.events.PushChatRoomEvent;
import com.sybemex.snailCommune.service.request.LoginRequest;
import com.sybemex.snailCommune.util.ApplicationUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.util.Utility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class PushDemoReceiver extends BroadcastReceiver {

	private static final String TAG = PushDemoReceiver.class.getSimpleName();
	//语音心得实时语音
	private static final String AUDIO="7";
	/**
	 * pushType value under noticeType "1" that carries a chat-room message.
	 */
	private static final String CHATROOM_MSG = "8";

	/**
	 * dealPassInfo draws a new random notification ID for as long as the current one is in this
	 * list.
	 */
	List<Integer> notificationIdList = new ArrayList<>();



	/**
	 * 非常重要, 返回了cid和payload
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// The action code picks the branch: 10001 carries a message payload, 10002 a client ID,
		// and any other action is ignored.
		switch (bundle.getInt("action")) {
		/** 推送的消息 */
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            // The feedback call reports receipt of this task and message to the push SDK; its
            // result is only printed and does not stop processing.
            System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
            if (payload != null) {
                // Decoded with the platform default charset, which on Android is UTF-8.
                String data = new String(payload);
                Log.d("GetuiSdkDemo", "Got Payload:" + data);
                try {
					ObjectMapper objectMapper = new ObjectMapper();
					// Both noticeType and pushType must be present: a missing key makes toString()
					// throw, the catch below prints it, and the message is dropped.
					Map<String, Object> messageMap = objectMapper.readValue(data, Map.class);
					String noticeType = messageMap.get("noticeType").toString();
					String pushType = messageMap.get("pushType").toString();
					// noticeType "1" is handled inside the app without opening a screen, "2" opens
					// a screen at once, and any other value does nothing.
					if (noticeType.equals("1")) {
						//判断 pushType  语音实时 7
						if (pushType.equals(AUDIO)) {
							// The raw JSON text, not the parsed map, is given to the job, which is
							// queued through the app's job manager so onReceive does not wait for
							// it.
							PostVoiceJob postVoiceJob = new PostVoiceJob(context.getApplicationContext(), data);
							Main.getInstance().getJobManager().addJobInBackground(postVoiceJob);
						} else if(pushType.equals(CHATROOM_MSG)) {
							// The whole payload is parsed again as a ChannelInfo, and nothing is
							// posted when that yields null.
							ChannelInfo channelInfo = Utility.getObject(data, ChannelInfo.class);
							if (channelInfo != null) {
								EventBus.getDefault().post(new PushChatRoomEvent(channelInfo));
							}
						}else {
							// Starts empty so a payload without uid never matches; only notices
							// addressed to the logged-in user go on, for example payload uid 42
							// with saved uid "42" is shown, while "43" is dropped.
							String tipUid = "";
							if (messageMap.containsKey("uid")) {
								tipUid = Util.toString(messageMap.get("uid"));
							}
							if (!Util.isStringEmpty(tipUid) && tipUid.equals(new LoginManager(context).getUid())) {
                                // tips is required here; if it is missing, toString() throws and
                                // the catch below discards the message.
                                String tips = messageMap.get("tips").toString();
                                dealPassInfo(context, pushType, tips);
                            }
						}


					} else if (noticeType.equals("2")) {
						// Every branch here starts from the receiver's Context, not an Activity,
						// so FLAG_ACTIVITY_NEW_TASK is needed; a pushType not listed opens
						// nothing.
						if (pushType.equals("1")) {
							Bundle urlBundle = new Bundle();
							String url = messageMap.get("link").toString();
							urlBundle.putString("url", url);
							Intent urlIntent = new Intent(context, WebViewActivity.class);
							urlIntent.putExtras(urlBundle);
							urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(urlIntent);
						} else if (pushType.equals("2")) {
							Intent dayIntent = new Intent(context, TextActivity.class);
							String title = messageMap.get("title").toString();
							String bgContent = messageMap.get("bgContent").toString();
							dayIntent.putExtra("title", title);
							dayIntent.putExtra("bgContent", bgContent);
							dayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(dayIntent);
						} else if (pushType.equals("4")) {
							Intent activityIntent = new Intent(context, AllActivityActivity.class);
							// Only FLAG_ACTIVITY_NEW_TASK is set here, without the
							// FLAG_ACTIVITY_CLEAR_TOP that the other branches add.
							activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(activityIntent);
						} else if (pushType.equals("100")) {
							Intent messageCenterIntent = new Intent(context, SystemMessageActivity.class);
							messageCenterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(messageCenterIntent);
						} else if (pushType.equals("101")) {
							Intent mymessageIntent = new Intent(context, MyCommentActivity.class);
							mymessageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(mymessageIntent);
						}

					}
                } catch (Exception e) {
					// Any failure while parsing or dispatching ends up here: it is printed, the
					// message is lost, and nothing is rethrown.
					e.printStackTrace();
                }
            }
            break;

		case 10002:
			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过帐号找到CID进行消息推送
			String cid = bundle.getString("clientid");

			//判断用户是否跳过登录，用户跳过登录，不需要和服务器通信
			LoginManager loginManager = new LoginManager(context);
			// The client ID is stored whether or not anyone is logged in; the server binding below
			// happens only when a user ID is saved.
			loginManager.setDevId(cid);
			Log.e("cid", cid);

			String uid = loginManager.getUid();
			if (!Util.isStringEmpty(uid)) {
				LoginRequest loginRequest = new LoginRequest();
				// uid must be a decimal integer string; parseInt throws on anything else, and
				// nothing in this branch catches it.
				loginRequest.bindPushDevice(Integer.parseInt(uid), cid, new BindPushDeviceHandler());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so it keeps no reference to the receiver; built on the thread running onReceive, it
	 * handles the bind reply there, expects msg.obj to be a String and only logs it.
	 */
	static class BindPushDeviceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String response = (String) msg.obj;
			Log.i(TAG, "上传结果:" + response);
		}
	}

    /**
     * Acts only on pushType "1" to "6"; any other value returns without effect. Types 1 to 5 post
     * a notification, while type 6 only refreshes home-page data and shows nothing.
     */
    public void dealPassInfo(Context mContext, String pushType, String tips) {
        if (pushType.equals("1") || pushType.equals("2") || pushType.equals("3") || pushType.equals("4") || pushType.equals("5") || pushType.equals("6")) {
            //通知栏显示tips
            boolean flag = true;
            // Picks an ID from 0 to 9999 by truncation, for example 0.12345 * 10000 gives 1234.
            int notification_id = (int) (Math.random() * 10000);
            while (notificationIdList.contains(notification_id)) {
                notification_id = (int) (Math.random() * 10000);
            }
            Notification n = new Notification(R.drawable.icon,
                    tips, System.currentTimeMillis());
            // Uses the default sound, vibration and lights, and removes the notification from the
            // bar once it is tapped.
            n.defaults = Notification.DEFAULT_ALL;
            n.flags = Notification.FLAG_AUTO_CANCEL;

            Intent intent = new Intent();

            if(pushType.equals("1") || pushType.equals("2")){
                // 只显示tips, 不指定跳转页面
            }else if (pushType.equals("3") || pushType.equals("4")){
                //我的加油页面
                intent.setClass(mContext, MyOilActivity.class);
                intent.putExtra("com.sybemex.snailCommune.refreshUserInfo", true);
                // Home-page data is fetched only when the app is already running.
                if (ApplicationUtil.isApplicationRunning(mContext)) {
                    //请求网络获取数据
                    LoginManager loginManager = new LoginManager(mContext);
                    loginManager.getMyHomePageInfo();
                }
            }else if(pushType.equals("5")){
                // Type 5 refreshes the message count, then points the notification at the web
                // message page with the user's uid in the query string.
                LoginManager loginManager = new LoginManager(mContext);
                loginManager.queryMessageCount();

                //跳转到H5我的消息页面
                intent.setClass(mContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                String url = Variable.SERVER_WEB_URL + "snailcms/Mess/snail/index.html?uid=" + new LoginManager(mContext).getUid();
                bundle.putString("url", url);
                intent.putExtras(bundle);
            }else if(pushType.equals("6")){
                // Clearing the flag skips the notification block below, so type 6 changes only
                // data.
                flag = false;
                LoginManager loginManager = new LoginManager(mContext);
                loginManager.getMyHomePageInfo();
            }else{
                intent.setClass(mContext, MainActivity.class);
                intent.putExtra("com.sybemex.snailCommune.refreshUserInfo", true);
                if (ApplicationUtil.isApplicationRunning(mContext)) {
                    //请求网络获取数据
                    LoginManager loginManager = new LoginManager(mContext);
                    loginManager.getMyHomePageInfo();
                }
            }
            if(flag){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT means notifications whose intents match
                // by target and action share one PendingIntent, whose extras are replaced by the
                // newest.
                PendingIntent pt = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // When tips is empty the title falls back to a fixed text; the second line is
                // always the same fixed text.
                n.setLatestEventInfo(mContext, ((Util.isStringEmpty(tips)) ? "您收到了一条新通知" : tips), "点击查看详情", pt);
                NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Each notification gets its own random ID, so several can be shown together; if
                // an ID repeats, the older notification with that ID is replaced.
                nm.notify(notification_id, n);
            }

        }
    }

    /**
     * 隐藏在通知栏中显示的推送消息
     * @param mContext
     */
    public void hideNotification(Context mContext,int notification_id){
        // Negative IDs are ignored; any other value cancels the notification posted under it, if
        // one is still shown.
        if(notification_id >= 0){
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notification_id);
        }
    }
}
