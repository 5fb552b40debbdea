/*
 * Shows a two-option gender picker and records which option the user tapped. The constructor
 * inflates the layout and binds the views, then indexes each Gender's option layout and label in
 * two maps. setGender uses those maps to highlight a preselected option by its index. A click on
 * either option stores that Gender and dismisses the dialog, and callers read the choice through
 * getCheckedGender, as CompleteDataActivity does in its dismiss listener.
 */
package com.sybemex.snailCommune.activity.login;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseDialog;

import java.util.HashMap;
import java.util.Map;

public class GenderDialog extends BaseDialog
{
	@Bind(R.id.boyLL)
	LinearLayout mMaleLayout;

	@Bind(R.id.girlLL)
	LinearLayout mFeMaleLayout;

	@Bind(R.id.girl_txt)
	TextView mFeMaleText;

	@Bind(R.id.boy_txt)
	TextView mMaleText;

	private Gender gender;

	/**
	 * Keyed by Gender constants; filled in the constructor and read only by setGender.
	 */
	private Map<Enum, LinearLayout> mapLayout = new HashMap<Enum, LinearLayout>();

	private Map<Enum, TextView> mapTextView = new HashMap<Enum, TextView>();

	/**
	 * Static lookup from a Gender's numeric index to its constant, built once at class load from
	 * Gender.values(): 1 maps to MALE and 2 to FEMALE.
	 */
	private static Map<Integer, Gender> genderMap = new HashMap<Integer, Gender>();

	static
	{
		Gender[] gs = Gender.values();
		for (Gender gender : gs)
		{
			genderMap.put(gender.index, gender);
		}
	}

	public enum Gender
	{
		/**
		 * index is the number exchanged with callers, stored by CompleteDataActivity as sex. resId
		 * is a string resource, and drawerId is the icon CompleteDataActivity shows after a
		 * choice.
		 */
		MALE(1, R.string.edit_profile_male,R.drawable.male_icon), FEMALE(2, R.string.edit_profile_female,R.drawable.female_icon);

		int index;

		int resId;

		int drawerId;

		Gender(int index, int resId,int drawerId)
		{
			this.index = index;
			this.resId = resId;
			this.drawerId = drawerId;
		}

		public int getResId()
		{
			return resId;
		}

		public int getIndex()
		{
			return index;
		}
	}

	public GenderDialog(Context context, int themeResId)
	{
		super(context, themeResId);
		// initView must run before the maps are filled. The option views are assigned only by
		// ButterKnife.bind inside it, so filling the maps earlier would store nulls.
		initView();
		mapLayout.clear();
		mapLayout.put(Gender.MALE, mMaleLayout);
		mapLayout.put(Gender.FEMALE, mFeMaleLayout);

		mapTextView.clear();
		mapTextView.put(Gender.MALE, mMaleText);
		mapTextView.put(Gender.FEMALE, mFeMaleText);

	}

	private void initView()
	{
		convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sex, null);
		this.setContentView(convertView);
		ButterKnife.bind(this,convertView);
		setFullScreen(false);
		setGravity(Gravity.CENTER);
		mMaleLayout.setOnClickListener(this);
		mFeMaleLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		// Every click ends in dismiss(), but only the two option layouts change gender. A click on
		// any other id closes the dialog and leaves gender as it was.
		super.onClick(view);
		switch (view.getId())
		{
		case R.id.boyLL:
			gender = Gender.MALE;
			break;
		case R.id.girlLL:
			gender = Gender.FEMALE;
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Only changes colours and does not set the gender field, so getCheckedGender still returns
	 * null unless an option is then clicked. An index outside the map, such as 0 or -1, is
	 * ignored.
	 */
	public void setGender(int index)
	{
		if (genderMap.keySet().contains(index))
		{
			Gender gender = genderMap.get(index);
			LinearLayout ll = mapLayout.get(gender);// ll为gender对应的选项
			TextView tv = mapTextView.get(gender);// tv为该选项对应的TextView
			// 设为选中时的状态
			ll.setBackgroundColor(mContext.getResources().getColor(R.color.bg));
			tv.setTextColor(mContext.getResources().getColor(R.color.font_dark_blue));
		}
	}

	/**
	 * Returns null until one of the options has been clicked on this dialog instance.
	 */
	public Gender getCheckedGender()
	{
		return gender;
	}
}
