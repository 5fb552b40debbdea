/*
 * Checks how comment text is built and how taps on it are routed. CommunityCommentView writes each
 * row as "from回复to：content", or as "from：content" when toNickname is empty. In CommentTextView, a
 * tap on a name goes to that name's ClickSpan listener, and a tap anywhere else goes to the view's
 * own OnClickListener. The tap helper aims at a character offset using the laid-out text, which
 * the NATIVE graphics mode measures with real widths.
 */
package com.sybemex.snailCommune.widget.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sybemex.snailCommune.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
// real text widths, so a tap lands on the character it aims at
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentTextViewTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
	private final List<String> taps = new ArrayList<String>();

	/**
	 * Builds one comment as the map keys that setData reads.
	 */
	private static Map<String, Object> comment(String from, String to, String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fromNickname", from);
		map.put("toNickname", to);
		map.put("content", content);
		return map;
	}

	@Test
	public void communityCommentsShowWhoRepliedToWhom() {
		CommunityCommentView view = new CommunityCommentView(activity, Robolectric.buildAttributeSet().build());
		view.setData(Arrays.asList(comment("小明", "老王", "同去"), comment("老王", "", "好")), 2);
		ViewGroup rows = (ViewGroup) view.findViewById(R.id.layout_comment_container);
		assertEquals("小明回复老王：同去", ((CommentTextView) rows.getChildAt(0)).getText().toString());
		// An empty toNickname drops the 回复 part and the second name.
		assertEquals("老王：好", ((CommentTextView) rows.getChildAt(1)).getText().toString());
	}

	@Test
	public void tapOnANameOpensThatUserAndElsewhereTheComment() {
		// as TopicDetailActivity's comment rows, inside a row that CommunityItemView makes clickable
		CommentTextView text = new CommentTextView(activity);
		// The laid-out text is 小明回复老王：一起去吧一起去吧, with the 小明 span reporting "from" and the 老王 span
		// reporting "to".
		text.setText("小明", listener("from"), "老王", listener("to"), "一起去吧一起去吧");
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taps.add("comment");
			}
		});
		FrameLayout root = new FrameLayout(activity);
		root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(root);
		// Runs layout so getLayout is not null when tap reads it.
		shadowOf(Looper.getMainLooper()).idle();

		// Offset 5 is 王, the last character of the reply-to name, so it reports "to".
		tap(text, "小明回复老".length());
		// Offset 1 is 明, inside the sender's name.
		tap(text, "小".length());
		// Offset 9 is 去 in the comment body, outside both spans, so the view's own listener runs.
		tap(text, "小明回复老王：一起".length());
		assertEquals(Arrays.asList("to", "from", "comment"), taps);
	}

	private ClickSpan.OnClickListener listener(final String name) {
		return new ClickSpan.OnClickListener() {
			@Override
			public void onClick() {
				taps.add(name);
			}
		};
	}

	/** taps the middle of the character at offset */
	private static void tap(CommentTextView view, int offset) {
		Layout layout = view.getLayout();
		// Layout coordinates leave out padding, so padding is added; x is midway between the left
		// edges of offset and offset + 1, e.g. halfway across 明 for offset 1.
		float x = view.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2;
		float y = view.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up comes 50 ms after down at the same point, so the gesture counts as a tap and not a
		// long press.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// On the up event View posts its click, so the looper has to run before taps is read.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
