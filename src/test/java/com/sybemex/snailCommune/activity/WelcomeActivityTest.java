package com.sybemex.snailCommune.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sybemex.snailCommune.R;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.util.ApplicationUtil;
import com.sybemex.snailCommune.util.SharePreferencesSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The start: splash, warm-up and routing to the guide, login or main. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	private Activity start() throws Exception {
		Activity welcome = screens.launch(new Intent(app, WelcomeActivity.class));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed and the splash keeps running instead of finishing.
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(welcome.isFinishing());
		return screens.settle(4000);
	}

	private void versionSeen() {
		// Stores the current version code under the key the guide writes on leaving, as the first
		// test checks, so the guide is skipped.
		SharePreferencesSettings.setIntValue(app, "app_introd_flag", ApplicationUtil.getVersionCode(app));
	}

	@Test
	public void firstRunShowsTheGuideAndLeavingItRecordsTheVersion() throws Exception {
		assertEquals(IntroductionActivity.class, start().getClass());
		screens.tap("introduction_skip_txt");
		assertEquals(LoginActivity.class, screens.current().getClass());
		// 0 is the default when the key was never written.
		assertEquals(ApplicationUtil.getVersionCode(app), SharePreferencesSettings.getIntValue(app, "app_introd_flag", 0));
	}

	@Test
	public void warmUpStoresCitiesBrandsAndVoiceIntervalThenLogin() throws Exception {
		versionSeen();
		assertEquals(LoginActivity.class, start().getClass());
		LoginManager loginManager = new LoginManager(app);
		assertTrue(SharePreferencesSettings.getStringValue(app, "cityList").contains("北京市"));
		assertTrue(loginManager.getBrandList().contains("奥迪"));
		assertEquals(10f, loginManager.getVoiceSendInterval(), 0f);
	}

	@Test
	public void adPictureReplacesTheSplashWhenTheServerSaysSo() throws Exception {
		versionSeen();
		// Built directly rather than through screens, so only this splash view is watched; waitFor
		// runs the main looper until Glide sets a bitmap drawable, failing after ten seconds.
		final ImageView splash = (ImageView) Robolectric.buildActivity(WelcomeActivity.class).setup().get().findViewById(R.id.main_iv);
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.getDrawable() instanceof GlideBitmapDrawable;
			}
		});
	}

	@Test
	public void storedUidGoesToMainAndShowsTheRoomsAndStoresTheBanners() throws Exception {
		versionSeen();
		new LoginManager(app).setUid("10001");
		assertEquals(MainActivity.class, start().getClass());
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Each poll settles the screens again before reading texts, so the rooms loaded
				// after MainActivity opens can appear.
				screens.settle(100);
				return screens.texts().contains("上海路况");
			}
		});
		assertFalse(DBInterface.instance().getBannerInfos().isEmpty());
	}

	@Test
	public void withoutServerTheStartStillRoutes() throws Exception {
		versionSeen();
		StandIn.offline(() -> {
			assertEquals(LoginActivity.class, start().getClass());
			// With the soft url on a closed port the brand list stays an empty string, yet routing
			// still reaches LoginActivity.
			assertEquals("", new LoginManager(app).getBrandList());
		});
	}
}
