/*
 * Runs one flow across RecordCardActivity, MaterialListActivity, GalleryActivity and
 * EditVoiceCardActivity: record a clip, pick a background, fill in the card and publish it. It
 * then checks the stored card and its files on the SnailServer from StandIn.server(). openRecord
 * logs a uid in and launches the recorder with the topic "路况", which later comes back as the first
 * tag. publish() builds on record(), which reads the activity's private voiceFile to hand back the
 * clip. newestCard and fileKey turn the server's stored maps and URLs into what the assertions
 * compare.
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.community.GalleryActivity;
import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.support.AudioPlayerHandler;
import com.sybemex.snailCommune.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import snailserver.SnailServer;

/** Recording a voice card, choosing its background, editing and publishing it. */
@RunWith(RobolectricTestRunner.class)
public class RecordCardTest {
	static {
		// Runs StandIn.server() once when the class loads, before any instance field uses it.
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final SnailServer server = StandIn.server();
	private final Screens screens = new Screens();
	private final LoginManager login = new LoginManager(app);

	private void openRecord(String uid) throws Exception {
		login.setUid(uid);
		screens.launch(new Intent(app, RecordCardActivity.class).putExtra("topic", "路况"));
		screens.settle(300);
	}

	/** records a clip of 4 s, returns its file */
	private File record() throws Exception {
		screens.tap("record_record_button");
		// Advancing the main looper clock four seconds between the two taps makes the clip long
		// enough; the first test shows that a clip with no time between taps is dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		screens.tap("record_record_button");
		return ReflectionHelpers.getField(screens.current(), "voiceFile");
	}

	/** records, goes on to the edit screen and publishes */
	private void publish() throws Exception {
		record();
		screens.tap("rightTV");
		assertTrue(screens.current() instanceof EditVoiceCardActivity);
		screens.tap("edit_voice_card_submit");
		// The wait stops on either outcome, leaving the edit screen or a toast, so both the
		// success and the refusal tests can use this helper.
		screens.settleUntil(() -> !(screens.current() instanceof EditVoiceCardActivity) || ShadowToast.getTextOfLatestToast() != null);
	}

	/**
	 * The loop keeps overwriting, so the result is the last card with that uid in voiceCards()
	 * order, or null if there is none.
	 */
	private Map<String, Object> newestCard(long uid) {
		Map<String, Object> newest = null;
		for (Map<String, Object> card : server.voiceCards()) {
			if (((Number) card.get("uid")).longValue() == uid) {
				newest = card;
			}
		}
		return newest;
	}

	private static String fileKey(Object url) {
		// Cuts everything up to and including "/snail/file/", so a URL ending in
		// "/snail/file/img/material_1.png" gives the key "img/material_1.png" that server.file
		// looks up.
		return url.toString().substring(url.toString().indexOf("/snail/file/") + "/snail/file/".length());
	}

	@Test
	public void aClipUnderThreeSecondsIsDroppedALongerOnePlaysAndCancellingDeletesIt() throws Exception {
		openRecord("10001");
		screens.tap("record_record_button");
		screens.tap("record_record_button");
		assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
		// A dropped clip leaves voiceFile null, and without a clip the play button stays disabled.
		assertNull(ReflectionHelpers.getField(screens.current(), "voiceFile"));
		assertFalse(screens.view("record_play_button").isEnabled());

		File clip = record();
		assertTrue(clip.exists());
		screens.tap("record_play_button");
		assertTrue(AudioPlayerHandler.getInstance().isPlaying());
		TextView duration = (TextView) screens.view("record_duration");
		String played = duration.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The label reads played/total; after one second of playback the played part must be 1 to
		// 9 s and the total 4 to 9 s.
		assertTrue(duration.getText().toString().matches("00:0[1-9]/00:0[4-9]"));
		assertFalse(played.equals(duration.getText().toString()));

		screens.tap("back_img");
		assertTrue(screens.texts().contains("确定放弃本次录音吗？"));
		screens.tapText("放弃");
		// Giving up the recording finishes the only launched screen, so there is no current
		// activity and the clip file has been deleted.
		assertNull(screens.current());
		assertFalse(clip.exists());
	}

	@Test
	public void aMaterialFetchedAndCachedBecomesTheBackground() throws Exception {
		// The material time stamp is zeroed before launch, and the test then waits for the
		// material cache file to exist before opening the list.
		Variable.material_TimeStmp = 0;
		openRecord("10001");
		screens.settleUntil(() -> FileUtils.getInstance().getMaterialCacheFile(app).exists());
		screens.tap("record_select_material");
		assertTrue(screens.current() instanceof MaterialListActivity);
		screens.tap("item_material_image");
		assertTrue(screens.current() instanceof RecordCardActivity);
		publish();
		Map<String, Object> card = newestCard(10001);
		assertTrue(card.get("picUrl").toString().endsWith("/snail/file/img/material_1.png"));
		assertEquals(2, card.get("picSort"));
		assertNotNull(server.file(fileKey(card.get("voiceUrl"))));
	}

	@Test
	public void ownPictureDescriptionAndTagsArePublishedTheDraftKeptOnBackAndClearedAfter() throws Exception {
		openRecord("10001");
		screens.tap("record_select_pic");
		assertTrue(screens.current() instanceof GalleryActivity);
		screens.settleUntil(() -> ((ViewGroup) screens.view("gallery_grid")).getChildCount() > 0);
		screens.tap("image");
		record();
		screens.tap("rightTV");
		StringBuilder tooLong = new StringBuilder();
		// 101 characters, one past the 100-character limit named in the toast.
		for (int i = 0; i < 101; i++) {
			tooLong.append('路');
		}
		screens.type("edit_voice_content", tooLong.toString());
		int cards = server.voiceCards().size();
		screens.tap("edit_voice_card_submit");
		assertEquals("内容不能超过100字", ShadowToast.getTextOfLatestToast());
		// A refused submit must not add a card on the server.
		assertEquals(cards, server.voiceCards().size());

		screens.type("edit_voice_content", "早上的内环很顺");
		screens.tap("edit_voice_card_select_tag");
		screens.tapText("#音乐#");
		// Going back from the edit screen keeps the draft in LoginManager; tags are stored as each
		// name followed by ";", topic first, then the chosen tag.
		screens.run("back");
		assertEquals("早上的内环很顺", login.getEditContent());
		assertEquals("路况;音乐;", login.getTags());
		screens.tap("rightTV");
		assertTrue(screens.texts().contains("早上的内环很顺"));
		// After this tap the stored card's isShare is 0, as asserted below.
		screens.tap("edit_voice_share_weixin_circle");
		screens.tap("edit_voice_card_submit");
		screens.settleUntil(() -> screens.current() instanceof MyorOtherVoiceCardActivity && screens.texts().contains("早上的内环很顺"));

		Map<String, Object> card = newestCard(10001);
		assertEquals("早上的内环很顺", card.get("voiceDesc"));
		assertEquals(List.of("路况", "音乐"), card.get("labelNames"));
		assertEquals(0, card.get("isShare"));
		// A picture picked from the gallery is uploaded under the per-user key prefix
		// "vc/co/10001/".
		assertTrue(fileKey(card.get("picUrl")).startsWith("vc/co/10001/"));
		assertNotNull(server.file(fileKey(card.get("picUrl"))));
		assertNotNull(server.file(fileKey(card.get("voiceUrl"))));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screens.current() instanceof MyorOtherVoiceCardActivity);
		assertTrue(screens.texts().contains("早上的内环很顺"));
		// A successful publish clears the saved draft.
		assertNull(login.getEditContent());
	}

	@Test
	public void publishingRefusedByTheServerOrWithoutItKeepsTheEditScreen() throws Exception {
		// Uid 99999 has no account on the server, so the publish is refused and the edit screen
		// stays.
		openRecord("99999");
		publish();
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		assertTrue(screens.current() instanceof EditVoiceCardActivity);

		// Without a server the same failure toast shows, and the submit button is clickable again
		// for a retry.
		StandIn.offline(() -> {
			ShadowToast.reset();
			screens.tap("edit_voice_card_submit");
			screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
			assertTrue(screens.view("edit_voice_card_submit").isClickable());
		});
	}
}
