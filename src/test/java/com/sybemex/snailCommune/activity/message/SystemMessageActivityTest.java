/*
 * Checks SystemMessageActivity for user 10001. The first page must render in order, and an idle
 * scroll fetches the next page without duplicating entries. Tapping a message's link must open
 * WebViewActivity with the page URL plus the uid. A second test opens MainActivity, then launches
 * the message page inside StandIn.offline and expects NosignalActivity. The @After hook rebuilds
 * Variable.SERVER_SOFT_URL, so a change to that static does not carry into later tests.
 */
package com.sybemex.snailCommune.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** System messages: paged from the server, a message with a link opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	@Before
	public void loggedIn() {
		// Runs before each test, so every launch here happens as user 10001.
		new LoginManager(app).setUid("10001");
	}

	@After
	public void restoreServer() {
		// Swaps the "/web/" segment for "/snail", so a base ending in /web/ ends in /snail
		// afterwards. It runs after every test because Variable's fields are static and outlive a
		// single test.
		Variable.SERVER_SOFT_URL = Variable.SERVER_WEB_URL.replace("/web/", "/snail");
	}

	@Test
	public void messagesShowNewestFirstTheNextPageAddsNoneAgainAndALinkOpensItsPage() throws Exception {
		screens.launch(new Intent(app, SystemMessageActivity.class));
		screens.settle(1000);
		// The joined texts put " | " between views, so this one string fixes the order: title,
		// body, time, link label, then the next message.
		String shown = "周末车友聚会报名开始 | 本周六滴水湖自驾，报名送油滴 | 2026-12-10 09:30 | 查看详情 | 欢迎来到蜗牛公社";
		assertTrue(screens.texts(), screens.texts().contains(shown));
		ListView list = (ListView) screens.view("listview");
		// Calls the list's scroll listener directly with the idle state, as a stopped scroll
		// would. A count still at 2 afterwards shows the next page added no message twice.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		screens.settle(1000);
		assertEquals(2, list.getAdapter().getCount());
		screens.tap("more_txt");
		assertEquals(WebViewActivity.class, screens.current().getClass());
		// The expected link is the web base plus the page path, with the uid set in loggedIn
		// appended as a query parameter.
		assertEquals(Variable.SERVER_WEB_URL + "sys/event.html?uid=10001", screens.current().getIntent().getStringExtra("url"));
	}

	@Test
	public void withoutTheServerTheNoNetworkPageOpens() throws Exception {
		// MainActivity is opened while online, and only the message page's launch happens offline.
		screens.launch(new Intent(app, MainActivity.class));
		screens.settle(500);
		StandIn.offline(() -> {
			screens.launch(new Intent(app, SystemMessageActivity.class));
			screens.settle(1000);
			assertEquals(NosignalActivity.class, screens.current().getClass());
		});
	}
}
