/*
 * Checks the positions that ItemClickSupport reports to its listener. In the chat room list, the
 * view passed to the adapter sits at position 0 as a banner, so room i sits at position i + 1. In
 * the side menu, tapping a row starts that row's screen. The RecyclerView setup and layout helpers
 * come from RecyclerArrayAdapterTest.
 */
package com.sybemex.snailCommune.util;

import static com.sybemex.snailCommune.adapter.RecyclerArrayAdapterTest.channel;
import static com.sybemex.snailCommune.adapter.RecyclerArrayAdapterTest.layout;
import static com.sybemex.snailCommune.adapter.RecyclerArrayAdapterTest.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.mine.QRcodeActivity;
import com.sybemex.snailCommune.adapter.ChatRoomListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemClickSupportTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void tapGivesTheAdapterPositionWithTheBannerAtZero() {
		// The bare View given to the adapter becomes the banner at position 0.
		final ChatRoomListAdapter adapter = new ChatRoomListAdapter(activity, new View(activity));
		RecyclerView list = list(activity, adapter);
		final List<String> taps = new ArrayList<String>();
		// as ChatRoomListFragment: added before the rooms arrive, position - 1 is the room
		ItemClickSupport.addTo(list).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				// Position 2 gives item index 1, "二号房"; position 0 never reaches getItem.
				taps.add(position > 0 ? adapter.getItem(position - 1).getChannelTitle() : "banner");
			}
		});
		// The rooms are added after the listener is attached, so rows bound later must still
		// report clicks.
		adapter.addAll(Arrays.asList(channel(1, "一号房"), channel(2, "二号房")));
		// findViewHolderForAdapterPosition returns null until a layout pass has created the rows.
		layout(list);
		list.findViewHolderForAdapterPosition(2).itemView.performClick();
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		// The order matches the clicks: position 2 first, then the banner.
		assertEquals(Arrays.asList("二号房", "banner"), taps);
	}

	@Test
	public void sideMenuRowStartsItsScreen() {
		View menu = LayoutInflater.from(activity).inflate(R.layout.reside_menu, null);
		// The inflated menu has no parent, so it has to be laid out here before its RecyclerView
		// creates any rows.
		layout(menu);
		RecyclerView rows = (RecyclerView) menu.findViewById(R.id.menu_navi_recycler_view);
		// row 6 is 我的二维码
		rows.findViewHolderForAdapterPosition(6).itemView.performClick();
		// The menu was inflated with the activity as its context, so the start shows up in that
		// activity's shadow.
		assertEquals(QRcodeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
