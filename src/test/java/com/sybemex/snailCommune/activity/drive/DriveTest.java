/*
 * Tests the driving screens and DriveModeService without going through the app's menus. Screens
 * are launched with the String extras they read, and the service is built directly with
 * Robolectric. Results come from toasts, the shown texts, the user record kept by
 * StandIn.server(), the local route database, and log lines written under the SpeechSynthesizer
 * and UMSocialService tags.
 */
package com.sybemex.snailCommune.activity.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.dao.DbService;
import com.sybemex.snailCommune.dao.Route;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.RoutePoint;
import com.sybemex.snailCommune.services.DriveModeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Driving (an older version's screens and service, started directly): road reports, the drive summary, spoken reports. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	@Test
	public void roadReportGetsACommentThatIsCountedAndListed() throws Exception {
		new LoginManager(app).setUid("10002");
		screens.launch(new Intent(app, RadioActivity.class));
		// The steps wait for the list, tap the report by its label and wait for its detail screen.
		// The last step sends with an empty comment, which only shows a toast.
		screens.run("wait:1000;text:南北高架共和新路由北向南缓行;wait:1000;sendTV");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		screens.run("commentET=匝道口车多;sendTV;wait:1000");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// texts() joins view texts with " | ", so this checks that the count 1 and the commenter's
		// nickname sit in adjacent views.
		assertTrue(screens.texts().contains("评论 | 1 | 蜗牛二号 | "));
		assertTrue(screens.texts().contains("匝道口车多"));
	}

	@Test
	public void driveSummaryIsSavedSentAndRewardedWithOilDrops() throws Exception {
		new LoginManager(app).setUid("10001");
		// The user's oil drops before the drive; the assert after the summary expects exactly 12
		// more.
		int gasBefore = ((Number) StandIn.server().userByMobile("13800000001").get("totalGasNum")).intValue();
		// positionList is static and shared between tests. The two points become the saved route's
		// start and end, and the finish screen empties the list, as checked below.
		DriveModeService.positionList.add(new RoutePoint(new LatLng(31.1889, 121.4376), "上海市徐汇区漕溪北路", "2026-12-11 08:00:00"));
		DriveModeService.positionList.add(new RoutePoint(new LatLng(31.2304, 121.4737), "上海市黄浦区延安东路", "2026-12-11 08:30:00"));
		screens.launch(new Intent(app, DriveModeFinishActivity.class).putExtra("distance", "12.5").putExtra("time", "1800")
				.putExtra("speed", "25").putExtra("maxSpeed", "60"));
		screens.settle(1500);
		assertTrue(screens.texts().contains("飞车达人"));
		assertTrue(screens.texts().contains("+12滴"));
		assertEquals(gasBefore + 12, ((Number) StandIn.server().userByMobile("13800000001").get("totalGasNum")).intValue());
		List<Route> routes = DbService.getInstance(app).loadAllRoutes();
		Route route = routes.get(routes.size() - 1);
		assertEquals("上海市徐汇区漕溪北路", route.getStartLocation());
		assertEquals("上海市黄浦区延安东路", route.getEndLocation());
		assertTrue(route.getMarker());
		assertTrue(DriveModeService.positionList.isEmpty());
		// Sharing is checked through the log, not through an opened screen. workerLooping then
		// confirms that no HTTP worker thread was left in a message loop.
		screens.tapText("得瑟一下");
		screens.settle(1500);
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains("url=" + Variable.SERVER_WEB_URL + "snailcms/Portal/Share/page/id/"));
		assertFalse(Screens.workerLooping());
	}

	@Test
	public void serviceSpeaksTheRoadReportsOfTheCity() throws Exception {
		// cityCode is static, so the finally block resets it for later tests.
		Variable.cityCode = "310100";
		DriveModeService service = Robolectric.buildService(DriveModeService.class).create().get();
		try {
			service.startRoadConditionTimerTask();
			// The timer is stopped in finally so that it cannot keep speaking into later tests,
			// even when the wait fails.
			StandIn.waitFor(() -> spoken().size() >= 2);
		} finally {
			service.stopRoadConditionTimerTask();
			Variable.cityCode = "";
		}
		assertEquals("上海交通广播播报：延安高架江苏路至茂名路由西向东拥堵，请绕行", spoken().get(0));
		assertEquals("上海交通广播播报：南北高架共和新路由北向南缓行", spoken().get(1));
	}

	private static List<String> spoken() {
		List<String> texts = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
			// Keeps the text after the first ": ". A message with no ": " gives indexOf -1, so
			// substring(1) keeps everything from its second character.
			texts.add(item.msg.substring(item.msg.indexOf(": ") + 2));
		}
		return texts;
	}
}
