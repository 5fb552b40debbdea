/*
 * Starts the older home pages directly and checks what they list. The channel test needs
 * MainActivity to run first, because the channel list shows what the main screen stored. The event
 * tests check the detail URL passed to WebViewActivity, and that with no server the no-signal page
 * takes the list's place.
 */
package com.sybemex.snailCommune.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older home pages, started directly: the channels with their unread voices, the list of events. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomePagesTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	@Test
	public void channelsTheMainScreenStoredAreListedWithTheirUnreadVoices() throws Exception {
		new LoginManager(app).setUid("10002");
		screens.launch(new Intent(app, MainActivity.class));
		// MainActivity runs for two seconds so that it stores the channels before
		// ChannelVoiceListActivity reads them.
		screens.settle(2000);
		screens.launch(new Intent(app, ChannelVoiceListActivity.class));
		screens.settle(1000);
		// The row shows the channel name and its unread voice count.
		assertTrue(screens.texts().contains("上海路况 | 2"));
	}

	@Test
	public void eventsAreListedAndOpenTheirPage() throws Exception {
		new LoginManager(app).setUid("10001");
		screens.launch(new Intent(app, ActivityActivity.class));
		screens.run("wait:1000;text:周末太湖自驾游;wait:500");
		assertEquals(WebViewActivity.class, screens.current().getClass());
		// The expected url is SERVER_WEB_URL plus the event detail path, with event id 1 and the
		// logged-in uid.
		assertEquals(Variable.SERVER_WEB_URL + "snailcms/Event/Mobile/detail.html?id=1&uid=10001",
				screens.current().getIntent().getStringExtra("url"));
	}

	@Test
	public void withoutServerTheEventsGiveWayToTheNoSignalPage() throws Exception {
		new LoginManager(app).setUid("10001");
		// Only the launch and settle run offline; the assertion after the block checks that the
		// no-signal page replaced the event list.
		StandIn.offline(() -> {
			screens.launch(new Intent(app, ActivityActivity.class));
			screens.settle(1000);
		});
		assertEquals(NosignalActivity.class, screens.current().getClass());
	}
}
