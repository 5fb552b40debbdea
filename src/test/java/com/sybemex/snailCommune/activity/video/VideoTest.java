/*
 * Steps from VideoListActivity to VideoPlayActivity with a Screens.run script. An area is opened
 * to list its streets, and a camera on one street is picked and played. Playback is checked
 * through the PEMSDK log tag: its first entry is a login and its second the play call. The link
 * URL must start with the soft server's base, and an offline launch of the list must end on
 * NosignalActivity.
 */
package com.sybemex.snailCommune.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.NosignalActivity;
import com.sybemex.snailCommune.fusion.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Traffic cameras (an older version's screens, started directly): areas, their streets and cameras, the camera page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	@Test
	public void cameraOfAStreetPlaysTheStreamTheLinkServiceNames() throws Exception {
		screens.launch(new Intent(app, VideoListActivity.class));
		screens.run("wait:1000;text:徐汇区;wait:1000");
		// Only the opened area's streets are listed, so a street from another area must be absent.
		// The 2 is the figure shown beside the street.
		assertTrue(screens.texts().contains("徐汇区 | 漕溪北路 | 2"));
		assertFalse(screens.texts().contains("肇嘉浜路"));
		screens.run("text:漕溪北路;text:漕溪北路-南丹路;playBtn;wait:1500");
		assertEquals(VideoPlayActivity.class, screens.current().getClass());
		// While playing, the placeholder image and the play button are both hidden.
		assertEquals(View.GONE, screens.view("msgIV").getVisibility());
		assertEquals(View.GONE, screens.view("playBtn").getVisibility());
		assertTrue(ShadowLog.getLogsForTag("PEMSDK").get(0).msg.startsWith("login admin@127.0.0.1:6888"));
		// The second PEMSDK entry must match this play command exactly.
		assertEquals("play 31010402/1", ShadowLog.getLogsForTag("PEMSDK").get(1).msg);
		assertTrue(Variable.VIDEO_LINK_URL.startsWith(Variable.SERVER_SOFT_URL));
	}

	@Test
	public void withoutServerTheAreasGiveWayToTheNoSignalPage() throws Exception {
		StandIn.offline(() -> {
			screens.launch(new Intent(app, VideoListActivity.class));
			screens.settle(1500);
		});
		assertEquals(NosignalActivity.class, screens.current().getClass());
	}
}
