/*
 * Shows a full-screen, swipeable pager of images whose URLs arrive as a string-list extra,
 * starting at a given index, with a "current of total" label and a save button. Each page loads
 * through Glide, as an animated GIF when the URL ends in ".gif", with a spinner until it loads and
 * a default image on failure; tapping a page closes the screen. The page-change callback keeps
 * mPosition on the selected page, which is saved across recreation and used by the save button to
 * reload that image and write it to the external storage root. Glide requests pause while the
 * pager scrolls and resume when it settles. The static adapter reaches the activity through the
 * static mContext set in onCreate.
 */
package com.sybemex.snailCommune.widget.community.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.util.Util;

import java.util.List;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private static final String TAG = "PhotoActivity";
	public static final String IMAGES = "IMAGES";
	public static final String IMAGE_POSITION = "IMAGE_POSITION";
	private String[] imageUrls;
	/**
	 * Passed to setPageMargin, which takes pixels; the black drawable fills the gap between pages.
	 */
	private static final int PAGER_MARGIN_DP = 30;
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Static so the static SamplePagerAdapter can inflate pages, start Glide loads and finish the
	 * screen.
	 */
	private static Activity mContext;
	/**
	 * Index of the selected page, written by onPageSelected and read by the save button and state
	 * saving.
	 */
	private int mPosition;
	private SamplePagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * Set in onStop and cleared in onStart; while set, dispatchTouchEvent consumes every touch.
	 */
	private boolean mPaused;
	private TextView mCurPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(onReturnContentLayout());
		Bundle bundle = getIntent().getExtras();
		// Any exception while reading the extra is swallowed, leaving imageUrls null.
		imageUrls = null;
		try {
			List<String> list = bundle.getStringArrayList(IMAGES);
			if (list != null) {
				imageUrls = new String[list.size()];
				list.toArray(imageUrls);
			}
		} catch (Exception e) {
		}
		// The intent's start index, default 0, gives way to the saved position when the activity
		// is recreated.
		int pagerPosition = bundle.getInt(IMAGE_POSITION, 0);
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		setUpView(imageUrls, pagerPosition);
	}

	private void setUpView(final String[] imageUrls, final int pagerPosition) {
		mCurPage = (TextView) findViewById(R.id.curpage);
		updateCurPage(imageUrls.length,pagerPosition);
		
		findViewById(R.id.save).setOnClickListener(this);
		mViewPager = ((ViewPager) findViewById(R.id.viewPager));
		mViewPager.setPageMargin(PAGER_MARGIN_DP);
		mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
		mPagerAdapter = new SamplePagerAdapter(imageUrls);
		mViewPager.setAdapter(mPagerAdapter);
		// The listener is registered before setCurrentItem so the initial jump can report through
		// onPageSelected and set mPosition.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(pagerPosition);
		mViewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void updateCurPage(int totalSize,int pagerPosition){
		// The label gets a 1-based index and the total, e.g. page index 2 of 5 shows 3 and 5.
		mCurPage.setText(Util.getFormatStr(this, R.string.community_photo_curpage,pagerPosition + 1,totalSize));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mPosition = savedInstanceState.getInt(STATE_POSITION);
		mViewPager.setCurrentItem(mPosition);
	}

	protected int onReturnContentLayout() {
		return R.layout.viewpager;
	}

	/**
	 * Static, so it reaches the activity only through the static mContext.
	 */
	static class SamplePagerAdapter extends PagerAdapter {

		private String[] imageUrls;
		private LayoutInflater inflater;

		public SamplePagerAdapter(String[] imageUrls) {
			this.imageUrls = imageUrls;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching, then added to the container at index 0 and returned as
			// the page key, which isViewFromObject matches by identity.
			final View imageLayout = inflater.inflate(R.layout.viewimage, container, false);
			final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
			photoView.setOnPhotoViewOnTabListener(new PhotoView.OnPhotoViewOnTapListener(){

				@Override
				public void OnTapListener() {
					mContext.finish();
				}
				
			});
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// The check is case-sensitive, so a URL ending in ".GIF" loads as a still image.
			if (imageUrls[position].endsWith(".gif")) {
				Glide.with(mContext).load(imageUrls[position]).asGif().crossFade().listener(new RequestListener<String, GifDrawable>() {

					@Override
					public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
						photoView.setImageResource(R.drawable.default_img);
						spinner.setVisibility(View.GONE);
						showToast(mContext, "加载失败");
						// Returning false lets Glide go on with its default handling of the
						// failure.
						return false;
					}

					@Override
					public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						spinner.setVisibility(View.GONE);
						return false;
					}
				}).into(photoView);
				// The spinner is shown once the load is started; both callbacks hide it again.
				spinner.setVisibility(View.VISIBLE);
			} else {
				Glide.with(mContext).load(imageUrls[position]).crossFade().listener(new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						photoView.setImageResource(R.drawable.default_img);
						spinner.setVisibility(View.GONE);
						showToast(mContext, "加载失败");
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						spinner.setVisibility(View.GONE);
						return false;
					}
				}).into(photoView);
				spinner.setVisibility(View.VISIBLE);
			}
			container.addView(imageLayout, 0);
			imageLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.finish();

				}
			});
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem returned as its key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		
		mPaused = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes the event without passing it to any view.
		return mPaused ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// The image is loaded again through Glide and saved under a millisecond-timestamp
			// name; a GIF is drawn to a bitmap with Util.drawableToBitmap and written with a
			// ".gif" name.
			if (imageUrls[mPosition].endsWith(".gif")) {
				Glide.with(this).load(imageUrls[mPosition]).asGif().into(new SimpleTarget<GifDrawable>() {

					@Override
					public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
						PicManager picManager = new PicManager();
						picManager.saveBitmap(Util.drawableToBitmap(resource), System.currentTimeMillis() + ".gif", Environment.getExternalStorageDirectory() + "");
						showToast(mContext, "图片已保存至SD卡根目录下");
					}
				});
			} else {
				Glide.with(this).load(imageUrls[mPosition]).into(new SimpleTarget<GlideDrawable>() {

					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						PicManager picManager = new PicManager();
						// A GlideBitmapDrawable's bitmap is used directly; any other drawable is
						// drawn to a bitmap first.
						picManager.saveBitmap(resource instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) resource).getBitmap() : Util.drawableToBitmap(resource), System.currentTimeMillis() + ".jpg", Environment.getExternalStorageDirectory() + "");
						showToast(mContext, "图片已保存至SD卡根目录下");
					}
				});
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Resumes this activity's Glide requests once the pager settles and pauses them during
			// dragging or settling.
			Glide.with(this).onStart();
		} else {
			Glide.with(this).onStop();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		mPosition = position;
		// Updates the label only when a URL array is present.
		if(imageUrls!=null){
			updateCurPage(imageUrls.length,position);
		}
	}

}
