/*
 * A popup of year, month and day NumberPickers that show unit-suffixed labels over their numeric
 * values. Changing the year or month recomputes the length of that month and clamps the day.
 * showAtLocation with a date positions all three pickers before showing. Confirm builds a Calendar
 * from the three values with every other field cleared and passes its Date to the listener, and
 * either button dismisses the popup.
 */
package com.sybemex.snailCommune.widget.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.sybemex.snailCommune.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择弹窗，点“确定”后把选中的日期（当天0点）回调给监听者
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * The year column covers this range inclusive, 201 entries.
	 */
	public static final int START_YEAR = 1900;
	public static final int END_YEAR = 2100;

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final NumberPicker mYear;
	private final NumberPicker mMonth;
	private final NumberPicker mDay;
	private OnTimeSelectListener mTimeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		View rootView = LayoutInflater.from(context).inflate(R.layout.picker_time, null);
		rootView.findViewById(R.id.picker_btn_submit).setOnClickListener(this);
		rootView.findViewById(R.id.picker_btn_cancel).setOnClickListener(this);
		mYear = initPicker(rootView, R.id.picker_year, START_YEAR, END_YEAR, "年");
		mMonth = initPicker(rootView, R.id.picker_month, 1, 12, "月");
		mDay = initPicker(rootView, R.id.picker_day, 1, 31, "日");
		// One listener is shared by year and month because both change the length of the month.
		NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		mYear.setOnValueChangedListener(updateDays);
		mMonth.setOnValueChangedListener(updateDays);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		mTimeSelectListener = timeSelectListener;
	}

	/**
	 * 显示弹窗，并选中date那一天（null时选中今天）
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		mYear.setValue(calendar.get(Calendar.YEAR));
		// Calendar months are 0-based while the month column runs 1–12, hence the +1.
		mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
		// The day range is set for the new month before the day itself. If the previous range
		// ended at 28, setting 31 first would be clamped to 28.
		updateDayRange();
		mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.picker_btn_submit && mTimeSelectListener != null) {
			Calendar calendar = Calendar.getInstance();
			// With every field cleared, the reported date is midnight in the default time zone.
			calendar.clear();
			calendar.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
			mTimeSelectListener.onTimeSelect(calendar.getTime());
		}
		dismiss();
	}

	/**
	 * 按选中的年、月调整日的范围（如2月只有28或29天）
	 */
	private void updateDayRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Moving from 31 January to February keeps day 29 in 2024 and day 28 in 2023.
		int day = Math.min(mDay.getValue(), maxDay);
		setRange(mDay, 1, maxDay, "日");
		// The day is set after the range because changing min and max can itself move the value.
		mDay.setValue(day);
	}

	private static NumberPicker initPicker(View rootView, int id, int min, int max, String unit) {
		NumberPicker picker = (NumberPicker) rootView.findViewById(id);
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		setRange(picker, min, max, unit);
		return picker;
	}

	private static void setRange(NumberPicker picker, int min, int max, String unit) {
		// Labels are indexed from 0 while values start at min, hence i - min; with min 1900, value
		// 1950 maps to label index 50, "1950年".
		String[] displayedValues = new String[max - min + 1];
		for (int i = min; i <= max; i++) {
			displayedValues[i - min] = i + unit;
		}
		// Old labels are dropped first so NumberPicker never pairs the new range with a shorter
		// label array.
		picker.setDisplayedValues(null);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setDisplayedValues(displayedValues);
		picker.setWrapSelectorWheel(false);
	}
}
