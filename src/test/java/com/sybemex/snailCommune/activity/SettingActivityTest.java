package com.sybemex.snailCommune.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.fusion.FusionCode;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.AppUpdateManager;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.events.LoginOutEvent;
import com.sybemex.snailCommune.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;

/** Settings: new version, cache, feedback, about and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();
	private LoginOutEvent loggedOut;

	/**
	 * Called by the default EventBus while the logout test has this instance registered; the field
	 * lets the test check afterwards that the event arrived.
	 */
	public void onEvent(LoginOutEvent event) {
		loggedOut = event;
	}

	@Before
	public void openSettings() throws Exception {
		// versionMap is static, so a version answer left by an earlier test would otherwise decide
		// what this screen shows.
		AppUpdateManager.versionMap.clear();
		// The apk download is written into this folder, so it must exist first.
		new File(FusionCode.SDCARD_FILE_PATH).mkdirs();
		new LoginManager(app).setUid("10001");
		screens.launch(new Intent(app, SettingActivity.class));
		screens.settle(1000);
	}

	@After
	public void restoreServer() {
		// Rebuilds the soft url from the web url, so a web url ending in "/web/" gives one ending
		// in "/snail", the same form as the closed-port url offline puts in.
		Variable.SERVER_SOFT_URL = Variable.SERVER_WEB_URL.replace("/web/", "/snail");
	}

	@Test
	public void newerVersionShowsTheRedPointAndDownloadsTheApkFromTheFileStore() throws Exception {
		assertEquals(View.VISIBLE, screens.view("version_red_point").getVisibility());
		screens.tap("version_ll");
		screens.tap("confirm_btn");
		screens.settle(1500);
		File apk = new File(FusionCode.SDCARD_FILE_PATH, "snailCommune.apk");
		assertArrayEquals(StandIn.server().file("apk/snailCommune.apk"), Files.readAllBytes(apk.toPath()));
		assertEquals("下载成功，正在准备安装新版本...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAnAnswerTheVersionIsTheLatestAndAFailedDownloadSaysSo() throws Exception {
		StandIn.offline(() -> {
			AppUpdateManager.versionMap.clear();
			screens.launch(new Intent(app, SettingActivity.class));
			screens.settle(1000);
			assertEquals("V1.0", ((TextView) screens.view("version_txt")).getText().toString());
			screens.tap("version_ll");
			assertEquals("当前版本已是最新版本", ShadowToast.getTextOfLatestToast());
			AppUpdateManager.versionMap.put("version", 2);
			AppUpdateManager.versionMap.put("downUrl", Variable.SERVER_WEB_URL.replace("/web/", "/snail/file/apk/none.apk"));
			screens.tap("version_ll");
			screens.tap("confirm_btn");
			screens.settle(1000);
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void clearingTheCacheEmptiesItsFolder() throws Exception {
		File cached = new File(FileUtils.getInstance().getCacheDirectory(app), "voice.mp3");
		// 2048 zero bytes, so the cache is not empty before clearing.
		Files.write(cached.toPath(), new byte[2048]);
		screens.tap("cache_ll");
		screens.tap("ensure_btn");
		screens.settle(500);
		assertFalse(cached.exists());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertEquals("0KB", ((TextView) screens.view("cache_size_txt")).getText().toString());
	}

	@Test
	public void aboutShowsTheVersionAndFeedbackOpensItsPage() throws Exception {
		screens.tap("about_ll");
		assertTrue(screens.texts().contains("版本号：V1.0"));
		// Finishing the about page returns to settings so feedback_ll can be tapped there.
		screens.current().finish();
		screens.settle(100);
		screens.tap("feedback_ll");
		assertEquals(Variable.SERVER_WEB_URL + "snailcms/Mess/FeedBack/snail.html?uid=10001",
				shadowOf((WebView) screens.view("webview")).getLastLoadedUrl());
	}

	@Test
	public void logOutForgetsTheUserAndReturnsToLogin() throws Exception {
		EventBus.getDefault().register(this);
		try {
			screens.tap("logout_btn");
			screens.settle(500);
		} finally {
			// Unregistering in finally keeps this instance off the process-wide default bus even
			// if the tap throws.
			EventBus.getDefault().unregister(this);
		}
		assertEquals(LoginActivity.class, screens.current().getClass());
		// After logout the stored uid reads back as an empty string.
		assertEquals("", new LoginManager(app).getUid());
		assertNotNull(loggedOut);
	}
}
