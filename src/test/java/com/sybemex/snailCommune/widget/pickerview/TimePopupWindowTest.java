/*
 * Tests the year-month-day picker used for a birthday. show opens it on a date parsed from
 * "yyyy.MM.dd" and saves whatever the listener receives in chosen. One test checks that submit
 * returns the chosen day at midnight. The other checks that moving from a leap year to a non-leap
 * year moves February 29 to February 28.
 */
package com.sybemex.snailCommune.widget.pickerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.widget.NumberPicker;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.util.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimePopupWindowTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
	/**
	 * Stays null until submit calls the listener.
	 */
	private Date chosen;

	// as EditProfileActivity shows the birthday picker
	private TimePopupWindow show(String birthday) throws Exception {
		TimePopupWindow window = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY);
		window.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				chosen = date;
			}
		});
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0,
				DateTimeUtil.convertDate(birthday, "yyyy.MM.dd"));
		return window;
	}

	@Test
	public void confirmGivesTheChosenDayAtMidnight() throws Exception {
		TimePopupWindow window = show("2016.02.29");
		window.getContentView().findViewById(R.id.picker_btn_submit).performClick();
		Calendar expected = Calendar.getInstance();
		// clear zeroes every field, so the expected date is midnight of that day in the default
		// time zone.
		expected.clear();
		expected.set(2016, Calendar.FEBRUARY, 29);
		assertEquals(expected.getTime(), chosen);
	}

	@Test
	public void turningToANonLeapYearMovesFebruary29To28() throws Exception {
		TimePopupWindow window = show("2016.02.29");
		NumberPicker year = (NumberPicker) window.getContentView().findViewById(R.id.picker_year);
		// setValue does not call the change listener, so it is called by hand with the old year
		// 2016 and the new year 2015.
		year.setValue(2015);
		shadowOf(year).getOnValueChangeListener().onValueChange(year, 2016, 2015);
		window.getContentView().findViewById(R.id.picker_btn_submit).performClick();
		// 2015 has no February 29, so the day is expected to drop to 28.
		assertEquals("2015.02.28", DateTimeUtil.formatSpecifiedDate(chosen, "yyyy.MM.dd"));
	}
}
