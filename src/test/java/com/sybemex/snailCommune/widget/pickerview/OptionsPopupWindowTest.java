/*
 * Tests the three-level province, city and district picker. show builds the window with nested
 * lists, where cities are indexed by province and districts by province and then city. Its
 * listener turns the three chosen indexes into one joined name, and it keeps the popup's content
 * view from Robolectric's latest popup window so the pickers and the submit button can be found.
 * Each test changes the selection and then presses submit.
 */
package com.sybemex.snailCommune.widget.pickerview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.sybemex.snailCommune.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionsPopupWindowTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
	// shaped as AddOrEditAddressActivity builds them from province.xml
	private final ArrayList<String> provinces = list("甲省", "乙省");
	/**
	 * For example, cities.get(1).get(1) is 乙二市, and districts.get(1).get(1) holds its three
	 * districts.
	 */
	private final ArrayList<ArrayList<String>> cities = list(list("甲市"), list("乙一市", "乙二市"));
	private final ArrayList<ArrayList<ArrayList<String>>> districts = list(list(list("甲区")),
			list(list("乙一区"), list("乙二东区", "乙二西区", "乙二北区")));
	/**
	 * Stays null until submit calls the listener.
	 */
	private String chosen;
	private View root;

	private OptionsPopupWindow show() {
		OptionsPopupWindow window = new OptionsPopupWindow(activity);
		window.setPicker(provinces, cities, districts, true);
		window.setSelectOptions(0, 0, 0);
		window.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// For the indexes (1, 1, 2) this gives 乙省 + 乙二市 + 乙二北区.
				chosen = provinces.get(options1) + cities.get(options1).get(option2)
						+ districts.get(options1).get(option2).get(options3);
			}
		});
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// root is only set here, so picker and the submit lookups need show to have run first.
		root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return window;
	}

	private NumberPicker picker(int id) {
		return (NumberPicker) root.findViewById(id);
	}

	@Test
	public void confirmGivesTheSelectedOptions() {
		// Setting the indexes after show replaces the initial (0, 0, 0).
		show().setSelectOptions(1, 1, 2);
		root.findViewById(R.id.picker_btn_submit).performClick();
		assertEquals("乙省乙二市乙二北区", chosen);
	}

	@Test
	public void turningTheProvinceRefillsItsCitiesAndDistricts() {
		show();
		NumberPicker province = picker(R.id.picker_options1);
		province.setValue(1);
		// NumberPicker.setValue does not call the change listener, so the listener is called by
		// hand to act as a user turning the wheel.
		shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 1);
		// The city wheel now holds province 1's cities.
		assertArrayEquals(new String[]{"乙一市", "乙二市"}, picker(R.id.picker_options2).getDisplayedValues());

		NumberPicker city = picker(R.id.picker_options2);
		city.setValue(1);
		shadowOf(city).getOnValueChangeListener().onValueChange(city, 0, 1);
		// The district wheel holds the districts of 乙二市.
		assertArrayEquals(new String[]{"乙二东区", "乙二西区", "乙二北区"}, picker(R.id.picker_options3).getDisplayedValues());

		root.findViewById(R.id.picker_btn_submit).performClick();
		// The district is the first entry of the new list, so the picker reset it on the city
		// change.
		assertEquals("乙省乙二市乙二东区", chosen);
	}

	@SafeVarargs
	private static <T> ArrayList<T> list(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}
}
