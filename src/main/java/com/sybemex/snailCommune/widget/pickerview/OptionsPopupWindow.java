/*
 * A popup with up to three NumberPicker columns filled from nested lists: column 2 is grouped by
 * the column 1 index and column 3 by both indexes. setPicker stores the lists and fills every
 * column starting from the first entry. With linkage on, changing column 1 refills columns 2 and
 * 3, and changing column 2 refills column 3, each time selecting the first item. Without linkage,
 * columns 2 and 3 always show group 0. Either button dismisses the popup, and only the confirm
 * button reports the three selected indexes.
 */
package com.sybemex.snailCommune.widget.pickerview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.sybemex.snailCommune.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最多三级的条件选择弹窗（如省、市、区），点“确定”后把三列选中的位置回调给监听者
 */
public class OptionsPopupWindow implements View.OnClickListener {

	// 包一个PopupWindow而不继承：调用者传给showAtLocation的是findViewById的结果，继承时会与showAtLocation(IBinder,...)有歧义
	private final PopupWindow mPopupWindow;
	private final NumberPicker mOptions1;
	private final NumberPicker mOptions2;
	private final NumberPicker mOptions3;
	private ArrayList<String> mOptions1Items;
	private ArrayList<ArrayList<String>> mOptions2Items;
	private ArrayList<ArrayList<ArrayList<String>>> mOptions3Items;
	/**
	 * When this is false, group index 0 is used for columns 2 and 3, whatever is selected before
	 * them.
	 */
	private boolean mLinkage;
	private OnOptionsSelectListener mOptionsSelectListener;

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	public OptionsPopupWindow(Activity context) {
		mPopupWindow = new PopupWindow(context);
		View rootView = LayoutInflater.from(context).inflate(R.layout.picker_options, null);
		rootView.findViewById(R.id.picker_btn_submit).setOnClickListener(this);
		rootView.findViewById(R.id.picker_btn_cancel).setOnClickListener(this);
		mOptions1 = initPicker(rootView, R.id.picker_options1);
		mOptions2 = initPicker(rootView, R.id.picker_options2);
		mOptions3 = initPicker(rootView, R.id.picker_options3);
		mOptions1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mLinkage) {
					// Resets columns 2 and 3 to the first items of the new group.
					fillOptions2(newVal, 0, 0);
				}
			}
		});
		mOptions2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mLinkage) {
					fillOptions3(mOptions1.getValue(), newVal, 0);
				}
			}
		});
		mPopupWindow.setContentView(rootView);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * @param options1Items 第一列
	 * @param options2Items 第二列，按第一列的位置分组；null时不显示
	 * @param options3Items 第三列，按第一、二列的位置分组；null时不显示
	 * @param linkage 后一列是否随前一列的选择而变化
	 */
	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
						  ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
		mOptions1Items = options1Items;
		mOptions2Items = options2Items;
		mOptions3Items = options3Items;
		mLinkage = linkage;
		// A null list hides its column, and fillOptions2 or fillOptions3 then leave that picker
		// untouched.
		mOptions2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
		mOptions3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
		setValues(mOptions1, options1Items, 0);
		fillOptions2(0, 0, 0);
	}

	/**
	 * 设置三列默认选中的位置
	 */
	public void setSelectOptions(int option1, int option2, int option3) {
		// Column 1 is clamped first, and its clamped value picks the groups for columns 2 and 3;
		// option1 = 99 with 5 items selects index 4.
		setValues(mOptions1, mOptions1Items, option1);
		fillOptions2(mOptions1.getValue(), option2, option3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		mOptionsSelectListener = optionsSelectListener;
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.picker_btn_submit && mOptionsSelectListener != null) {
			// The values of hidden columns are reported as well, so callers that use fewer columns
			// ignore them.
			mOptionsSelectListener.onOptionsSelect(mOptions1.getValue(), mOptions2.getValue(), mOptions3.getValue());
		}
		mPopupWindow.dismiss();
	}

	private void fillOptions2(int option1, int option2, int option3) {
		if (mOptions2Items == null) {
			return;
		}
		// Column 3 is filled using column 2's clamped value, not the requested one, so the two
		// columns stay consistent.
		setValues(mOptions2, groupAt(mOptions2Items, mLinkage ? option1 : 0), option2);
		fillOptions3(option1, mOptions2.getValue(), option3);
	}

	private void fillOptions3(int option1, int option2, int option3) {
		if (mOptions3Items == null) {
			return;
		}
		List<ArrayList<String>> group = groupAt(mOptions3Items, mLinkage ? option1 : 0);
		// A missing outer or inner group gives a null list, which setValues turns into a single
		// blank entry.
		setValues(mOptions3, group == null ? null : groupAt(group, mLinkage ? option2 : 0), option3);
	}

	private static <T> T groupAt(List<T> groups, int position) {
		// A negative or out-of-range position returns null instead of throwing, for example when
		// column 1 has more entries than column 2 has groups.
		if (groups == null || position < 0 || position >= groups.size()) {
			return null;
		}
		return groups.get(position);
	}

	private static NumberPicker initPicker(View rootView, int id) {
		NumberPicker picker = (NumberPicker) rootView.findViewById(id);
		// Stops the picker's inner text field from taking focus, so tapping a value does not open
		// the keyboard.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return picker;
	}

	/**
	 * 换掉一列的内容并选中position（超出范围时取最近的一项）
	 */
	private static void setValues(NumberPicker picker, List<String> values, int position) {
		// A null or empty list still gets one blank entry, because the max value cannot go below
		// the min value 0.
		String[] displayedValues = values == null || values.isEmpty()
				? new String[]{""} : values.toArray(new String[values.size()]);
		// The displayed values are cleared before the range changes, because NumberPicker checks
		// its current label array against a new max and can fail when that array is shorter.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(displayedValues.length - 1);
		picker.setDisplayedValues(displayedValues);
		picker.setWrapSelectorWheel(false);
		// Position 7 in a 3-item list selects index 2, and -1 selects index 0.
		picker.setValue(Math.max(0, Math.min(position, displayedValues.length - 1)));
	}
}
