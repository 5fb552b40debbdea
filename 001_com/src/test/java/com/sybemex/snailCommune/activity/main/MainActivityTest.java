package com.sybemex.snailCommune.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.community.CommunityFragment;
import com.sybemex.snailCommune.activity.find.FindFragment;
import com.sybemex.snailCommune.activity.home.ChatRoomListFragment;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The main screen: its tabs and its side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	private List<Class<?>> shownTabs() {
		List<Class<?>> shown = new ArrayList<Class<?>>();
		for (String tag : new String[] {"tab_home", "tab_community", "tab_find"}) {
			Fragment fragment = ((FragmentActivity) screens.current()).getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment != null && !fragment.isHidden()) {
				shown.add(fragment.getClass());
			}
		}
		return shown;
	}

	@Test
	public void tabsSwitchByShowingOneAndHidingTheOthersAndTheMenuOpens() throws Exception {
		new LoginManager(app).setUid("10001");
		MainActivity main = (MainActivity) screens.launch(new Intent(app, MainActivity.class).setAction(MainActivity.ACTION_RELOAD_HOME_FRAGMENT_DATA));
		screens.settle(1500);
		assertEquals(ChatRoomListFragment.class, shownTabs().get(0));
		screens.tap("main_tab_community_rb");
		assertEquals(CommunityFragment.class, shownTabs().get(0));
		assertEquals(1, shownTabs().size());
		screens.tap("main_tab_find_rb");
		assertEquals(FindFragment.class, shownTabs().get(0));
		screens.tap("main_tab_home_rb");
		assertEquals(ChatRoomListFragment.class, shownTabs().get(0));
		assertEquals(1, shownTabs().size());
		screens.tap("actionbar_avatar");
		assertTrue(main.getResideMenu().isOpened());
		assertTrue(screens.texts().contains("蜗牛一号"));
	}
}
