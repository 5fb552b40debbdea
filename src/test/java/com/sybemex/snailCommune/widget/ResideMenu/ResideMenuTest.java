/*
 * Tests ResideMenu attached to a plain activity in the same order MainActivity uses. Every open or
 * close call and every touch is followed by settle, which advances the main looper 500 ms so
 * animations finish before the state is read. The events list records listener calls and content
 * clicks, so the tests can check that the listener hears only real changes and that a tap which
 * closes the menu is not also passed to the content.
 */
package com.sybemex.snailCommune.widget.ResideMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResideMenuTest {
	/**
	 * Filled by the menu listener with "open"/"close" and by the content view with "content".
	 */
	private final List<String> events = new ArrayList<String>();
	private ResideMenu menu;
	private View content;

	// as MainActivity: the menu is attached in onCreate after setContentView
	private void attach() {
		// Only create runs at first, so setContentView and attachToActivity happen before start,
		// resume and visible, as they would inside onCreate.
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		Activity activity = controller.get();
		content = new FrameLayout(activity);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				events.add("content");
			}
		});
		activity.setContentView(content);
		menu = new ResideMenu(activity);
		menu.attachToActivity(activity);
		menu.setMenuListener(new ResideMenu.OnMenuListener() {
			@Override
			public void openMenu() {
				events.add("open");
			}

			@Override
			public void closeMenu() {
				events.add("close");
			}
		});
		controller.start().resume().visible();
		settle();
	}

	private static void settle() {
		// Runs every main-looper task due within the next 500 ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and meta state is 0; the event goes straight to
		// the menu, not through the activity window.
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		settle();
	}

	@Test
	public void listenerHearsOnlyChanges() {
		attach();
		menu.openMenu(ResideMenu.DIRECTION_LEFT);
		// The second open and the second close must add no entries, so events ends with one of
		// each.
		menu.openMenu(ResideMenu.DIRECTION_LEFT);
		menu.closeMenu();
		menu.closeMenu();
		assertEquals(Arrays.asList("open", "close"), events);
	}

	@Test
	public void swipeRightOpensAndATapOnTheContentCloses() {
		attach();
		float y = menu.getHeight() / 2f;
		// Starting 10 px from the left edge and moving right by 140 px is the swipe that opens the
		// menu from the left.
		touch(MotionEvent.ACTION_DOWN, 10, y);
		touch(MotionEvent.ACTION_MOVE, 150, y + 5);
		touch(MotionEvent.ACTION_UP, 150, y + 5);
		assertTrue(menu.isOpened());

		// the menu side stays open; the shrunk content on the right closes it
		touch(MotionEvent.ACTION_DOWN, menu.getWidth() * 0.3f, y);
		// At 30% of the width the tap lands on the menu side, so the menu stays open.
		touch(MotionEvent.ACTION_UP, menu.getWidth() * 0.3f, y);
		assertTrue(menu.isOpened());
		// At 90% of the width the tap lands on the shrunk content, which closes the menu.
		touch(MotionEvent.ACTION_DOWN, menu.getWidth() * 0.9f, y);
		touch(MotionEvent.ACTION_UP, menu.getWidth() * 0.9f, y);
		assertFalse(menu.isOpened());
		// There is no "content" entry, so the closing tap never reached the content's click
		// listener.
		assertEquals(Arrays.asList("open", "close"), events);
	}
}
