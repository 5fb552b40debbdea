package com.sybemex.snailCommune.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.community.CommunityFragment;
import com.sybemex.snailCommune.activity.find.FindFragment;
import com.sybemex.snailCommune.activity.home.ChatRoomListFragment;
import com.sybemex.snailCommune.activity.home.VoiceRoomDetailActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.adapter.ChatRoomListAdapter;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.support.VoiceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

	private MainActivity openMain(String uid) throws Exception {
		new LoginManager(app).setUid(uid);
		MainActivity main = (MainActivity) screens.launch(new Intent(app, MainActivity.class).setAction(MainActivity.ACTION_RELOAD_HOME_FRAGMENT_DATA));
		screens.settle(1500);
		return main;
	}

	@Test
	public void tabsSwitchByShowingOneAndHidingTheOthersAndTheMenuOpens() throws Exception {
		MainActivity main = openMain("10001");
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

	@Test
	public void aRoomOfTheListIsEnteredAndCountsTheUserOnline() throws Exception {
		openMain("10001");
		screens.tapText("上海路况");
		screens.settle(500);
		assertEquals(VoiceRoomDetailActivity.class, screens.current().getClass());
		ChannelInfo room = screens.current().getIntent().getParcelableExtra("channelInfo");
		assertEquals(1, room.getChannelId());
		assertEquals("上海路况", room.getChannelTitle());
		assertEquals("1", room.getOnlineCnt());
		assertEquals(1, VoiceController.channelId);
	}

	@Test
	public void aRoomTheServerNoLongerHasOrNoServerOrNoLoginDoesNotOpen() throws Exception {
		openMain("10001");
		RecyclerView list = (RecyclerView) screens.view("chat_room_recycler_view");
		((ChatRoomListAdapter) list.getAdapter()).getItem(1).setChannelId(99);
		screens.tapText("上海路况");
		assertEquals("房间不存在", ShadowToast.getTextOfLatestToast());
		String server = Variable.SERVER_SOFT_URL;
		Variable.SERVER_SOFT_URL = "http://127.0.0.1:1/snail";
		try {
			screens.tapText("附近");
			assertEquals("进入房间失败", ShadowToast.getTextOfLatestToast());
		} finally {
			Variable.SERVER_SOFT_URL = server;
		}
		assertEquals(MainActivity.class, screens.current().getClass());
		new LoginManager(app).setUid("");
		screens.tapText("附近");
		assertEquals(LoginActivity.class, screens.current().getClass());
	}
}

