/*
 * Tests two RecyclerView adapters inside a plain Robolectric activity. Each list gets a fixed
 * 480x2000 layout so view holders exist to be read. ChatRoomListAdapter puts a banner view ahead
 * of its rooms and counts it as an item. AddressListAdapter is checked through the clear, addAll
 * and remove sequence its list page uses. list, layout and channel are public static helpers.
 */
package com.sybemex.snailCommune.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.address.AddressListAdapter;
import com.sybemex.snailCommune.model.address.AddressInfo;
import com.sybemex.snailCommune.model.channel.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecyclerArrayAdapterTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Sets a vertical LinearLayoutManager, attaches the adapter and runs one layout pass so the
	 * first rows are bound.
	 */
	public static RecyclerView list(Activity activity, RecyclerView.Adapter<?> adapter) {
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setAdapter(adapter);
		layout(list);
		return list;
	}

	/**
	 * Measures with exact 480 by 2000 specs, then lays out at those bounds. It is called again
	 * after each data change, because without a layout pass the holders stay out of date.
	 */
	public static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 2000);
	}

	public static ChannelInfo channel(long id, String title) {
		ChannelInfo channel = new ChannelInfo();
		channel.setChannelId(id);
		channel.setChannelTitle(title);
		return channel;
	}

	/**
	 * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
	 * throws there.
	 */
	private static String text(RecyclerView list, int position, int id) {
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
	}

	@Test
	public void chatRoomBannerIsCountedBeforeTheRooms() {
		View banner = new View(activity);
		ChatRoomListAdapter adapter = new ChatRoomListAdapter(activity, banner);
		RecyclerView list = list(activity, adapter);
		adapter.addAll(Arrays.asList(channel(1, "一号房"), channel(2, "二号房"), channel(3, "三号房")));
		layout(list);
		// Three rooms plus the banner make 4 items. The banner takes position 0, so the second
		// room sits at position 2.
		assertEquals(4, adapter.getItemCount());
		assertSame(banner, list.findViewHolderForAdapterPosition(0).itemView);
		assertEquals("二号房", text(list, 2, R.id.item_chat_room_list_name));

		// After clear, only the banner remains, both in the count and as the single child.
		adapter.clear();
		layout(list);
		assertEquals(1, adapter.getItemCount());
		assertEquals(1, list.getChildCount());
	}

	@Test
	public void refreshReplacesAndDeleteDropsOnlyThatAddress() {
		AddressListAdapter adapter = new AddressListAdapter();
		RecyclerView list = list(activity, adapter);
		AddressInfo home = address("家"), office = address("公司"), shop = address("店");
		adapter.addAll(Arrays.asList(home, office));
		// AddressListActivity's refresh: clear, then addAll
		adapter.clear();
		adapter.addAll(Arrays.asList(home, office, shop));
		// remove takes the object itself, dropping office and keeping home and shop in that order.
		adapter.remove(office);
		layout(list);
		assertEquals(2, adapter.getItemCount());
		assertEquals("家", text(list, 0, R.id.item_address_list_username));
		assertEquals("店", text(list, 1, R.id.item_address_list_username));
	}

	private static AddressInfo address(String name) {
		AddressInfo info = new AddressInfo();
		info.setNickname(name);
		return info;
	}
}
