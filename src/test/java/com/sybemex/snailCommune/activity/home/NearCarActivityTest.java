/*
 * Tests NearCarActivity, the list of users near the current position. inShanghai sets the uid and
 * a fixed position in the static Variable fields before each test. nowhere clears them after each
 * test and rebuilds SERVER_SOFT_URL, because these statics are shared by every test in the run.
 * withoutAPositionItSaysSo calls nowhere() itself so the page opens with no position.
 */
package com.sybemex.snailCommune.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nearby car friends: users around the position, by sex, and the no-network page when the server is gone. */
@RunWith(RobolectricTestRunner.class)
public class NearCarActivityTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	@Before
	public void inShanghai() {
		new LoginManager(app).setUid("10001");
		// The position is stored three ways, as location, lat and lng, and the three are kept in
		// step.
		BDLocation fix = new BDLocation();
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		Variable.location = fix;
		Variable.lat = fix.getLatitude();
		Variable.lng = fix.getLongitude();
	}

	@After
	public void nowhere() {
		Variable.location = new BDLocation();
		Variable.lat = 0;
		Variable.lng = 0;
		// SERVER_SOFT_URL is rebuilt from SERVER_WEB_URL by replacing "/web/" with "/snail"; a
		// base ending in "x/web/" gives "x/snail".
		Variable.SERVER_SOFT_URL = Variable.SERVER_WEB_URL.replace("/web/", "/snail");
	}

	private void open() throws Exception {
		screens.launch(new Intent(app, NearCarActivity.class));
		screens.settle(1000);
	}

	@Test
	public void showsTheUsersNearbyWithTheirDistanceFiltersThemBySexAndOpensOne() throws Exception {
		open();
		// A nearby row shows nickname, signature and distance, while a user far from the position
		// is not listed.
		assertTrue(screens.texts().contains("蜗牛二号 | 每天播报上海路况 | 5.2km"));
		assertFalse(screens.texts().contains("深南老司机"));
		// right_img opens the sex filter; the male-only filter hides the only nearby user, so
		// noneTV becomes visible.
		screens.tap("right_img");
		screens.tapText("只看男生");
		screens.settle(1000);
		assertFalse(screens.texts().contains("蜗牛二号"));
		assertEquals(View.VISIBLE, screens.view("noneTV").getVisibility());
		screens.tap("right_img");
		screens.tapText("只看女生");
		screens.settle(1000);
		screens.tapText("蜗牛二号");
		screens.settle(1000);
		assertEquals(OtherActivity.class, screens.current().getClass());
		assertTrue(screens.texts().contains("蜗牛二号"));
	}

	@Test
	public void withoutAPositionItSaysSo() throws Exception {
		nowhere();
		open();
		assertEquals("暂未获取定位信息，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheServerTheNoNetworkPageOpensAndGoesBack() throws Exception {
		// MainActivity is launched first so that the no-network page's back button has a screen to
		// return to.
		screens.launch(new Intent(app, MainActivity.class));
		screens.settle(500);
		StandIn.offline(() -> {
			open();
			assertEquals(NosignalActivity.class, screens.current().getClass());
			assertTrue(screens.texts().contains("网络不给力，请检查网络设置后再试"));
			screens.tap("nosignal_back_btn");
			assertEquals(MainActivity.class, screens.current().getClass());
		});
	}
}
