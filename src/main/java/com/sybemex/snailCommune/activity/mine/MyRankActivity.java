/*
 * Shows one of several rank lists picked by two radio groups: the first sets parentIndex and the
 * second sets childIndex. Each pair has its own TodayAndWeekFragment, tagged "rank_" plus both
 * indices, created on first use and then only hidden or shown. The activity also holds an avatar
 * URL that can be set with saveAvatarUrl, falling back to the logged-in user's own avatar.
 */
package com.sybemex.snailCommune.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 排行榜: 里程榜/财富榜, 各分今日和本周, 每种一个TodayAndWeekFragment
 */
public class MyRankActivity extends BaseActivity {

	/**
	 * Argument keys under which showSection passes both indices to each new fragment.
	 */
	public static final String ARG_PARENT_SECTION_INDEX = "arg_parent_section_index";
	public static final String ARG_CHILD_SECTION_INDEX = "arg_child_section_index";

	/**
	 * Button positions are compared with parentIndex and childIndex when text colours are set, so
	 * their order must follow the index values.
	 */
	private RadioButton[] parentButtons;
	private RadioButton[] childButtons;
	private int parentIndex = TodayAndWeekFragment.MILEAGE;
	private int childIndex = TodayAndWeekFragment.TODAY;
	/**
	 * The fragment now shown; it is null after recreation until the first showSection.
	 */
	private Fragment currentFragment;
	private String avatarUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rank);
		showTop(getString(R.string.my_rank_title));

		parentButtons = new RadioButton[] {(RadioButton) findViewById(R.id.my_rank_mileage_rb),
				(RadioButton) findViewById(R.id.my_rank_wealth_rb)};
		childButtons = new RadioButton[] {(RadioButton) findViewById(R.id.my_rank_today_rb),
				(RadioButton) findViewById(R.id.my_rank_week_rb)};
		((RadioGroup) findViewById(R.id.my_rank_parent_rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the wealth button selects MILEAGE.
				parentIndex = checkedId == R.id.my_rank_wealth_rb ? TodayAndWeekFragment.RICHNESS : TodayAndWeekFragment.MILEAGE;
				showSection();
			}
		});
		((RadioGroup) findViewById(R.id.my_rank_child_rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				childIndex = checkedId == R.id.my_rank_week_rb ? 1 : TodayAndWeekFragment.TODAY;
				showSection();
			}
		});
		// After recreation the selection starts again from the defaults and currentFragment is
		// null, so restored fragments are all hidden first and only the selected one is shown.
		if (savedInstanceState != null) {
			hideRestoredSections();
		}
		showSection();
	}

	private void hideRestoredSections() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Walks the same tag pattern that showSection builds, for parent 0 through RICHNESS and
		// child 0 through COUNT minus 1.
		for (int parent = 0; parent <= TodayAndWeekFragment.RICHNESS; parent++) {
			for (int child = 0; child < TodayAndWeekFragment.COUNT; child++) {
				Fragment fragment = fm.findFragmentByTag("rank_" + parent + "_" + child);
				if (fragment != null) {
					transaction.hide(fragment);
				}
			}
		}
		// Committed before showSection's transaction, so its show of the selected fragment runs
		// after this hide.
		transaction.commit();
	}

	private void showSection() {
		for (int i = 0; i < parentButtons.length; i++) {
			parentButtons[i].setTextColor(getResources().getColor(i == parentIndex ? R.color.gray_bg : R.color.font_gray));
		}
		for (int i = 0; i < childButtons.length; i++) {
			childButtons[i].setTextColor(getResources().getColor(i == childIndex ? R.color.gray_bg : R.color.font_gray));
		}

		FragmentManager fm = getSupportFragmentManager();
		// For example, parentIndex 1 and childIndex 0 give the tag "rank_1_0".
		String tag = "rank_" + parentIndex + "_" + childIndex;
		Fragment fragment = fm.findFragmentByTag(tag);
		FragmentTransaction transaction = fm.beginTransaction();
		// The old fragment is not hidden when the same pair is picked again.
		if (currentFragment != null && currentFragment != fragment) {
			transaction.hide(currentFragment);
		}
		if (fragment == null) {
			fragment = new TodayAndWeekFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_PARENT_SECTION_INDEX, parentIndex);
			args.putInt(ARG_CHILD_SECTION_INDEX, childIndex);
			fragment.setArguments(args);
			transaction.add(R.id.my_rank_container, fragment, tag);
		} else {
			transaction.show(fragment);
		}
		transaction.commit();
		currentFragment = fragment;
	}

	public void saveAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * 头像: 里程榜返回的头像, 还没有时用自己的头像
	 */
	public String getAvatarUrl() {
		// An empty or unset URL falls back to the avatar LoginManager returns, and a new
		// LoginManager is built on each such call.
		if (TextUtils.isEmpty(avatarUrl)) {
			return new LoginManager(this).getHeadImgUrl();
		}
		return avatarUrl;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}
}
