/*
 * Drives MyorOtherVoiceCardActivity under Robolectric and checks what it lists against the cards
 * held by the SnailServer from StandIn.server(). The first test reaches the list as a user would,
 * from MainActivity through the action bar avatar and a menu entry, and checks paging. The second
 * test launches the activity directly in three cases: for a user without cards, for an unknown
 * uid, and inside StandIn.offline. Without a uid extra, the uid stored through LoginManager
 * decides whose cards load.
 */
package com.sybemex.snailCommune.activity.audiocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import snailserver.SnailServer;

/** One user's voice cards: from the side menu, paging, empty, an unknown user, no server. */
@RunWith(RobolectricTestRunner.class)
public class MyorOtherVoiceCardActivityTest {
	static {
		// Runs StandIn.server() once when the class loads, before any test instance builds its
		// fields.
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final SnailServer server = StandIn.server();
	private final Screens screens = new Screens();
	private final LoginManager login = new LoginManager(app);

	/**
	 * Counts adapter items, not rows laid out on screen, so cards scrolled out of view still
	 * count.
	 */
	private int shown() {
		return ((RecyclerView) screens.view("voice_card_rv")).getAdapter().getItemCount();
	}

	@Test
	public void sideMenuOpensOwnCardsWhichPageInToTheEnd() throws Exception {
		login.setUid("10002");
		screens.launch(new Intent(app, MainActivity.class).setAction(MainActivity.ACTION_RELOAD_HOME_FRAGMENT_DATA));
		screens.settle(1500);
		screens.tap("actionbar_avatar");
		screens.tapText("我的语音卡片");
		assertTrue(screens.current() instanceof MyorOtherVoiceCardActivity);
		screens.settleUntil(() -> shown() > 0);
		assertTrue(screens.texts().startsWith(" | 返回 | 我的声卡 | 蜗牛二号"));
		// Before any scroll only the first page of ten cards is in the adapter.
		assertEquals(10, shown());
		int own = 0;
		// The uid is cast to Number because the server's maps may hold it as Integer or Long.
		for (Map<String, Object> card : server.voiceCards()) {
			own += ((Number) card.get("uid")).intValue() == 10002 ? 1 : 0;
		}
		// The scroll must page in every remaining card of 10002, so the adapter count ends equal
		// to the server's total.
		screens.scroll("voice_card_rv");
		assertEquals(own, shown());
	}

	@Test
	public void noCardsShowTheEmptyStateAnUnknownUserOrNoServerSaySo() throws Exception {
		login.setUid("10005");
		screens.launch(new Intent(app, MyorOtherVoiceCardActivity.class));
		screens.settleUntil(() -> screens.view("null_data_tv").getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, screens.view("null_data_tv").getVisibility());

		screens.launch(new Intent(app, MyorOtherVoiceCardActivity.class).putExtra("uid", "99999").putExtra("nickname", "无名"));
		screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(screens.texts().contains("无名的声卡"));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

		StandIn.offline(() -> {
			// The toast is reset inside the block so the wait below ends on a new toast, not on
			// the earlier "用户不存在".
			ShadowToast.reset();
			screens.launch(new Intent(app, MyorOtherVoiceCardActivity.class).putExtra("uid", "10002"));
			screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		});
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
	}
}
