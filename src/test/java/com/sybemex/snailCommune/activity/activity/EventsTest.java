package com.sybemex.snailCommune.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Events: the list, an event's page and tabs, enrolling and paying, comments. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	static {
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	private void openEvent(String uid, String activityId) throws Exception {
		new LoginManager(app).setUid(uid);
		// Only activityId varies between calls; the ratio, picture url and address extras are the
		// same for every event opened.
		screens.launch(new Intent(app, ActivityDetailActivity.class).putExtra("activityId", activityId)
				.putExtra("picHwRatio", 0.5).putExtra("picUrl", "").putExtra("address", "place"));
		screens.settle(1500);
	}

	/** the rows the tab's list shows, without its header */
	private List<Object> rows(Class<? extends Fragment> tab) {
		// getFragments may hold null slots; isInstance is false for null, so they are passed over.
		for (Fragment f : ((FragmentActivity) screens.current()).getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				ListView list = (ListView) f.getView().findViewById(R.id.scroll);
				List<Object> rows = new ArrayList<Object>();
				// Starting at the header count makes index 0 of the result the first real row.
				for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
					rows.add(list.getItemAtPosition(i));
				}
				return rows;
			}
		}
		// Reached when the current screen holds no fragment of that class.
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	@Test
	public void listPagesAndRefreshesAndAnEventOpensWithItsTabsAndPlace() throws Exception {
		new LoginManager(app).setUid("10001");
		screens.launch(new Intent(app, AllActivityActivity.class));
		screens.settle(1500);
		ListView list = (ListView) screens.view("activity_lv");
		assertEquals(10, list.getCount());
		assertTrue(screens.texts().contains("周末太湖自驾游 | 报名中 | 苏州太湖"));
		list.setSelection(9);
		screens.settle(300);
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		screens.settle(1000);
		assertEquals(13, list.getCount());
		// Firing the refresh listener reloads from the first page, so the count falls back to 10.
		SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(screens.view("swipeRefreshLayout"), "mListener");
		refresh.onRefresh();
		screens.settle(1000);
		assertEquals(10, list.getCount());

		list.setSelection(0);
		screens.settle(300);
		screens.tapText("周末太湖自驾游");
		assertTrue(screens.texts().contains("周末太湖自驾游 | 免费 | 报名中"));
		assertTrue(screens.texts().contains("沿太湖大道自驾一圈"));
		screens.tapText("评论");
		assertEquals("蜗牛二号", comment("求拼车f001").get("parentNickname"));
		screens.tapText("报名");
		assertEquals("蜗牛二号", ((Map<?, ?>) rows(ActivityEnrollFragment.class).get(0)).get("nickname"));
		screens.tap("address_ll");
		assertEquals(ActivityMapActivity.class, screens.current().getClass());
		// The map screen receives the latitude as the string "31.2".
		assertEquals("31.2", screens.current().getIntent().getStringExtra("lat"));
	}

	@Test
	public void freeEventEnrolsAtOnceAndARefusalShowsItsMessage() throws Exception {
		openEvent("10003", "1");
		screens.tap("enroll_txt");
		screens.settle(1000);
		assertTrue(screens.texts().contains("报名成功"));
		// After enrolling, the button shows the success text and can no longer be tapped.
		assertEquals("报名成功", ((TextView) screens.view("enroll_txt")).getText().toString());
		assertFalse(screens.view("enroll_txt").isClickable());

		openEvent("10001", "1");
		// Enrols user 10001 on the server behind the page already shown, so the app's own enrol
		// request is refused as a repeat.
		StandIn.call("/activity/addActivityEnroll", "{\"uid\":10001,\"activityId\":\"1\"}");
		screens.tap("enroll_txt");
		screens.settle(1000);
		assertTrue(screens.texts().contains("重复报名"));
	}

	@Test
	public void backFromAnotherEventEnrolsInTheEventShown() throws Exception {
		openEvent("10002", "1");
		openEvent("10002", "2");
		// Back returns to event 1's page, and the enrolment must go to event 1, which enrols at
		// once, not to the last event opened.
		screens.run("back");
		screens.tap("enroll_txt");
		screens.settle(1000);
		assertTrue(screens.texts().contains("报名成功"));
	}

	@Test
	public void paidEventTakesOilDropsAndTooLittleCashIsRefused() throws Exception {
		openEvent("10002", "2");
		screens.tap("enroll_txt");
		screens.settle(1000);
		assertEquals(EnrollActivity.class, screens.current().getClass());
		screens.tap("pay_btn");
		// Paying with the field empty only toasts, asking for a plate number.
		assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
		screens.type("field_edit", "沪A12345");
		screens.tap("pay_btn");
		screens.settle(1000);
		assertTrue(screens.texts().contains("报名成功"));
		assertEquals(20L, ((Number) StandIn.server().userByMobile("13800000002").get("totalGasNum")).longValue());

		openEvent("10002", "3");
		screens.tap("enroll_txt");
		screens.settle(1000);
		// Event 3's field takes the mobile; the payment is refused and the user's money stays 0.0.
		screens.type("field_edit", "13800000002");
		screens.tap("pay_btn");
		screens.settle(1000);
		assertTrue(screens.texts().contains("金额不足"));
		assertEquals(0.0, ((Number) StandIn.server().userByMobile("13800000002").get("totalMoney")).doubleValue(), 0);
	}

	@Test
	public void commentReplyAndDeleteOwnComment() throws Exception {
		openEvent("10001", "1");
		screens.tapText("评论");
		screens.tap("comment_ll");
		screens.type("edit_content", "算我一个");
		screens.tap("rightTV");
		screens.settle(1000);
		// Comments are listed newest first, so the new one is row 0.
		assertEquals("算我一个", row(0).get("comment"));

		// Tapping another user's comment starts a reply to its author, shown as the prompt text.
		tapRow(rows(ActivityCommentFragment.class).indexOf(comment("去年去过，湖边风景很好")));
		assertTrue(screens.texts().contains("回复蜗牛二号"));
		screens.type("edit_content", "我也想去");
		screens.tap("rightTV");
		screens.settle(1000);
		assertEquals("蜗牛二号", row(0).get("parentNickname"));

		// Row 0 is now the user's own reply, and tapping it leads to a delete confirmation.
		tapRow(0);
		screens.tap("confirm_btn");
		screens.settle(1000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, comment("我也想去"));
		// Reopening the event reloads comments from the server, so the deletion must hold there
		// too.
		openEvent("10001", "1");
		screens.tapText("评论");
		assertEquals(null, comment("我也想去"));
	}

	private Map<?, ?> row(int index) {
		return (Map<?, ?>) rows(ActivityCommentFragment.class).get(index);
	}

	/**
	 * Returns the first row whose "comment" equals text, or null when none does; calling equals on
	 * text also copes with rows lacking a comment.
	 */
	private Map<?, ?> comment(String text) {
		for (Object row : rows(ActivityCommentFragment.class)) {
			if (text.equals(((Map<?, ?>) row).get("comment"))) {
				return (Map<?, ?>) row;
			}
		}
		return null;
	}

	/** taps the comment row as a finger would */
	private void tapRow(int index) throws Exception {
		for (Fragment f : ((FragmentActivity) screens.current()).getSupportFragmentManager().getFragments()) {
			if (f instanceof ActivityCommentFragment) {
				ListView list = (ListView) f.getView().findViewById(R.id.scroll);
				// List positions count header views, so the row index is shifted by them; each
				// comment fragment found is clicked, not only the first.
				list.performItemClick(list, index + list.getHeaderViewsCount(), 0);
			}
		}
		screens.settle(500);
	}

	@Test
	public void withoutServerTheListSaysNetworkError() throws Exception {
		StandIn.offline(() -> {
			screens.launch(new Intent(app, AllActivityActivity.class));
			screens.settle(1500);
			assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		});
	}
}
