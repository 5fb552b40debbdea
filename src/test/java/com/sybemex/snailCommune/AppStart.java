package com.sybemex.snailCommune;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): the stand-in server, then the manifest's launcher activity, following
 * the screens it opens. Properties: start.uid (a stored login: the uid and the user's profile), start.steps (taps, see Screens.run),
 * start.png (where the last screen is drawn).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Microphone.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server must be up before anything below calls it, including the profile query for a
		// stored login.
		StandIn.server();
		Screens screens = new Screens();
		String uid = System.getProperty("start.uid", "");
		if (!uid.isEmpty()) {
			// what a login stores: the uid, then the profile from /user/doQueryUserHomeMsg (its handler holds the LoginManager weakly)
			final LoginManager login = new LoginManager(RuntimeEnvironment.getApplication());
			login.setUid(uid);
			login.getMyHomePageInfo();
			// Fails after 30 s of wall time if the nickname stays empty; the screens open only
			// once the profile is stored.
			screens.settleUntil(() -> !login.getNickName().isEmpty());
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// With no launcher activity in the manifest, resolveActivity gives null and this line
		// throws.
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		screens.launch(main);
		// Gives the first screen's timers and server answers time to run before any step is taken.
		screens.settle(6000);
		screens.run(System.getProperty("start.steps", ""));
		screens.settle(2000);
		screens.savePng(new File(System.getProperty("start.png", "target/start/last.png")));
	}
}
