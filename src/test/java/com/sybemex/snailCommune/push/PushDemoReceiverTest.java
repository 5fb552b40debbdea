/*
 * Tests how Getui push payloads are handled once they reach the app. Each test passes a JSON
 * payload through Screens.push and then checks one outcome: the screen it opened, the notification
 * it posted, the EventBus event it sent or the voice it stored. The loggedIn method sets uid 10001
 * before every test, so pushes addressed to 10001 belong to the current user and pushes addressed
 * to 10002 belong to someone else. Notifications are found through Robolectric's shadow
 * NotificationManager by their ticker text.
 */
package com.sybemex.snailCommune.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.TextActivity;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.activity.AllActivityActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.activity.message.MyCommentActivity;
import com.sybemex.snailCommune.activity.message.SystemMessageActivity;
import com.sybemex.snailCommune.activity.mine.MyOilActivity;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.PushChatRoomEvent;
import com.sybemex.snailCommune.model.speech.VoiceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;


/** Getui pushes as the manifest's receiver gets them: the client id, notices that open screens, personal notifications, room pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushDemoReceiverTest {
	static {
		// Runs once when the class loads, before any instance field is initialised and before any
		// test.
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final LoginManager loginManager = new LoginManager(app);
	private final Screens screens = new Screens();
	/**
	 * Stays null until a PushChatRoomEvent arrives while this instance is registered on the
	 * default EventBus.
	 */
	private PushChatRoomEvent roomPush;

	/**
	 * greenrobot EventBus 2.x finds subscriber methods by the name onEvent, so this method must
	 * keep that name and stay public.
	 */
	public void onEvent(PushChatRoomEvent event) {
		roomPush = event;
	}

	@Before
	public void loggedIn() {
		// This runs before each test, so every personal push the tests send to uid 10001 counts as
		// one for the current user.
		loginManager.setUid("10001");
	}

	private void push(String payload) throws Exception {
		// Swaps single quotes for double quotes so payloads can be written without escaping, e.g.
		// {'pushType':4} becomes {"pushType":4}; it also means payload text cannot contain an
		// apostrophe.
		screens.push(payload.replace('\'', '"'));
	}

	private Activity opened(Class<?> screen) {
		// Fails if the screen now on top is not of the expected class; otherwise the caller gets
		// that activity and can read its intent.
		assertEquals(screen, screens.current().getClass());
		return screens.current();
	}

	/** what the notification with the push's tips opens, or null when none is shown */
	private Intent notified(String tips) {
		// String.valueOf turns a null tickerText into "null", so a notification with no ticker is
		// skipped instead of throwing.
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (tips.equals(String.valueOf(n.tickerText))) {
				// Returns the Intent held by the notification's PendingIntent, which is what a tap
				// on it would start.
				return shadowOf(n.contentIntent).getSavedIntent();
			}
		}
		// Reaching this line means no notification carries that ticker, which is what the
		// assertNull checks rely on.
		return null;
	}

	@Test
	public void theClientIdIsBoundToTheUser() throws Exception {
		// Switches to uid 10002 before push starts, so the device id is expected on the record for
		// mobile 13800000002 and not on 10001's.
		loginManager.setUid("10002");
		PushManager.getInstance().initialize(app);
		// Runs the callbacks that initialize posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// Waits until the device id kept by LoginManager equals the pushDeviceId that
		// StandIn.server() holds for that user.
		StandIn.waitFor(() -> loginManager.getDevId().equals(StandIn.server().userByMobile("13800000002").get("pushDeviceId")));
	}

	@Test
	public void noticesOpenTheirScreens() throws Exception {
		// A screen must already be open before a notice can open another one on top of it.
		screens.launch(new Intent(app, MainActivity.class));
		push("{'noticeType':2,'pushType':1,'link':'" + Variable.SERVER_WEB_URL + "sys/event.html'}");
		assertEquals(Variable.SERVER_WEB_URL + "sys/event.html", opened(WebViewActivity.class).getIntent().getStringExtra("url"));
		// For pushType 2, the title and bgContent are shown joined as "title | bgContent".
		push("{'noticeType':2,'pushType':2,'title':'今日油价','bgContent':'92号汽油下调0.1元'}");
		opened(TextActivity.class);
		assertTrue(screens.texts().contains("今日油价 | 92号汽油下调0.1元"));
		push("{'noticeType':2,'pushType':4}");
		opened(AllActivityActivity.class);
		push("{'noticeType':2,'pushType':100}");
		opened(SystemMessageActivity.class);
		push("{'noticeType':2,'pushType':101}");
		opened(MyCommentActivity.class);
	}

	@Test
	public void personalPushesNotifyOnlyTheirUserAndOpenTheirScreen() throws Exception {
		// The uid is not the logged-in user's, so no notification may appear.
		push("{'noticeType':1,'pushType':3,'uid':10002,'tips':'别人的油滴'}");
		assertNull(notified("别人的油滴"));
		push("{'noticeType':1,'pushType':3,'uid':10001,'tips':'好友送你10油滴'}");
		assertEquals(MyOilActivity.class.getName(), notified("好友送你10油滴").getComponent().getClassName());
		push("{'noticeType':1,'pushType':5,'uid':10001,'tips':'你有新消息'}");
		// The url carries the current uid as a query parameter, here uid=10001.
		assertEquals(Variable.SERVER_WEB_URL + "snailcms/Mess/snail/index.html?uid=10001", notified("你有新消息").getStringExtra("url"));
		// pushType 6 must post no notification, even though it is addressed to the current user.
		push("{'noticeType':1,'pushType':6,'uid':10001,'tips':'静默刷新'}");
		assertNull(notified("静默刷新"));
	}

	@Test
	public void roomPushesArePostedAndANewVoiceIsQueued() throws Exception {
		EventBus.getDefault().register(this);
		// Unregistering in finally keeps this instance off the shared default bus even if push
		// throws.
		try {
			push("{'noticeType':1,'pushType':8,'channelId':2,'channelTitle':'汽车音乐台','onlineNum':3}");
		} finally {
			EventBus.getDefault().unregister(this);
		}
		// Checked without waiting, so the event has to be posted before push returns.
		assertEquals(2, roomPush.getChannelinfo().getChannelId());
		push("{'noticeType':1,'pushType':7,'voiceId':9001,'uid':10002,'channelId':1,'type':2,'fileType':2,'duration':3,"
				+ "'voiceUrl':'" + Variable.SERVER_WEB_URL + "v.mp3','nickname':'蜗牛二号'}");
		// The voice is stored asynchronously, so this polls the voices kept for user 10001 until
		// one has record id 9001, the voiceId from the payload.
		StandIn.waitFor(() -> {
			for (VoiceInfo voice : DBInterface.instance().loadVoicesByUserUid(10001)) {
				if (voice.getRecordid() == 9001) {
					return true;
				}
			}
			return false;
		});
	}
}
