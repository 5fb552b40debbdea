/*
 * Opens VoiceCardHistoryActivity as a user does, by tapping a card's description in
 * MyorOtherVoiceCardActivity. It then checks playback, praise, the tag link, sharing, the maker's
 * avatar, hiding and deleting. Each check pairs the screen with the local record read through
 * DBInterface and with the cards held by the SnailServer from StandIn.server(). Hiding drops only
 * the local record, while deleting removes the server card as well. The two delete tests first
 * publish their own card through VoiceCardRequest.
 */
package com.sybemex.snailCommune.activity.audiocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.find.FindDetailActivity;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.voicecard.AddVoiceItem;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.service.request.VoiceCardRequest;
import com.sybemex.snailCommune.support.SnailPlayer;
import com.sybemex.snailCommune.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import snailserver.SnailServer;

/** The card history pager: playing, praising, a tag, an avatar, sharing, hiding and deleting. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCardHistoryActivityTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final SnailServer server = StandIn.server();
	private final Screens screens = new Screens();
	private final LoginManager login = new LoginManager(app);

	@Before
	public void freshDatabase() {
		DBInterface.instance().close();
	}

	/**
	 * Linear search by voiceId; it returns null once the server no longer holds the card, which
	 * the delete tests wait for.
	 */
	private Map<String, Object> card(long voiceId) {
		for (Map<String, Object> card : server.voiceCards()) {
			if (((Number) card.get("voiceId")).longValue() == voiceId) {
				return card;
			}
		}
		return null;
	}

	/** opens the cards of the user and the one with that description in the pager */
	private void openCard(String uid, String desc) throws Exception {
		screens.launch(new Intent(app, MyorOtherVoiceCardActivity.class).putExtra("uid", uid));
		screens.settleUntil(() -> screens.texts().contains(desc));
		screens.tapText(desc);
		assertTrue(screens.current() instanceof VoiceCardHistoryActivity);
		// The list reference is read once, so the wait below sees cards only if the activity fills
		// this same list object.
		List<?> shown = ReflectionHelpers.getField(screens.current(), "datalist");
		screens.settleUntil(() -> !shown.isEmpty());
	}

	/** the user's own card, published as EditVoiceCardActivity does; its voiceId */
	private long publishOwnCard(String desc) throws Exception {
		// A one-element array lets the anonymous callback hand its result out.
		final AddVoiceItem[] added = new AddVoiceItem[1];
		new VoiceCardRequest().addVoiceCard(Integer.parseInt(login.getUid()), Variable.SERVER_SOFT_URL + "/file/voice/card_1.mp3", 3,
				Variable.SERVER_SOFT_URL + "/file/img/card_1.png", Variable.SERVER_SOFT_URL + "/file/img/card_1.png", desc,
				new String[] {"搞笑"}, 0, 0, 1, new SnailRequest.SnailCallback<AddVoiceItem>() {
					@Override
					public void onSuccess(AddVoiceItem item) {
						added[0] = item;
					}

					@Override
					public void onFail(int error, String errorinfo) {
					}
				});
		StandIn.waitFor(() -> added[0] != null);
		return added[0].getData().getVoiceId();
	}

	@Test
	public void anotherUsersCardPlaysStopsIsPraisedOpensItsTagIsSharedOpensItsMakerAndIsHidden() throws Exception {
		login.setUid("10004");
		openCard("10003", "下班路上来一首老歌");
		// The pager starts playing the opened card by itself, and showing the card stores it, id
		// 2, in the local database.
		screens.settleUntil(() -> SnailPlayer.getInstance(app).isPlaying());
		assertNotNull(DBInterface.instance().getVoiceCardInfo(2));
		// One second of main looper time lets playback move the progress bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((ProgressBar) screens.view("progress_bar")).getProgress() > 0);
		screens.tap("play_iv");
		assertFalse(SnailPlayer.getInstance(app).isPlaying());

		// The praise count is read from the server before the tap, so the wait can detect an
		// increase of exactly one.
		int praised = ((Number) card(2).get("diggCnt")).intValue();
		screens.tap("favor_iv");
		screens.settleUntil(() -> ((Number) card(2).get("diggCnt")).intValue() > praised);
		assertEquals(praised + 1, ((Number) card(2).get("diggCnt")).intValue());
		assertTrue(screens.texts().contains(String.valueOf(praised + 1)));

		// The tag opens FindDetailActivity with the label id passed as a string extra.
		screens.tapText("# 音乐 #");
		assertTrue(screens.current() instanceof FindDetailActivity);
		assertEquals("2", screens.current().getIntent().getStringExtra(FindDetailActivity.LABELID_KEY));
		screens.run("back");

		screens.tap("more_iv");
		screens.tapText("分享");
		// The content prepared for the WEIXIN_CIRCLE media carries the card's id in its share
		// link.
		assertTrue(ShareUtil.getInstance().getController().getEntity().getMedia(SHARE_MEDIA.WEIXIN_CIRCLE).toString().contains("share.html?id=2"));

		// On another user's card the avatar opens OtherActivity, and from there the maker's card
		// list leads back to the same card.
		screens.tap("head_riv");
		screens.settleUntil(() -> screens.current() instanceof OtherActivity);
		screens.tap("voice_card_ll");
		screens.settleUntil(() -> screens.texts().contains("下班路上来一首老歌"));
		assertTrue(screens.texts().startsWith(" | 返回 | 深南老司机的声卡"));
		screens.tapText("下班路上来一首老歌");
		screens.tap("more_iv");
		// Hiding removes only the local record; the server keeps the card, and the list falls back
		// to its empty view.
		screens.tapText("隐藏");
		assertNull(DBInterface.instance().getVoiceCardInfo(2));
		assertNotNull(card(2));
		assertEquals(View.VISIBLE, screens.view("null_data_tv").getVisibility());
	}

	@Test
	public void deleteRemovesOwnCardFromTheServer() throws Exception {
		login.setUid("10004");
		long voiceId = publishOwnCard("我的第一张卡");
		openCard("10004", "我的第一张卡");
		screens.tap("more_iv");
		screens.tapText("删除");
		// Deletion is confirmed by the server no longer listing the card; the local record must
		// then be gone too.
		screens.settleUntil(() -> card(voiceId) == null);
		assertNull(DBInterface.instance().getVoiceCardInfo(voiceId));
		assertFalse(screens.texts().contains("我的第一张卡"));
	}

	@Test
	public void deletingOwnCardWithoutTheServerFailsAndKeepsItItsAvatarOpensMyPage() throws Exception {
		login.setUid("10004");
		long voiceId = publishOwnCard("删不掉的卡");
		openCard("10004", "删不掉的卡");
		// With no server the delete fails with "删除失败", and the card stays both on the server and
		// on screen.
		StandIn.offline(() -> {
			screens.tap("more_iv");
			screens.tapText("删除");
			screens.settleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		assertNotNull(card(voiceId));
		assertTrue(screens.texts().contains("删不掉的卡"));
		// On one's own card the avatar opens MyActivity instead of OtherActivity.
		screens.tap("head_riv");
		assertTrue(screens.current() instanceof MyActivity);
	}
}
