package com.sybemex.snailCommune.activity.audiocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recording a voice card, choosing its background, editing and publishing it. */
@RunWith(RobolectricTestRunner.class)
public class RecordCardTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	@Test
	public void recordPlayAndCancel() throws Exception {
		new LoginManager(app).setUid("10001");
		screens.launch(new Intent(app, RecordCardActivity.class).putExtra("topic", "路况"));
		screens.settle(500);
		screens.tap("record_record_button");
		screens.settle(300);
		screens.tap("record_record_button");
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		screens.tap("record_record_button");
		screens.settle(1500);
		screens.tap("record_record_button");
		System.out.println("texts " + screens.texts());
		screens.tap("record_play_button");
		System.out.println("texts " + screens.texts());
		java.lang.reflect.Field f = RecordCardActivity.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		android.os.Handler h = (android.os.Handler) f.get(screens.current());
		System.out.println("has " + h.hasMessages(100) + " progress " + ((android.widget.ProgressBar) screens.view("record_progress")).getProgress());
		screens.settle(1500);
		System.out.println("texts " + screens.texts());
		screens.tap("back_img");
		System.out.println("texts " + screens.texts());
	}
}
