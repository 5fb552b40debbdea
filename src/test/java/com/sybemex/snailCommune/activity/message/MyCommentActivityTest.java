/*
 * Drives the comment flow end to end through one Screens instance. A comment is posted with
 * CommunityRequest and its answer is awaited on a main-looper Handler. MyCommentActivity is then
 * opened as the topic's owner, and the reply is sent from CommunityCommentActivity. Finally the
 * page is reopened as the commenter. Each step depends on the one before it, and openAs must store
 * the uid before every launch.
 */
package com.sybemex.snailCommune.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sybemex.snailCommune.Screens;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.community.CommunityCommentActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.CommunityRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Comments on the user's topics: a friend's comment shows with the topic, the reply goes back to that friend. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {
	static {
		// Runs once when the class loads, before any instance field is built or any test starts.
		StandIn.server();
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private final Screens screens = new Screens();

	/**
	 * The uid is stored before the launch so the page opens as that user. settle(1000) gives the
	 * page's request time to answer before anything is asserted.
	 */
	private void openAs(String uid) throws Exception {
		new LoginManager(app).setUid(uid);
		screens.launch(new Intent(app, MyCommentActivity.class));
		screens.settle(1000);
	}

	@Test
	public void aCommentOnTheTopicShowsAndTheReplyReachesItsAuthorWithTheCommentItAnswers() throws Exception {
		// A one-slot array lets the anonymous Handler pass its result out. String.valueOf turns
		// even a null msg.obj into the text "null", so any answer at all ends the wait.
		final String[] answer = new String[1];
		// The later checks show that user 10002 writes this comment on a topic of user 10004.
		new CommunityRequest().addComment("10002", "9001", "我也想去太湖", "", "10004", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				answer[0] = String.valueOf(msg.obj);
			}
		});
		StandIn.waitFor(() -> answer[0] != null);

		openAs("10004");
		assertTrue(screens.texts(), screens.texts().contains("蜗牛二号"));
		assertTrue(screens.texts().contains("我也想去太湖"));
		assertTrue(screens.texts().contains("周末去太湖，有一起的吗"));
		// comment_btn opens the reply page, and after replySend the app must be back on
		// MyCommentActivity.
		screens.tap("comment_btn");
		assertEquals(CommunityCommentActivity.class, screens.current().getClass());
		screens.type("replycontent", "好啊，周六出发");
		screens.tap("replySend");
		screens.settle(1000);
		assertEquals(MyCommentActivity.class, screens.current().getClass());

		// Reopened as the commenter, the page must show the reply above the comment it answers in
		// the joined text.
		openAs("10002");
		String shown = screens.texts();
		assertTrue(shown, shown.contains("慢车道"));
		assertTrue(shown.indexOf("好啊，周六出发") < shown.indexOf("我也想去太湖"));
	}
}
