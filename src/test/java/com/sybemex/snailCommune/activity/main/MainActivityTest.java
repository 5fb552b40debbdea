/*
 * Checks the main screen: its three tabs, the side menu, the voice-room list and its banners.
 * Tests store a uid and launch MainActivity the way login does, then tap views by id or by text
 * and follow the screens Screens records as opened. Tabs are told apart by which tagged fragment
 * is added and not hidden; the room list is read through its adapter and, when the server is
 * unreachable, from the local channel cache.
 */
package com.sybemex.snailCommune.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.SettingActivity;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.activity.AllActivityActivity;
import com.sybemex.snailCommune.activity.audiocard.MyorOtherVoiceCardActivity;
import com.sybemex.snailCommune.activity.audiocard.VoiceCardHistoryActivity;
import com.sybemex.snailCommune.activity.community.CommunityFragment;
import com.sybemex.snailCommune.activity.find.FindFragment;
import com.sybemex.snailCommune.activity.home.ChatRoomListFragment;
import com.sybemex.snailCommune.activity.home.InviteFriendActivity;
import com.sybemex.snailCommune.activity.home.NearCarActivity;
import com.sybemex.snailCommune.activity.home.VoiceRoomDetailActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.activity.mine.MyWalletActivity;
import com.sybemex.snailCommune.activity.mine.QRcodeActivity;
import com.sybemex.snailCommune.adapter.ChatRoomListAdapter;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.channel.ChannelInfo;
import com.sybemex.snailCommune.support.VoiceController;
import com.sybemex.snailCommune.widget.community.CyclePlayView;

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
		// Tags are checked in the order home, community, find; only fragments added and not hidden
		// count, so one shown tab gives a list of size 1.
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
		// Launched with the reload action, as after a login.
		MainActivity main = (MainActivity) screens.launch(new Intent(app, MainActivity.class).setAction(MainActivity.ACTION_RELOAD_HOME_FRAGMENT_DATA));
		screens.settle(1500);
		return main;
	}

	/** Taps the header's avatar of the tab shown and closes the menu it opens. */
	private void openMenuFromAvatar(MainActivity main, String tag, String idName) throws Exception {
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
		// The view id is looked up by its resource name in the app package.
		tab.getView().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())).performClick();
		screens.settle(500);
		assertTrue(main.getResideMenu().isOpened());
		// The menu is closed again so the next tap reaches the tab bar.
		main.getResideMenu().closeMenu();
		screens.settle(500);
	}

	@Test
	public void tabsSwitchByShowingOneAndHidingTheOthersAndTheMenuOpens() throws Exception {
		MainActivity main = openMain("10001");
		assertEquals(ChatRoomListFragment.class, shownTabs().get(0));
		screens.tap("main_tab_community_rb");
		assertEquals(CommunityFragment.class, shownTabs().get(0));
		openMenuFromAvatar(main, "tab_community", "headLeftIV");
		// Opening and closing the menu leaves only the community tab shown.
		assertEquals(1, shownTabs().size());
		screens.tap("main_tab_find_rb");
		assertEquals(FindFragment.class, shownTabs().get(0));
		// On the find tab the avatar has the id actionbar_more.
		openMenuFromAvatar(main, "tab_find", "actionbar_more");
		screens.tap("main_tab_home_rb");
		assertEquals(ChatRoomListFragment.class, shownTabs().get(0));
		assertEquals(1, shownTabs().size());
		screens.tap("actionbar_avatar");
		assertTrue(main.getResideMenu().isOpened());
		// The open menu shows the nickname of user 10001.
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
		// The online count arrives as the string 1: this user, now in the room.
		assertEquals("1", room.getOnlineCnt());
		// Entering also records room 1 as the room now playing.
		assertEquals(1, VoiceController.channelId);
	}

	@Test
	public void aRoomTheServerNoLongerHasOrNoServerOrNoLoginDoesNotOpenAndNoLoginHasNoMenu() throws Exception {
		openMain("10001");
		RecyclerView list = (RecyclerView) screens.view("chat_room_recycler_view");
		((ChatRoomListAdapter) list.getAdapter()).getItem(1).setChannelId(99);
		screens.tapText("上海路况");
		assertEquals("房间不存在", ShadowToast.getTextOfLatestToast());
		StandIn.offline(() -> {
			screens.tapText("附近");
			assertEquals("进入房间失败", ShadowToast.getTextOfLatestToast());
		});
		// Neither failure leaves the main screen.
		assertEquals(MainActivity.class, screens.current().getClass());
		// With an empty uid a room tap leads to login, and after that screen is closed the avatar
		// does too instead of the menu.
		new LoginManager(app).setUid("");
		screens.tapText("附近");
		assertEquals(LoginActivity.class, screens.current().getClass());
		screens.current().finish();
		screens.settle(300);
		screens.tap("actionbar_avatar");
		assertEquals(LoginActivity.class, screens.current().getClass());
	}

	@Test
	public void eachSideMenuEntryOpensItsScreen() throws Exception {
		MainActivity main = openMain("10001");
		// Entries starting with menu_ are view ids; the others are tapped by their text. The array
		// below gives the screen each should open, index by index.
		String[] entries = {"menu_nickname", "我的语音卡片", "活动", "周边牛友", "摇一摇", "我的钱包", "积分商城", "我的二维码", "menu_setting", "menu_invite"};
		Class<?>[] screensOpened = {MyActivity.class, MyorOtherVoiceCardActivity.class, AllActivityActivity.class, NearCarActivity.class,
				WebViewActivity.class, MyWalletActivity.class, WebViewActivity.class, QRcodeActivity.class, SettingActivity.class, InviteFriendActivity.class};
		for (int i = 0; i < entries.length; i++) {
			screens.tap("actionbar_avatar");
			// The screen this tap opens is the first one recorded after this count, even if it
			// goes on to open more.
			int before = screens.opened.size();
			if (entries[i].startsWith("menu_")) {
				screens.tap(entries[i]);
			} else {
				screens.tapText(entries[i]);
			}
			screens.settle(500);
			Activity entry = screens.opened.get(before);
			assertEquals(screensOpened[i], entry.getClass());
			// Entry 4 is the shake page, which gets the shake URL with the user id appended.
			if (i == 4) {
				assertEquals(Variable.SHAKE_URL + "?uid=10001", entry.getIntent().getStringExtra("url"));
			}
			// Every screen above main is finished so the next entry starts from main.
			while (screens.current() != main) {
				screens.current().finish();
				screens.settle(300);
			}
			assertEquals(MainActivity.class, screens.current().getClass());
		}
	}

	/** The banner page shown, after turning the carousel to banner index. */
	private View bannerPage(int index) throws Exception {
		ViewPager pager = (ViewPager) screens.view("viewpager_main");
		// The pager is turned without animation.
		pager.setCurrentItem(200 + index, false);
		View banners = pager;
		// Walks up the parents from the pager until the carousel that holds it.
		while (!(banners instanceof CyclePlayView)) {
			banners = (View) banners.getParent();
		}
		return ((CyclePlayView) banners).getCurFragment().getView();
	}

	@Test
	public void bannersOpenTheirPageEnterTheirRoomAndPlayTheirVoiceUntilTappedAgain() throws Exception {
		openMain("10001");
		ChatRoomListFragment home = (ChatRoomListFragment) ((MainActivity) screens.current()).getSupportFragmentManager().findFragmentByTag("tab_home");
		ImageView play = (ImageView) bannerPage(0).findViewById(R.id.banner_play);
		play.performClick();
		screens.settle(200);
		// Playing starts asynchronously, so the test waits for the player before checking the
		// pause icon.
		StandIn.waitFor(() -> home.getMediaPlayService().isPlaying());
		assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		screens.settle(100);
		// A second tap stops playback at once and puts the play icon back.
		assertFalse(home.getMediaPlayService().isPlaying());
		assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());

		bannerPage(0).findViewById(R.id.banner_image).performClick();
		screens.settle(500);
		// Banner 0's page URL comes from the server, with the user id appended.
		assertEquals("http://127.0.0.1:" + StandIn.server().port() + "/web/banner/1.html?uid=10001", screens.current().getIntent().getStringExtra("url"));
		screens.current().finish();
		screens.settle(300);
		bannerPage(1).findViewById(R.id.banner_image).performClick();
		screens.settle(1000);
		// Banner 1 enters room 1 instead of opening a page.
		assertEquals(1, ((ChannelInfo) screens.current().getIntent().getParcelableExtra("channelInfo")).getChannelId());
	}

	private List<ChannelInfo> roomsShown() throws Exception {
		// The rooms as the adapter holds them, not as drawn.
		return ((ChatRoomListAdapter) ((RecyclerView) screens.view("chat_room_recycler_view")).getAdapter()).getAll();
	}

	@Test
	public void theRoomListIsLoadedByPullingKeptInTheCacheAndShownFromItWithoutServer() throws Exception {
		// Emptying the cache table and the in-memory list leaves no rooms to show without the
		// server.
		DBInterface.instance().deleteAllChannel();
		Variable.channelInfoList = null;
		StandIn.offline(() -> {
			openMain("10001");
			assertEquals(0, roomsShown().size());
		});
		MainActivity main = (MainActivity) screens.current();
		ChatRoomListFragment home = (ChatRoomListFragment) main.getSupportFragmentManager().findFragmentByTag("tab_home");
		// A pull to refresh is what loads the rooms once the server is back.
		home.onRefresh();
		screens.settle(1500);
		assertEquals(4, roomsShown().size());
		assertEquals("附近", roomsShown().get(0).getChannelTitle());
		// A room row reads title, description, a recommended tag, a digit count and the online
		// label.
		assertTrue(screens.texts().matches(".* 上海路况 \\| 实时路况，车友互助 \\| 推荐 \\| \\d+ \\| 在线 .*"));
		// The rooms loaded are also written to the cache table.
		assertEquals(4, DBInterface.instance().queryChannelList().size());

		main.finish();
		screens.settle(300);
		// Only the cache table is left, so the offline reopen below must read the 4 rooms from it.
		Variable.channelInfoList = null;
		StandIn.offline(() -> {
			openMain("10001");
			assertEquals(4, roomsShown().size());
		});
	}

	@Test
	public void nowPlayingGoesBackIntoTheRoomOrToTheVoiceCardHistory() throws Exception {
		MainActivity main = openMain("10001");
		// -1 means no room is playing, so the now-playing button opens the voice-card history.
		VoiceController.channelId = -1;
		screens.tap("actionbar_button_container");
		assertEquals(VoiceCardHistoryActivity.class, screens.current().getClass());
		screens.current().finish();
		screens.settle(300);
		screens.tapText("上海路况");
		screens.settle(500);
		screens.current().finish();
		screens.settle(300);
		assertEquals(main, screens.current());
		// After a room has been entered and left, the same button goes back into that room, id 1.
		screens.tap("actionbar_button_container");
		assertEquals(VoiceRoomDetailActivity.class, screens.current().getClass());
		assertEquals(1, ((ChannelInfo) screens.current().getIntent().getParcelableExtra("channelInfo")).getChannelId());
	}
}
