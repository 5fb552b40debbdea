/*
 * Drives a voice room end to end, from the welcome screen into the room's fragment. The tests
 * check the cards, the map, playback, recording with the Microphone shadow, per-voice actions, the
 * more menu and pushes. enter and inRoom wait until the fragment's adapter exists, because most
 * tests read the fragment's fields directly. until polls a condition with screens.settle, and push
 * delivers a payload and then settles. State is checked in three places: the fragment's fields,
 * DBInterface and StandIn.server(). The role the fragment computes is 0 for a plain user, 1 for a
 * guest and 2 for the owner, as the tests assert.
 */
package com.sybemex.snailCommune.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sybemex.snailCommune.Microphone;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.IntroductionActivity;
import com.sybemex.snailCommune.activity.WelcomeActivity;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.speech.VoiceInfo;
import com.sybemex.snailCommune.services.MediaPlaybackService;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.Callable;

/** Inside a voice room: its cards and map, playing, talking, praise/report/share, the more menu and pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class VoiceRoomTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	/** what a new run of the app starts with: its own database, no room */
	@Before
	public void freshProcess() {
		ReflectionHelpers.setStaticField(DBInterface.class, "dbInterface", null);
		VoiceController.getInstance().clear();
	}

	/** starts the app logged in as uid and taps the room of that title in the room list */
	private VoiceRoomDetailFragment enter(String uid, String title) throws Exception {
		new LoginManager(app).setUid(uid);
		screens.launch(new Intent(app, WelcomeActivity.class));
		until(() -> screens.current() instanceof IntroductionActivity);
		screens.tap("introduction_skip_txt");
		until(() -> screens.texts().contains(title));
		screens.tapText(title);
		return inRoom();
	}

	/** the room the app shows once it has loaded its voices */
	private VoiceRoomDetailFragment inRoom() throws Exception {
		// The adapter is set only once the room's voices have loaded, so waiting for it means the
		// cards can be read.
		until(() -> screens.current() instanceof VoiceRoomDetailActivity
				&& ((VoiceRoomDetailActivity) screens.current()).voiceRoomDetailFragment.adapter != null);
		return ((VoiceRoomDetailActivity) screens.current()).voiceRoomDetailFragment;
	}

	private View card(VoiceRoomDetailFragment room, int id) {
		// Only the pager's current page is searched, so the view id must belong to the card on
		// screen.
		return ((VoiceRoomPagerAdapter) room.viewPager.getAdapter()).getView(room.viewPager.getCurrentItem()).findViewById(id);
	}

	private void click(View view) throws Exception {
		view.performClick();
		screens.settle(500);
	}

	@Test
	public void aUserSeesTheVoicesAsCardsAndTheMoreMenuHasNoAdminItems() throws Exception {
		VoiceRoomDetailFragment room = enter("10001", "上海路况");
		assertEquals(0, room.role);
		assertEquals(2, room.viewPager.getAdapter().getCount());
		room.viewPager.setCurrentItem(0, false);
		screens.settle(300);
		String texts = screens.texts();
		// The card row shows room title, switch, play, owner nickname, city, age and the owner
		// badge.
		assertTrue(texts, texts.contains("上海路况 | 切换 | 播放 | 蜗牛二号 | 上海 | 2小时前 | 房主"));
		screens.tap("head_more_iv");
		assertFalse(screens.texts().contains("禁言"));
	}

	@Test
	public void cardsSwitchToTheMapWithAMarkerPerVoiceAndBack() throws Exception {
		VoiceRoomDetailFragment room = enter("10001", "上海路况");
		// head_right_img toggles between cards and map; the map has one marker per voice, and
		// switching back empties markerList.
		screens.tap("head_right_img");
		assertEquals(View.VISIBLE, room.mMapView.getVisibility());
		assertEquals(2, room.markerList.size());
		assertEquals(2, room.mapViewPager.getAdapter().getCount());
		screens.tap("head_right_img");
		assertEquals(View.VISIBLE, room.pagerLayout.getVisibility());
		assertEquals(View.GONE, room.mMapView.getVisibility());
		assertTrue(room.markerList.isEmpty());
	}

	@Test
	public void playDownloadsAndPlaysTheVoicePauseStopsAndAutoPlayMovesToTheNextCard() throws Exception {
		VoiceRoomDetailFragment room = enter("10001", "上海路况");
		room.viewPager.setCurrentItem(0, false);
		screens.settle(300);
		// mediaPlaybackService is a private field read through field().
		final MediaPlaybackService service = (MediaPlaybackService) field(room, "mediaPlaybackService");
		VoiceInfo first = room.adapter.getItem(0);
		// The first click downloads the voice to the path FileUtils derives from its url, then
		// plays it and records it as VoiceController's current voice.
		click(card(room, R.id.card_play_view));
		until(() -> service.isPlaying());
		assertTrue(FileUtils.getInstance().getVoiceFileByUrl(app, first.getFileurl()).exists());
		assertEquals(first.getRecordid().longValue(), VoiceController.getInstance().getCurrentRecordId());
		// A second click pauses; a third resumes, and when the voice ends auto play moves to card
		// 1 and downloads its file too.
		click(card(room, R.id.card_play_view));
		assertFalse(service.isPlaying());

		click(card(room, R.id.card_play_view));
		until(() -> room.viewPager.getCurrentItem() == 1);
		until(() -> FileUtils.getInstance().getVoiceFileByUrl(app, room.adapter.getItem(1).getFileurl()).exists());
	}

	@Test
	public void holdToTalkRecordsPreviewsAndSendsTheVoiceToTheFileStoreAndTheRoom() throws Exception {
		VoiceRoomDetailFragment room = enter("10003", "汽车音乐台");
		// A 1.5 s hold is rejected as too short; a 5 s hold records and sends.
		screens.hold("record_tv", 1500);
		assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
		screens.hold("record_tv", 5000);
		until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = room.voiceEntity.getFileurl();
		assertTrue(url.startsWith(Variable.UFILE_URL));
		// The part of the url after UFILE_URL is the server's file key, and the stored file must
		// be longer than 6 bytes.
		assertTrue(StandIn.server().file(url.substring(Variable.UFILE_URL.length())).length > 6);
		assertTrue(room.voiceEntity.getFilelen() >= 3);
		final VoiceRoomDetailFragment shown = room;
		// shown is a final copy for the lambda, as room is reassigned later.
		until(() -> shown.adapter.getCount() == 2);
		assertEquals(url, room.adapter.getItem(1).getFileurl());

		// Holding again straight after a send hits the minimum interval between voices and shows
		// its toast.
		screens.hold("record_tv", 500);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("距离上次发送语音消息未满"));

		// Quitting and entering again reloads the room, and the sent voice is still at index 1.
		screens.tap("head_more_iv");
		screens.tap("quit_tv");
		screens.tapText("汽车音乐台");
		room = inRoom();
		assertEquals(2, room.adapter.getCount());
		assertEquals(url, room.adapter.getItem(1).getFileurl());
	}

	@Test
	public void cancelDeletesTheRecordingAndSendsNothing() throws Exception {
		VoiceRoomDetailFragment room = enter("10001", "上海路况");
		screens.hold("record_tv", 4500);
		File recording = (File) field(room, "voiceFile");
		assertTrue(recording.exists());
		screens.tap("cancel_txt");
		assertFalse(recording.exists());
		// Settling 6 s after cancel gives any delayed send time to run, and voiceEntity must still
		// be null.
		screens.settle(6000);
		assertNull(room.voiceEntity);
	}

	@Test
	public void praiseReportAndShareAVoice() throws Exception {
		VoiceRoomDetailFragment room = enter("10001", "上海路况");
		VoiceInfo voice = room.adapter.getItem(room.viewPager.getCurrentItem());
		click(card(room, R.id.favor_iv));
		// Praise sets ispraise on the in-memory voice and in DBInterface; report does the same for
		// isreport and relabels the button.
		assertEquals(1, voice.getIspraise());
		assertEquals(1, DBInterface.instance().queryVoiceInfo(voice.getRecordid()).getIspraise());
		click(card(room, R.id.report_ll));
		assertEquals("已举报", ((TextView) card(room, R.id.report_tv)).getText().toString());
		assertEquals(1, DBInterface.instance().queryVoiceInfo(voice.getRecordid()).getIsreport());
		click(card(room, R.id.share_ll));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOwnerForbidsTalkAndGoesLiveTheHistoryLeadsBackToACardAndQuitLeavesTheRoom() throws Exception {
		VoiceRoomDetailFragment room = enter("10002", "上海路况");
		Activity inRoom = screens.current();
		assertEquals(2, room.role);
		screens.tap("head_more_iv");
		screens.tap("forbidden_tv");
		screens.tap("forbidden_sb");
		assertEquals("禁言设置成功", ShadowToast.getTextOfLatestToast());
		// channel(1) holds the flags as the strings "1" and "0", and each tap of forbidden_sb
		// toggles isForbidTalk.
		assertEquals("1", StandIn.server().channel(1).get("isForbidTalk"));
		screens.tap("forbidden_sb");
		assertEquals("0", StandIn.server().channel(1).get("isForbidTalk"));
		screens.tap("back_img");

		screens.tap("head_more_iv");
		screens.tap("live_tv");
		assertEquals("已发起直播", ShadowToast.getTextOfLatestToast());
		assertEquals("1", StandIn.server().channel(1).get("isBroadcast"));
		screens.tap("head_more_iv");
		screens.tapText("结束直播");
		assertEquals("0", StandIn.server().channel(1).get("isBroadcast"));

		screens.tap("head_more_iv");
		screens.tap("history_tv");
		assertTrue(screens.current() instanceof VoiceListActivity);
		screens.tapText("蜗牛二号");
		assertTrue(screens.current() instanceof VoiceRoomDetailActivity);
		// Tapping the owner's voice in the history returns to the room with the pager at card 0.
		assertEquals(0, room.viewPager.getCurrentItem());

		screens.tap("head_more_iv");
		screens.tap("quit_tv");
		assertTrue(inRoom.isFinishing());
		// Quit finishes the room activity, resets VoiceController.channelId to -1 and drops the
		// uid from the server's online list.
		assertEquals(-1, VoiceController.channelId);
		assertFalse(StandIn.server().online(1).contains(10002L));
	}

	@Test
	public void roomPushesUpdateTheRoomAndAForbiddenUserCannotTalk() throws Exception {
		VoiceRoomDetailFragment room = enter("10001", "上海路况");
		// pushTime is in seconds, so the current time is divided by 1000.
		long now = System.currentTimeMillis() / 1000;
		push("{\"noticeType\":1,\"pushType\":8,\"channelId\":1,\"houseOwner\":[10002],\"guest\":[],\"isForbidTalk\":\"1\",\"isBroadcast\":\"1\",\"pushTime\":" + now + "}");
		// A pushType 8 payload replaces the room's owners, guests and flags; once talk is
		// forbidden the record button shows the forbidden text, and a hold neither records nor
		// shows interruptTouchView.
		assertTrue(room.channelInfo.isForbidTalk());
		assertTrue(room.channelInfo.isBroadcast());
		assertEquals("您已被禁言", room.recordTv.getText().toString());
		screens.hold("record_tv", 4500);
		assertFalse(room.isRecording);
		assertEquals(View.GONE, room.interruptTouchView.getVisibility());

		// A pushType 7 payload adds voice 9001, so it becomes the third card.
		push("{\"noticeType\":1,\"pushType\":7,\"voiceId\":9001,\"channelId\":1,\"createTime\":" + now + ",\"type\":2,\"uid\":10003,\"nickname\":\"深南老司机\",\"fileType\":2,\"voiceUrl\":\"" + Variable.UFILE_URL + "voice/3.mp3\",\"duration\":3}");
		assertEquals(3, room.adapter.getCount());
		assertEquals(9001L, room.adapter.getItem(2).getRecordid().longValue());
	}

	@Test
	public void aGuestWithoutForbidRightsIsToldSoAndQuittingWithoutAServerKeepsTheRoom() throws Exception {
		VoiceRoomDetailFragment room = enter("10001", "上海路况");
		// Listing 10001 among the guests makes the role 1, and a guest's forbid toggle is refused
		// while the server flag stays "0".
		push("{\"noticeType\":1,\"pushType\":8,\"channelId\":1,\"houseOwner\":[10002],\"guest\":[10001],\"isForbidTalk\":\"0\",\"isBroadcast\":\"0\",\"pushTime\":" + System.currentTimeMillis() / 1000 + "}");
		assertEquals(1, room.role);
		screens.tap("head_more_iv");
		screens.tap("forbidden_tv");
		screens.tap("forbidden_sb");
		assertEquals("对不起，您没有设置禁言的权限", ShadowToast.getTextOfLatestToast());
		assertEquals("0", StandIn.server().channel(1).get("isForbidTalk"));
		screens.tap("back_img");

		// Quitting with no server shows the failure toast and leaves the room activity open.
		StandIn.offline(() -> {
			screens.tap("head_more_iv");
			screens.tap("quit_tv");
			screens.settle(1000);
		});
		assertEquals("退出房间失败", ShadowToast.getTextOfLatestToast());
		assertFalse(room.getActivity().isFinishing());
	}

	/** delivers a Getui push with that payload and lets the app handle it */
	private void push(String payload) throws Exception {
		screens.push(payload);
		screens.settle(700);
	}

	private void until(Callable<Boolean> condition) throws Exception {
		// Tries up to 100 times with 100 ms settles, about 10 s, then calls the condition once
		// more in the assertion so that a condition that never holds fails the test.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			screens.settle(100);
		}
		assertTrue(condition.call());
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class, so a field declared in a superclass
		// throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
