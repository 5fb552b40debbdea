/*
 * Opens SelectCarModelActivity with brand data from StandIn.server(), waits for the sectioned
 * brand list to fill, taps one brand row and checks the models the activity then lists. Row
 * positions count section headers as well as brands, so position 4 is a brand and not a header.
 */
package com.sybemex.snailCommune.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.StandIn;
import com.sybemex.snailCommune.activity.login.SelectCarModelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderListViewTest {
	static {
		StandIn.server();
	}

	@Test
	public void tapOnABrandRowGivesItsSectionAndPosition() throws Exception {
		// The activity is made visible so the list lays out child views that can be clicked.
		Activity activity = Robolectric.buildActivity(SelectCarModelActivity.class).setup().visible().get();
		final PinnedHeaderListView brands = (PinnedHeaderListView) activity.findViewById(R.id.brand_lv);
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both checks are needed: performItemClick below needs the adapter and the child
				// at index 4.
				return brands.getAdapter() != null && brands.getChildCount() > 0;
			}
		});
		// rows of the stand-in's brands: 0 A, 1 奥迪, 2 B, 3 宝马, 4 本田, 5 比亚迪, 6 D, ...
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) brands.getAdapter();
		// Twelve rows in all, counting section letters together with brand names.
		assertEquals(12, adapter.getCount());
		// Row 4 in the listed order is 本田, so its models are expected next.
		brands.performItemClick(brands.getChildAt(4), 4, 4);
		// Runs the work the click posted before the model list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter models = ((ListView) activity.findViewById(R.id.model_lv)).getAdapter();
		assertEquals(3, models.getCount());
		assertEquals("思域", ((Map<?, ?>) models.getItem(0)).get("modelName"));
	}
}
