/*
 * Tests the community tab end to end under Robolectric: the forum list and following, a forum's
 * topics with paging and refresh, and posting topics with pictures or votes. It also covers a
 * topic's page, the reply sheet, author links and failure toasts. Other users' data is seeded
 * through post(), which sends JSON over HTTP to the port of StandIn.server(); results are read
 * back through that endpoint or through the server's topics(). communityTab() and forum() bring
 * the UI to a known place: logged in as 10001, the community tab showing, and optionally one forum
 * opened. topic() finds a stored topic by its exact content.
 */
package com.sybemex.snailCommune.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sybemex.snailCommune.DeviceAlbum;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.home.OtherActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.activity.mine.MyActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;
import com.sybemex.snailCommune.widget.community.album.Bimp;
import com.sybemex.snailCommune.widget.community.gallery.PhotoActivity;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The community tab: forums, following, a forum's topics, posting topics and votes, a topic's page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	static {
		// Runs StandIn.server() once when the class loads, before the helpers use its port.
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	/** what another user's device asks of the stand-in */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> post(String path, Object... keyValues) throws Exception {
		// LinkedHashMap keeps the keys in the order given, so the JSON body lists them that way.
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		// Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			body.put((String) keyValues[i], keyValues[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.server().port() + "/snail" + path).openConnection();
		// Asking for output makes HttpURLConnection send the request as a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(new ObjectMapper().writeValueAsBytes(body));
		out.close();
		// The reply is parsed into a plain map; a status of 400 or more makes getInputStream throw
		// an IOException, which fails the test.
		return new ObjectMapper().readValue(c.getInputStream(), Map.class);
	}

	@SuppressWarnings("unchecked")
	private static Object topicId(Map<String, Object> reply) {
		// The new topic's id sits inside the reply's "data" map.
		return ((Map<String, Object>) reply.get("data")).get("topicId");
	}

	/**
	 * Matches on exact content and returns the first hit, or null, which the deletion checks rely
	 * on.
	 */
	private static Map<String, Object> topic(String content) {
		for (Map<String, Object> t : StandIn.server().topics()) {
			if (content.equals(t.get("content"))) {
				return t;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static int isFollow(int forumId) throws Exception {
		Map<String, Object> data = (Map<String, Object>) post("/community/getForumList", "uid", 10001).get("data");
		for (Map<String, Object> f : (List<Map<String, Object>>) data.get("forumList")) {
			if (f.get("forumId").equals(forumId)) {
				return (Integer) f.get("isFollow");
			}
		}
		throw new AssertionError("no forum " + forumId);
	}

	private void communityTab() throws Exception {
		new LoginManager(app).setUid("10001");
		screens.print = false;
		screens.launch(new Intent(app, MainActivity.class).setAction(MainActivity.ACTION_RELOAD_HOME_FRAGMENT_DATA));
		screens.settle(1000);
		screens.tap("main_tab_community_rb");
		// Polls at most 50 times, 200 ms each (about ten seconds), until the forum title appears.
		for (int i = 0; i < 50 && !screens.texts().contains("车友杂谈"); i++) {
			screens.settle(200);
		}
		ListView forums = (ListView) screens.view("listview_channel");
		// Selecting the last row scrolls the forum list to its end before any title is tapped.
		forums.setSelection(forums.getCount() - 1);
		screens.settle(300);
	}

	private void forum(String title) throws Exception {
		communityTab();
		screens.tapText(title);
		screens.settle(800);
	}

	private String text(String idName) {
		return ((TextView) screens.view(idName)).getText().toString();
	}

	private static String tomorrow() {
		// Formats a time 86 400 000 ms, that is 24 hours, ahead, so a vote ending then is still
		// open.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 86400000L);
	}

	@Test
	public void tabShowsTheForumsUnderTheBannerAndTheNewestTopics() throws Exception {
		post("/community/addTopic", "creatorUid", "10002", "content", "新手上路，多多关照", "forumIds", "3");
		communityTab();
		String texts = screens.texts();
		assertTrue(texts, texts.contains("车友杂谈 | 用车养车，想聊就聊") && texts.contains("自驾游") && texts.contains("晒车"));
		ListView forums = (ListView) screens.view("listview_channel");
		// Four rows with one header: the banner sits above the three forums.
		assertEquals(4, forums.getCount());
		assertEquals(1, forums.getHeaderViewsCount());
		// The newest tab replaces the forum rows, so a forum's description is no longer shown.
		screens.tap("radiobtn_newest");
		screens.settle(800);
		assertTrue(screens.texts().contains("蜗牛二号 | ") && screens.texts().contains("新手上路，多多关照"));
		assertFalse(screens.texts().contains("用车养车"));
	}

	@Test
	public void followAndUnfollowAForum() throws Exception {
		// Makes forum 1 start unfollowed, whatever an earlier test left behind.
		post("/community/cancelFollowForum", "uid", 10001, "forumId", 1);
		communityTab();
		screens.tap("tv_channel_attention_btn");
		screens.settle(500);
		assertEquals(1, isFollow(1));
		// Once followed, the row hides its follow button; unfollowing inside the forum brings the
		// button back.
		assertFalse(screens.view("tv_channel_attention_btn").isShown());
		screens.tapText("车友杂谈");
		screens.settle(800);
		assertEquals("取消关注", text("rightTV"));
		screens.tap("rightTV");
		assertEquals("关注", text("rightTV"));
		assertEquals(0, isFollow(1));
		screens.tap("back_img");
		screens.settle(500);
		assertTrue(screens.view("tv_channel_attention_btn").isShown());
	}

	@Test
	public void forumTopicsPageInAndRefreshWithLikersAndFirstComments() throws Exception {
		Object liked = null;
		// Eleven topics overflow one page of ten; liked ends as the id of the last one added.
		for (int i = 1; i <= 11; i++) {
			liked = topicId(post("/community/addTopic", "creatorUid", "10002", "content", "晒车第" + i + "张", "forumIds", "3"));
		}
		post("/community/addDigg", "diggUid", 10003, "topicId", liked);
		post("/community/addComment", "fromUid", "10003", "topicId", liked, "content", "真漂亮", "toUid", "10002");
		forum("晒车");
		ListView list = (ListView) screens.view("listview_channel_topic");
		assertEquals(10, list.getCount());
		String texts = screens.texts();
		// In the "晒车第11张" row the two 1s match the single digg and the single comment added above,
		// and the first comment shows with its author's nickname.
		assertTrue(texts, texts.startsWith(" | 返回 | 晒车 | 关注 | 蜗牛二号 | ") && texts.contains("晒车第11张 | 1 | 1 | 分享 | 深南老司机：真漂亮"));
		assertTrue(screens.view("zanview_zan").isShown());

		list.setSelection(9);
		screens.settle(300);
		// The test drives paging itself: after the last row is selected, it calls the list's
		// private scroll listener with an idle state.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		screens.settle(800);
		// The expected count is capped at two pages of ten: with 11 topics in forum 3 it is 11,
		// with 25 it is 20.
		int total = (Integer) ((Map<?, ?>) post("/community/pageQueryForumTopic", "forumId", 3, "pageIndex", 1, "pageSize", 10).get("data")).get("totalCount");
		assertEquals(Math.min(total, 20), list.getCount());

		// Calling the refresh listener directly reloads just the first page of ten.
		SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(screens.view("swipe_refresh"), "mListener");
		refresh.onRefresh();
		screens.settle(800);
		assertEquals(10, list.getCount());
	}

	@Test
	public void postATopicWithPicturesChosenAndRemovedInTheGallery() throws Exception {
		for (int i = 1; i <= 3; i++) {
			// Adding i to Color.RED gives each of the three photos a different colour.
			DeviceAlbum.shoot("IMG_10" + i + ".jpg", Color.RED + i);
		}
		forum("车友杂谈");
		screens.tap("img_add_topic");
		screens.tap("layout_create_topic");
		assertEquals(AddTopicActivity.class, screens.current().getClass());
		screens.type("edit_content", "洗车小记");
		screens.tap("img_add_photo");
		screens.tap("album_ll");
		assertEquals(GalleryActivity.class, screens.current().getClass());
		screens.settleUntil(() -> ((ViewGroup) screens.view("gallery_grid")).getChildCount() >= 3);
		screens.tap("root_layout#1");
		screens.tap("root_layout#2");
		screens.tap("root_layout#3");
		// The done button shows how many pictures are selected.
		assertEquals("完成(3)", text("rightTV"));
		screens.tap("rightTV");
		// Waits until Bimp.max reports all three pictures before one is removed.
		StandIn.waitFor(() -> Bimp.max == 3);
		screens.settle(300);
		screens.tap("img_delete");
		assertEquals(2, Bimp.drr.size());
		screens.tap("rightTV");
		screens.settle(2000);

		assertEquals("话题发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ChannelDetailActivity.class, screens.current().getClass());
		Map<String, Object> topic = topic("洗车小记");
		// The server holds these ids as Long, so the expected values are Long literals; an int
		// would not be equal to them.
		assertEquals(10001L, topic.get("uid"));
		assertEquals(1L, topic.get("forumId"));
		String[] pics = String.valueOf(topic.get("picUrls")).split(",");
		assertEquals(2, pics.length);
		for (String pic : pics) {
			assertNotNull(pic, StandIn.server().file(pic.substring(pic.indexOf("/snail/file/") + 12)));
		}
		assertTrue(screens.texts().contains("蜗牛一号 | "));
		assertTrue(screens.texts().contains("洗车小记"));
		assertEquals(2, ((ViewGroup) screens.view("gridview_list_community_img")).getChildCount());
	}

	@Test
	public void postAVoteWithItsOptionsAndEndTime() throws Exception {
		forum("自驾游");
		screens.tap("img_add_topic");
		screens.tap("layout_create_vote");
		// Submit is tried empty first, then with one option, then without an end time, and each
		// attempt is refused with its own toast.
		screens.tap("rightTV");
		assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
		screens.type("edit_vote_theme", "周末自驾去哪？");
		screens.type("edit_vote_project_item#1", "太湖");
		screens.tap("rightTV");
		assertEquals("投票至少包含两个项目", ShadowToast.getTextOfLatestToast());
		// An ACTION_UP touch on the third option field makes a fourth field available, which the
		// next line types into.
		screens.view("edit_vote_project_item#3").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		screens.type("edit_vote_project_item#4", "莫干山");
		screens.tap("check_is_anonym");
		screens.tap("rightTV");
		assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
		screens.tap("layout_end_time");
		screens.tap("rightTV");
		// The end time is read off the screen and must equal the one the server stores.
		String endTime = text("text_end_time");
		screens.tap("rightTV");
		screens.settle(2000);

		assertEquals("投票发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ChannelDetailActivity.class, screens.current().getClass());
		Map<String, Object> vote = topic("周末自驾去哪？");
		// topicType 2 is a vote, and isMultiSelect 0 goes with the "(单选)" label asserted below.
		assertEquals(2, vote.get("topicType"));
		assertEquals(2L, vote.get("forumId"));
		assertEquals(1, vote.get("isAnonymous"));
		assertEquals(0, vote.get("isMultiSelect"));
		assertEquals(endTime, vote.get("endTime"));
		// Only the two filled options are stored, in order; the empty fields are dropped.
		assertEquals("[太湖, 莫干山]", Arrays.toString(((List<?>) vote.get("voteItemList")).stream().map(i -> ((Map<?, ?>) i).get("itemContent")).toArray()));
		assertTrue(screens.texts().contains("周末自驾去哪？ | 进行中    (单选) | 0人参与"));
	}

	@Test
	public void commentReplyLikeAndShareOnATopicPageAndTheReplySheet() throws Exception {
		Object id = topicId(post("/community/addTopic", "creatorUid", "10002", "content", "求推荐靠谱的4S店", "forumIds", "1"));
		post("/community/addComment", "fromUid", "10003", "topicId", id, "content", "城东那家还行", "toUid", "10002");
		forum("车友杂谈");
		screens.tapText("求推荐靠谱的4S店");
		screens.settle(800);
		assertEquals(TopicDetailActivity.class, screens.current().getClass());
		assertTrue(screens.texts().contains("深南老司机：城东那家还行"));
		// rightTV is hidden on another user's topic; on one's own vote it reads "删除".
		assertFalse(screens.view("rightTV").isShown());

		// The like toggles: the first tap adds 10001 to diggUids and the second removes it.
		screens.tap("rl_zan");
		assertEquals("[10001]", topic("求推荐靠谱的4S店").get("diggUids").toString());
		assertTrue(screens.view("zanview_zan").isShown());
		screens.tap("rl_zan");
		assertEquals("[]", topic("求推荐靠谱的4S店").get("diggUids").toString());

		screens.type("replycontent", "我也想知道");
		screens.tap("replySend");
		screens.settle(800);
		assertEquals("评论回复成功", ShadowToast.getTextOfLatestToast());
		// Tapping a comment makes the next message a reply to that comment's author.
		screens.tapText("深南老司机：城东那家还行");
		screens.type("replycontent", "谢谢");
		screens.tap("replySend");
		screens.settle(800);
		List<?> comments = (List<?>) topic("求推荐靠谱的4S店").get("comments");
		assertEquals(3, comments.size());
		Map<?, ?> comment = (Map<?, ?>) comments.get(1);
		Map<?, ?> reply = (Map<?, ?>) comments.get(2);
		assertEquals("我也想知道", comment.get("content"));
		// A top-level comment has parent 0; the reply points to the tapped comment and is
		// addressed to its author, 10003.
		assertEquals(0L, comment.get("parentCommentId"));
		assertEquals(((Map<?, ?>) comments.get(0)).get("commentId"), reply.get("parentCommentId"));
		assertEquals(10003L, reply.get("toUid"));
		assertTrue(screens.texts().contains("蜗牛一号：我也想知道 | 蜗牛一号回复深南老司机：谢谢"));

		screens.tap("rl_share");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// The reply sheet is launched directly, with the topic, its author, the comment's author
		// and the parent comment id all passed as string extras.
		screens.launch(new Intent(app, CommunityCommentActivity.class).putExtra("topicid", String.valueOf(id))
				.putExtra("topicuid", "10002").putExtra("reply_uid", "10003").putExtra("reply_user_nickname", "深南老司机")
				.putExtra("parent_comment_id", String.valueOf(((Map<?, ?>) comments.get(0)).get("commentId"))));
		screens.type("replycontent", "周末去看看");
		screens.tap("replySend");
		screens.settle(800);
		// This screen's toast uses a custom view, so the text is read from its toast_message
		// TextView.
		assertEquals("评论回复成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
		reply = (Map<?, ?>) ((List<?>) topic("求推荐靠谱的4S店").get("comments")).get(3);
		assertEquals("周末去看看", reply.get("content"));
		assertEquals(10003L, reply.get("toUid"));
	}

	@Test
	public void voteOnceOnATopicPageThenDeleteTheOwnVote() throws Exception {
		// A vote by 10001 ending tomorrow, so it is still open and that same user can both vote on
		// it and delete it.
		post("/community/addVote", "creatorUid", "10001", "content", "哪种加油卡划算？", "isAnonymous", 0, "isMultiSelect", 0,
				"endTime", tomorrow(), "forumIds", "2", "voteItemList", Arrays.asList(map("中石化"), map("中石油")));
		forum("自驾游");
		screens.tapText("哪种加油卡划算？");
		screens.settle(800);
		assertEquals("删除", text("rightTV"));
		// In single choice the second tap moves the check to the second option.
		screens.tapText("中石化");
		screens.tapText("中石油");
		ViewGroup items = (ViewGroup) screens.view("layout_vote_project_container");
		assertFalse(((CheckBox) items.getChildAt(0)).isChecked());
		assertTrue(((CheckBox) items.getChildAt(1)).isChecked());
		screens.tap("text_vote_project_submit");
		screens.settle(500);
		List<?> voteItems = (List<?>) topic("哪种加油卡划算？").get("voteItemList");
		assertEquals("[]", ((Map<?, ?>) voteItems.get(0)).get("voterUids").toString());
		assertEquals("[10001]", ((Map<?, ?>) voteItems.get(1)).get("voterUids").toString());
		assertTrue(screens.texts(), screens.texts().contains("1人参与") && screens.texts().contains("中石化 | 0 | 中石油 | 1"));

		screens.tap("rightTV");
		screens.tapText("确认");
		screens.settle(800);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(topic("哪种加油卡划算？"));
		assertEquals(ChannelDetailActivity.class, screens.current().getClass());
		assertFalse(screens.texts().contains("哪种加油卡划算？"));
	}

	/**
	 * Builds one vote item in the shape the addVote body expects.
	 */
	private static Map<String, Object> map(String itemContent) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("itemContent", itemContent);
		return m;
	}

	@Test
	public void aTopicsPicturesOpenFullScreen() throws Exception {
		List<String> pictures = Arrays.asList(DeviceAlbum.shoot("IMG_201.jpg", Color.BLUE).getPath(),
				DeviceAlbum.shoot("IMG_202.jpg", Color.GREEN).getPath());
		final boolean[] done = new boolean[1];
		// Posts with two image paths, so the topic carries two uploaded pictures.
		new CommunityRequest().addTopic(app, "10002", "新换的轮毂", "1", pictures, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				done[0] = true;
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			}
		});
		// Waits until the upload callback reports success; a failure leaves done[0] false.
		StandIn.waitFor(() -> done[0]);
		forum("车友杂谈");
		screens.tap("gridview_list_community_img");
		assertEquals(PhotoActivity.class, screens.current().getClass());
		assertEquals("1/2", text("curpage"));
		((ViewPager) screens.view("viewPager")).setCurrentItem(1);
		assertEquals("2/2", text("curpage"));
		// Tapping the full-screen picture closes the viewer.
		screens.tap("image");
		assertEquals(ChannelDetailActivity.class, screens.current().getClass());
	}

	@Test
	public void tappingAnAuthorOpensTheirPageOrLoginWhenLoggedOut() throws Exception {
		post("/community/addTopic", "creatorUid", "10001", "content", "我的第一帖", "forumIds", "3");
		post("/community/addTopic", "creatorUid", "10002", "content", "路况播报", "forumIds", "3");
		forum("晒车");
		screens.tapText("蜗牛二号");
		screens.settle(800);
		assertEquals(OtherActivity.class, screens.current().getClass());
		// The author's uid reaches OtherActivity inside the "dataMap" extra.
		assertEquals(10002, ((Map<?, ?>) screens.current().getIntent().getSerializableExtra("dataMap")).get("uid"));
		screens.current().finish();
		screens.settle(300);
		screens.tapText("蜗牛一号");
		assertEquals(MyActivity.class, screens.current().getClass());

		// An empty uid counts as logged out, so tapping an author then opens LoginActivity.
		new LoginManager(app).setUid("");
		screens.launch(new Intent(app, ChannelDetailActivity.class).putExtra(ChannelDetailActivity.EXTRA_CHANNEL_TITLE_KEY, "晒车")
				.putExtra(ChannelDetailActivity.EXTRA_CHANNEL_FORUMID_KEY, 3));
		screens.settle(800);
		screens.tapText("蜗牛二号");
		assertEquals(LoginActivity.class, screens.current().getClass());
	}

	@Test
	public void refusalsAndALostServerShowTheirToasts() throws Exception {
		Object gone = topicId(post("/community/addTopic", "creatorUid", "10001", "content", "打开前删掉的帖", "forumIds", "1"));
		Object id = topicId(post("/community/addTopic", "creatorUid", "10001", "content", "马上删掉的帖", "forumIds", "1"));
		forum("车友杂谈");
		// Deleted after the list was loaded, so the row is still there to tap.
		post("/community/deleteTopic", "creatorUid", 10001, "topicId", gone);
		screens.tapText("打开前删掉的帖");
		screens.settle(800);
		// Liking a topic that is already deleted leaves the detail page open.
		screens.tap("rl_zan");
		assertEquals(TopicDetailActivity.class, screens.current().getClass());
		screens.tap("back_img");
		screens.tapText("马上删掉的帖");
		screens.settle(800);
		// Deleted while its page is open, so both the comment and the delete below are refused.
		post("/community/deleteTopic", "creatorUid", 10001, "topicId", id);
		screens.type("replycontent", "还在吗");
		screens.tap("replySend");
		screens.settle(500);
		assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
		screens.tap("rightTV");
		screens.tapText("确认");
		screens.settle(500);
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		screens.tap("back_img");

		// With no server, following fails with "服务器异常" and the button keeps its label; posting
		// fails and the add screen stays.
		StandIn.offline(() -> {
			screens.tap("rightTV");
			screens.settle(500);
			assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
			assertEquals("关注", text("rightTV"));
			screens.tap("img_add_topic");
			screens.tap("layout_create_topic");
			screens.type("edit_content", "发不出去的帖");
			screens.tap("rightTV");
			screens.settle(1500);
			assertEquals("话题发布失败", ShadowToast.getTextOfLatestToast());
			assertEquals(AddTopicActivity.class, screens.current().getClass());
		});
		// Nothing was stored while the server could not be reached.
		assertNull(topic("发不出去的帖"));
	}
}
