/*
 * Hosts the FindFrament fragment inside a launched MainActivity by adding it to main_container,
 * then taps its tiles by view id and checks which activity comes to the front. openFindFrament
 * sets the login uid, launches MainActivity, commits the fragment and settles for a second so the
 * tiles exist before any tap. The second test passes an empty uid to cover the logged-out case:
 * there the violations tile opens LoginActivity, while the cameras tile still opens its list.
 */
package com.sybemex.snailCommune.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.illegal.SearchIllegalActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.activity.video.VideoListActivity;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older discovery page FindFrament, put by the test where the older main screen held it, with its tiles, and
 * the feed of the followed users' topics (CardFriendActivity) it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderFindPagesTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	private void openFindFrament(String uid) throws Exception {
		new LoginManager(app).setUid(uid);
		MainActivity main = (MainActivity) screens.launch(new Intent(app, MainActivity.class));
		// The fragment is added under the tag "older_find"; commit is asynchronous, and the settle
		// that follows lets it attach before taps.
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, new FindFrament(), "older_find").commit();
		screens.settle(1000);
	}

	@Test
	public void tilesOpenTheFeedOfFollowedUsersTheViolationsAndTheCameras() throws Exception {
		openFindFrament("10005");
		// dynamic_ll opens the feed, and the text checked is a topic from a user that uid 10005
		// follows.
		screens.run("dynamic_ll;wait:1000");
		assertEquals(CardFriendActivity.class, screens.current().getClass());
		assertTrue(screens.texts().contains("周末去太湖，有一起的吗"));
		screens.run("back;illegal_ll;wait:500");
		assertEquals(SearchIllegalActivity.class, screens.current().getClass());
		screens.run("back;video_ll;wait:500");
		assertEquals(VideoListActivity.class, screens.current().getClass());
	}

	@Test
	public void withoutLoginTheViolationsAskForALoginAndTheCamerasDoNot() throws Exception {
		openFindFrament("");
		screens.run("video_ll;wait:500");
		assertEquals(VideoListActivity.class, screens.current().getClass());
		// No wait follows illegal_ll, because the login screen is expected to open at once.
		screens.run("back;illegal_ll");
		assertEquals(LoginActivity.class, screens.current().getClass());
	}
}
