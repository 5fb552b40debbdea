/*
 * Robolectric tests that log a user in through LoginManager, start one of the older "mine"
 * activities directly, and check two things: what the screen shows and what the StandIn server
 * then holds. StandIn.server() is called in the static initializer, so the server exists before
 * the first test builds an activity. logIn writes the uid and city into LoginManager, where the
 * activities read the session. Screens launches pages, runs semicolon-separated step scripts,
 * answers external activities and lets queued work settle for the given milliseconds.
 */
package com.sybemex.snailCommune.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The older "mine" pages, started directly: the profile page with its editors, the rankings, my distance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderMinePagesTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own Screens while
	 * the static StandIn setup is shared.
	 */
	private final Screens screens = new Screens();

	/**
	 * Only writes the session fields; an empty city and city code, as the distance test passes in
	 * its second part, is the case MyDistanceActivity refuses with a toast.
	 */
	private void logIn(String uid, String city, String cityCode) {
		LoginManager loginManager = new LoginManager(app);
		loginManager.setUid(uid);
		loginManager.setCity(city);
		loginManager.setCityCode(cityCode);
	}

	@Test
	public void profilePageChangesNicknameSignatureAndSex() throws Exception {
		logIn("10003", "深圳市", "440300");
		screens.launch(new Intent(app, UserInfoActivity.class));
		screens.run("nickname_ll;nicknameET=深南大道老司机;text:完成;wait:1000;sign_ll;sign_edt=周末自驾去大鹏;text:完成;wait:1000;sex_ll;girlLL;wait:1000");
		// User 10003 is looked up by mobile here, so this check depends on the server's seed
		// pairing that uid with this number.
		Map<String, Object> user = StandIn.server().userByMobile("13800000003");
		try {
			assertEquals("深南大道老司机", user.get("nickname"));
			assertEquals("周末自驾去大鹏", user.get("signature"));
			// The value 2 comes from tapping girlLL in the script above.
			assertEquals(2, ((Number) user.get("sex")).intValue());
			assertTrue(screens.texts().contains("深南大道老司机 | 周末自驾去大鹏"));
		} finally {
			// Runs even when an assertion fails, putting a nickname back because the server's data
			// outlives this test.
			screens.run("nickname_ll;nicknameET=深南老司机;text:完成;wait:1000");
		}
	}

	@Test
	public void profilePageUploadsTheCroppedHeadImage() throws Exception {
		logIn("10003", "深圳市", "440300");
		screens.launch(new Intent(app, UserInfoActivity.class));
		screens.run("head_ll;album_ll");
		// Answers come in the order the page asks: first the album pick with a content uri, then
		// the crop with a 300x300 bitmap in the "data" extra.
		screens.answerExternal(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		screens.answerExternal(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		screens.settle(1500);
		assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
		// The uploaded head URL must be copied into LoginManager exactly as the server stored it.
		assertEquals(StandIn.server().userByMobile("13800000003").get("headPicUrl"), new LoginManager(app).getHeadImgUrl());
		// No background worker may still be looping once the upload has finished.
		assertFalse(Screens.workerLooping());
	}

	@Test
	public void rankingsShowTheTripsOfTodayAndTheWeekAndAreShared() throws Exception {
		logIn("10003", "深圳市", "440300");
		screens.launch(new Intent(app, MyRankActivity.class));
		screens.settle(1000);
		assertTrue(screens.texts().contains("今日里程80.50公里 | 同城排名1"));
		screens.run("my_rank_wealth_rb;wait:1000");
		assertTrue(screens.texts().contains("今日油量+80"));
		screens.run("rank_share_container;wait:1500");
		// The share is checked through the first message logged under the UMSocialService tag,
		// which must carry the page URL under SERVER_WEB_URL.
		String shared = ShadowLog.getLogsForTag("UMSocialService").get(0).msg;
		assertTrue(shared, shared.contains("url=" + Variable.SERVER_WEB_URL + "snailcms/Portal/Share/page/id/"));
	}

	@Test
	public void rankingsLeftBeforeTheServerAnswersCloseWithoutACrash() throws Exception {
		logIn("10003", "深圳市", "440300");
		// Holding the monitor of the server's store field while launching and finishing the page
		// keeps the rank request from being answered until the page is gone; the settle after the
		// block lets the late answer arrive, and a null current page shows it closed without a
		// crash.
		synchronized (ReflectionHelpers.getField(StandIn.server(), "store")) {
			screens.launch(new Intent(app, MyRankActivity.class));
			screens.current().finish();
			screens.settle(300);
		}
		screens.settle(1000);
		assertNull(screens.current());
	}

	@Test
	public void myDistanceRanksTheUsersOfTheCityAndNeedsACity() throws Exception {
		logIn("10002", "上海市", "310100");
		screens.launch(new Intent(app, MyDistanceActivity.class));
		screens.settle(1000);
		assertTrue(screens.texts().contains("蜗牛二号 | 53.2 | 公里 | 蜗牛一号"));
		screens.run("text:得瑟一下;wait:1500");
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains("url=" + Variable.SERVER_WEB_URL));
		assertFalse(Screens.workerLooping());
		// Same user with an empty city, so the second launch must stop at the city toast instead
		// of loading rankings.
		logIn("10002", "", "");
		screens.launch(new Intent(app, MyDistanceActivity.class));
		screens.settle(500);
		assertEquals("请先设置您的城市信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutServerMyDistanceGivesWayToTheNoSignalPage() throws Exception {
		logIn("10002", "上海市", "310100");
		// Inside StandIn.offline the distance request cannot succeed, and the page must hand over
		// to NosignalActivity rather than stay blank.
		StandIn.offline(() -> {
			screens.launch(new Intent(app, MyDistanceActivity.class));
			screens.settle(1000);
		});
		assertEquals(NosignalActivity.class, screens.current().getClass());
	}
}
