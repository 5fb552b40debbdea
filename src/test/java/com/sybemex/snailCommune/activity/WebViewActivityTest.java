/*
 * Drives WebViewActivity through Screens under Robolectric. Each test launches the screen with a
 * url extra and lets the main looper run, then checks the WebView's last loaded url, the shown
 * views, the latest toast or the screen stack. Tests call the activity's bridge methods (share,
 * openPicChooser, loginChannle, finishWebView) directly, as the page's script would. JUnit builds
 * a new instance for every test, so the Screens constructor runs its setup each time: services,
 * granted permissions, an hour added to the clock and a cleared EventBus default.
 */
package com.sybemex.snailCommune.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.home.VoiceRoomDetailActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The H5 container: its url, its action bar and what its javatojs bridge does for the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	static {
		// Runs once, when the class loads, before any instance and so before the Screens field
		// below is built; the picture test later asks StandIn.server() for the uploaded file.
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Each test gets its own Screens, so its stack and its external list start empty; the picture
	 * test relies on this when it reads external.get(0).
	 */
	private final Screens screens = new Screens();

	/**
	 * Launching through Screens puts the activity on its stack, so screens it starts later are
	 * followed. The extra is put only when asked, so the false case checks a missing extra rather
	 * than a false value.
	 */
	private WebViewActivity open(String url, boolean actionBar) throws Exception {
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", url);
		if (actionBar) {
			intent.putExtra(WebViewActivity.SHOWACTIONBAR, true);
		}
		WebViewActivity web = (WebViewActivity) screens.launch(intent);
		screens.settle(300);
		return web;
	}

	/**
	 * The shadow records every url handed to the WebView, javascript: calls included, which is how
	 * the picture test sees the page being called back.
	 */
	private String loaded() {
		return shadowOf((WebView) screens.view("webview")).getLastLoadedUrl();
	}

	@Test
	public void opensItsUrlWithOrWithoutTheActionBarAndAPageWithoutAddressShowsTheErrorPage() throws Exception {
		String page = Variable.SERVER_WEB_URL + "banner/1.html?uid=10001";
		open(page, true);
		assertEquals(page, loaded());
		assertEquals(View.VISIBLE, screens.view("top_ll").getVisibility());
		// This pushes a second WebViewActivity; view() searches the current, topmost one.
		open(page, false);
		assertEquals(View.GONE, screens.view("top_ll").getVisibility());
		// A relative path with no scheme or host makes the activity load its bundled 404 asset
		// instead.
		open("banner/1.html", false);
		assertEquals("file:///android_asset/404.html", loaded());
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowserAndTheAppsOwnPagesStayWithoutFileAccess() throws Exception {
		String page = Variable.SERVER_WEB_URL + "banner/1.html?uid=10001";
		open(page, false);
		WebView webView = (WebView) screens.view("webview");
		// The client is called as the WebView would call it for a tapped link. The other site goes
		// out as an ACTION_VIEW intent recorded on the application, and the WebView keeps the
		// original page.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/ad.html");
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/ad.html", browser.getDataString());
		assertEquals(page, loaded());
		// This url is on the app's own server, so the WebView loads it itself.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, Variable.SHAKE_URL);
		assertEquals(Variable.SHAKE_URL, loaded());
		assertFalse(webView.getSettings().getAllowFileAccess());
	}

	@Test
	public void sharingGivesThePageItsAnswerAndThePageCanCloseItself() throws Exception {
		new LoginManager(app).setUid("10001");
		WebViewActivity web = open(Variable.SHAKE_URL + "?uid=10001", false);
		// The toast that follows equals the fourth argument, which the assert below checks.
		web.share("http://example.com/s", "摇一摇", "我摇到了油滴", "谢谢分享", "分享没成功");
		screens.settle(300);
		assertEquals("谢谢分享", ShadowToast.getTextOfLatestToast());
		assertTrue(ShareUtil.getInstance().getController().getEntity().getMedia(SHARE_MEDIA.WEIXIN).toString()
				.contains("url=http://example.com/s"));
		// After the settle, Screens.follow sees the finishing activity and destroys it, which
		// isDestroyed confirms.
		web.finishWebView();
		screens.settle(300);
		assertTrue(web.isDestroyed());
	}

	@Test
	public void aPictureFromTheAlbumIsUploadedAndItsThumbHandedToThePage() throws Exception {
		WebViewActivity web = open(Variable.SERVER_WEB_URL + "snailcms/Mess/snail/index.html?uid=10001", false);
		// The upload path checked below starts with chat/3_10001_, built from the first two
		// arguments.
		web.openPicChooser(3, 10001, 10002);
		// The pick intent names no component, so Screens files it under external instead of
		// opening a screen.
		screens.tap("album_ll");
		assertEquals(Intent.ACTION_PICK, screens.external.get(0).intent.getAction());
		File picture = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A real 40x40 PNG, so the activity has a decodable file behind the uri it receives.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		screens.answerExternal(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		screens.settle(1000);
		String call = loaded();
		// With a call of prefix + "chat/3_10001_x.png')", cutting the prefix and the last two
		// characters (quote and parenthesis) leaves "chat/3_10001_x.png", the path the server is
		// asked for.
		String prefix = "javascript:imageChoseBack('" + Variable.SERVER_WEB_URL.replace("/web/", "/snail/file/");
		assertTrue(call, call.startsWith(prefix + "chat/3_10001_"));
		assertNotNull(StandIn.server().file(call.substring(prefix.length(), call.length() - 2)));
	}

	@Test
	public void enteringARoomNeedsALoginAndAnExistingRoom() throws Exception {
		// An empty uid counts as logged out: joining a room toasts and opens LoginActivity, which
		// becomes the current screen.
		new LoginManager(app).setUid("");
		WebViewActivity web = open(Variable.SERVER_WEB_URL + "banner/1.html", false);
		web.loginChannle(2, "汽车音乐台", "开车听歌，一路好心情", "");
		screens.settle(300);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class, screens.current().getClass());

		new LoginManager(app).setUid("10001");
		// A new WebViewActivity opens on top, because the login screen is current now.
		web = open(Variable.SERVER_WEB_URL + "banner/1.html", false);
		// The server knows no room 99, so the app toasts and stays; the 1000 ms settle gives the
		// lookup time to answer.
		web.loginChannle(99, "没有的房间", "", "");
		screens.settle(1000);
		assertEquals("房间不存在", ShadowToast.getTextOfLatestToast());
		web.loginChannle(2, "汽车音乐台", "开车听歌，一路好心情", "");
		screens.settle(1500);
		assertEquals(VoiceRoomDetailActivity.class, screens.current().getClass());
		// The room screen gets the chosen room as its channelInfo extra.
		ChannelInfo room = screens.current().getIntent().getParcelableExtra("channelInfo");
		assertEquals("汽车音乐台", room.getChannelTitle());
		assertEquals(2, room.getChannelId());
	}
}
