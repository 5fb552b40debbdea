/*
 * Shows the guide images in a swipeable pager and moves on to the login or main screen when the
 * user taps start or skip. The start button is visible only while the last page is selected.
 * Leaving stores the current version code under the app_introd_flag preference. It then picks the
 * next screen by whether LoginManager holds a uid.
 */
package com.sybemex.snailCommune.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.activity.main.MainActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.util.ApplicationUtil;
import com.sybemex.snailCommune.util.SharePreferencesSettings;

/**
 * 新版本引导页
 */
public class IntroductionActivity extends BaseActivity {

	private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3};

	private ViewPager mViewPager;
	private View mStartBtn;
	/**
	 * Set by leave so that a second tap on start or skip does not write the flag and launch the
	 * next screen twice.
	 */
	private boolean isLeaving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		mViewPager = (ViewPager) findViewById(R.id.introduction_pager);
		mStartBtn = findViewById(R.id.introduction_start_btn);
		mStartBtn.setOnClickListener(this);
		findViewById(R.id.introduction_skip_txt).setOnClickListener(this);
		mViewPager.setAdapter(new GuideAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, only position 2 shows the start button.
				mStartBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// ViewPager does not call onPageSelected for the first page, so the initial visibility is
		// set here; with a single page the button must show at once.
		mStartBtn.setVisibility(PAGES.length == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.introduction_start_btn:
		case R.id.introduction_skip_txt:
			leave();
			break;
		default:
			break;
		}
	}

	/**
	 * 记下已看过本版本的引导页, 然后进入登录页或主页
	 */
	private void leave() {
		if (isLeaving) {
			return;
		}
		isLeaving = true;
		SharePreferencesSettings.setIntValue(this, "app_introd_flag", ApplicationUtil.getVersionCode(this));
		Intent intent = new Intent();
		LoginManager loginManager = new LoginManager(this);
		// An empty uid leads to the login screen. Otherwise the main screen opens with CLEAR_TOP
		// and NEW_TASK.
		if (TextUtils.isEmpty(loginManager.getUid())) {
			intent.setClass(this, LoginActivity.class);
		} else {
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(intent);
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object returned by instantiateItem is the ImageView itself, so an identity
			// check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(IntroductionActivity.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(PAGES[position]);
			// The view has to be added to the container here, because the pager keeps only the
			// returned object.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added once the pager drops that page.
			container.removeView((View) object);
		}
	}
}
