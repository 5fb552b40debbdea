package com.sybemex.snailCommune.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sybemex.snailCommune.Microphone;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.WelcomeActivity;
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

import de.greenrobot.event.EventBus;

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

	/** what a new run of the app starts with: no subscribers left from the last test's screens, no room */
	@Before
	public void freshProcess() {
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		VoiceController.getInstance().clear();
	}

	/** starts the app logged in as uid and taps the room of that title in the room list */
	private VoiceRoomDetailFragment enter(String uid, String title) throws Exception {
		new LoginManager(app).setUid(uid);
		screens.launch(new Intent(app, WelcomeActivity.class));
		screens.settle(2500);
		screens.tap("introduction_skip_txt");
		screens.settle(1500);
		screens.tapText(title);
		screens.settle(1500);
		return ((VoiceRoomDetailActivity) screens.current()).voiceRoomDetailFragment;
	}

	private View card(VoiceRoomDetailFragment room, int id) {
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
		assertTrue(texts, texts.contains("上海路况 | 蜗牛二号 | 上海 | 2小时前 | 房主"));
		screens.tap("head_more_iv");
		assertFalse(screens.texts().contains("禁言"));
	}

	@Test
	public void cardsSwitchToTheMapWithAMarkerPerVoiceAndBack() throws Exception {
		VoiceRoomDetailFragment room = enter("10001", "上海路况");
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
		final MediaPlaybackService service = (MediaPlaybackService) field(room, "mediaPlaybackService");
		VoiceInfo first = room.adapter.getItem(0);
		click(card(room, R.id.card_play_view));
		until(() -> service.isPlaying());
		assertTrue(FileUtils.getInstance().getVoiceFileByUrl(app, first.getFileurl()).exists());
		assertEquals(first.getRecordid().longValue(), VoiceController.getInstance().getCurrentRecordId());
		click(card(room, R.id.card_play_view));
		assertFalse(service.isPlaying());

		click(card(room, R.id.card_play_view));
		until(() -> room.viewPager.getCurrentItem() == 1);
		assertTrue(FileUtils.getInstance().getVoiceFileByUrl(app, room.adapter.getItem(1).getFileurl()).exists());
	}

	private void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			screens.settle(100);
		}
		assertTrue(condition.call());
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
