/*
 * Tests the discovery tab of MainActivity and FindDetailActivity, the page that lists the voice
 * cards of one tag. Expected counts and orders are computed from server.voiceCards(), so the
 * assertions follow whatever cards the server holds rather than fixed numbers. openTag logs in and
 * launches the tag page with its label id and topic name extras. shown() reads the page's adapter
 * to get the cards in display order. Asynchronous loading is awaited with settleUntil conditions
 * rather than fixed delays.
 */
package com.sybemex.snailCommune.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.audiocard.VoiceCardHistoryActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.adapter.FindTagAdapter;
import com.sybemex.snailCommune.db.DBInterface;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.speech.VoiceCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import snailserver.SnailServer;

/** The discovery tab and one tag's cards. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final SnailServer server = StandIn.server();
	private final Screens screens = new Screens();

	private FindDetailActivity openTag(String labelId, String name) throws Exception {
		new LoginManager(app).setUid("10001");
		screens.launch(new Intent(app, FindDetailActivity.class).putExtra(FindDetailActivity.LABELID_KEY, labelId)
				.putExtra(FindDetailActivity.TOPIC_KEY, name));
		return (FindDetailActivity) screens.current();
	}

	private List<VoiceCardInfo> shown() {
		// mAdapter is private and is read by reflection from the current activity, so shown() only
		// works while a FindDetailActivity is in front.
		FindTagAdapter adapter = ReflectionHelpers.getField(screens.current(), "mAdapter");
		List<VoiceCardInfo> cards = new ArrayList<VoiceCardInfo>();
		for (int i = 0; i < adapter.getCount(); i++) {
			cards.add(adapter.getItem(i));
		}
		return cards;
	}

	@Test
	public void discoveryShowsTheTagsAndSharedCardsWhichOpenTheirPages() throws Exception {
		DBInterface.instance().close();
		new LoginManager(app).setUid("10001");
		screens.launch(new Intent(app, MainActivity.class).setAction(MainActivity.ACTION_RELOAD_HOME_FRAGMENT_DATA));
		screens.settle(1500);
		screens.tap("main_tab_find_rb");
		// The shared card's title appearing is the sign that the find tab has loaded; the tag row
		// is only checked after that.
		screens.settleUntil(() -> screens.texts().contains("下班路上来一首老歌"));
		assertTrue(screens.texts().contains("路况 | 音乐 | 搞笑 | 美食 | 心情 | 旅行"));
		screens.tapText("下班路上来一首老歌");
		assertTrue(screens.current() instanceof VoiceCardHistoryActivity);
		// datalist is the history page's private list, read by reflection; it fills
		// asynchronously, hence the wait before reading record 2.
		List<VoiceCardInfo> played = ReflectionHelpers.getField(screens.current(), "datalist");
		screens.settleUntil(() -> !played.isEmpty());
		assertEquals(2L, (long) played.get(0).getRecordid());
		screens.run("back");
		screens.tapText("旅行");
		assertTrue(screens.current() instanceof FindDetailActivity);
		// The travel tile carries label id "6", the same id the last test uses for a tag with no
		// cards.
		assertEquals("6", screens.current().getIntent().getStringExtra(FindDetailActivity.LABELID_KEY));
	}

	@Test
	public void tagPageShowsItsHeaderSortsAndPagesToTheEnd() throws Exception {
		// Counts the cards whose labelNames contain the tag and keeps the highest diggCnt; three
		// tagged cards with 4, 9 and 2 praises give tagged 3 and mostPraised 9.
		int tagged = 0;
		int mostPraised = 0;
		for (Map<String, Object> card : server.voiceCards()) {
			if (((List<?>) card.get("labelNames")).contains("路况")) {
				tagged++;
				mostPraised = Math.max(mostPraised, ((Number) card.get("diggCnt")).intValue());
			}
		}
		openTag("1", "路况");
		final String header = "路况 | 堵不堵，听车友说 | " + tagged + "条语音";
		screens.settleUntil(() -> screens.texts().contains(header));
		// The first page holds 10 cards sorted by praise, so the most praised card comes first.
		assertEquals(10, shown().size());
		assertEquals(mostPraised, shown().get(0).getPraisenum());

		screens.tap("find_detail_newest");
		long newest = 0;
		for (Map<String, Object> card : server.voiceCards()) {
			if (((List<?>) card.get("labelNames")).contains("路况")) {
				newest = Math.max(newest, ((Number) card.get("createTime")).longValue());
			}
		}
		final long latest = newest;
		// After the newest sort is tapped, the first card's filedate string, parsed as a long,
		// must equal the largest createTime among the tagged cards.
		screens.settleUntil(() -> latest == Long.parseLong(shown().get(0).getFiledate()));
		screens.scroll("find_detail_header_gridview");
		// Lambdas need effectively final copies, hence latest and all; scrolling the grid must
		// page in the rest until every tagged card is shown.
		final int all = tagged;
		screens.settleUntil(() -> shown().size() == all);
	}

	@Test
	public void aTagWithoutCardsAnUnknownTagOrNoServerShowTheEmptyState() throws Exception {
		openTag("6", "旅行");
		screens.settleUntil(() -> screens.view("find_detail_empty").getVisibility() == View.VISIBLE);
		openTag("99", "没有");
		screens.settleUntil(() -> screens.view("find_detail_empty").getVisibility() == View.VISIBLE);
		StandIn.offline(() -> {
			openTag("1", "路况");
			screens.settleUntil(() -> screens.view("find_detail_empty").getVisibility() == View.VISIBLE);
		});
	}
}
