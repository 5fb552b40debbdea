/*
 * Reaches another user's page the way a user would: welcome screen, skip the introduction, enter a
 * room, and tap the avatar on a card. It then checks the profile text, a follow and unfollow round
 * trip against the server's follow list, the voice card page, and sending a chat message.
 * freshProcess clears the static database instance and VoiceController before each test, so no
 * room or database carries over from earlier tests. Avatar 1 is the logged-in user's own card and
 * opens MyActivity instead.
 */
package com.sybemex.snailCommune.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.WelcomeActivity;
import com.sybemex.snailCommune.activity.audiocard.MyorOtherVoiceCardActivity;
import com.sybemex.snailCommune.activity.chat.ChatActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.support.VoiceController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Another user's page from a room's card: profile, follow and unfollow, voice cards, and chat. */
@RunWith(RobolectricTestRunner.class)
public class OtherActivityTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	@Before
	public void freshProcess() {
		// With the static dbInterface set to null, DBInterface has to build a new instance on its
		// next use.
		ReflectionHelpers.setStaticField(DBInterface.class, "dbInterface", null);
		VoiceController.getInstance().clear();
	}

	/** starts the app as 蜗牛一号, enters 上海路况 and taps the avatar on the card at that position */
	private void tapAvatar(int position) throws Exception {
		new LoginManager(app).setUid("10001");
		screens.launch(new Intent(app, WelcomeActivity.class));
		screens.settle(3000);
		screens.tap("introduction_skip_txt");
		screens.settle(2000);
		screens.tapText("上海路况");
		// Polls at most 100 times, 100 ms apart, until the room is in front and its fragment has
		// an adapter; the loop does not fail on its own if that never happens.
		for (int i = 0; i < 100 && (!(screens.current() instanceof VoiceRoomDetailActivity)
				|| ((VoiceRoomDetailActivity) screens.current()).voiceRoomDetailFragment.adapter == null); i++) {
			screens.settle(100);
		}
		VoiceRoomDetailFragment room = ((VoiceRoomDetailActivity) screens.current()).voiceRoomDetailFragment;
		// The adapter's view at the position is built and its avatar clicked directly, without
		// scrolling the list.
		room.adapter.getView(position).findViewById(com.sybemex.snailCommune.R.id.voice_head_img).performClick();
		screens.settle(1500);
	}

	@Test
	public void anotherUsersPageFollowsAndUnfollowsShowsTheirCardsAndOpensAChat() throws Exception {
		tapAvatar(0);
		assertTrue(screens.current() instanceof OtherActivity);
		String texts = screens.texts();
		assertTrue(texts, texts.contains("蜗牛二号") && texts.contains("每天播报上海路况") && texts.contains("粉丝 0"));
		// Each follow or unfollow needs a confirm tap; the server's follows(10001) then gains or
		// loses 10002 as a Long.
		screens.tap("attent_btn");
		screens.tap("confirm_btn");
		assertTrue(screens.texts().contains("取消关注"));
		assertTrue(StandIn.server().follows(10001).contains(10002L));
		screens.tap("attent_btn");
		screens.tap("confirm_btn");
		assertTrue(screens.texts().contains("+关注"));
		assertTrue(!StandIn.server().follows(10001).contains(10002L));

		screens.tap("voice_card_ll");
		assertTrue(screens.current() instanceof MyorOtherVoiceCardActivity);
		screens.run("back");
		screens.tap("chat_btn");
		assertTrue(screens.current() instanceof ChatActivity);
		screens.type("chat_input_edt", "你好，一起去吃饭吗");
		screens.tap("chat_send_btn");
		ListView messages = (ListView) screens.view("chat_message_lv");
		// After one send the message list holds exactly one entry.
		assertEquals(1, messages.getAdapter().getCount());
		assertTrue(screens.texts().contains("你好，一起去吃饭吗"));
	}

	@Test
	public void theUsersOwnAvatarOpensTheirOwnPage() throws Exception {
		tapAvatar(1);
		assertTrue(screens.current() instanceof MyActivity);
	}
}
