/*
 * Replaces the incoming height spec with an exact one computed from the width before
 * RelativeLayout measures, so the children are laid out against the final height.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sybemex.snailCommune.R;

/**
 * 高度按宽度的固定比例（属性 frl_height_ratio = 高/宽，默认 0.5）决定的 RelativeLayout；布局给出确定高度时以布局为准
 */
public class FixedRatioRelativeLayout extends RelativeLayout {

	private static final float DEFAULT_RATIO = 0.5f;

	/**
	 * Only the XML constructor reads the attribute, so a layout built in code keeps the default
	 * ratio.
	 */
	private float mRatio = DEFAULT_RATIO;

	public FixedRatioRelativeLayout(Context context) {
		super(context);
	}

	public FixedRatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioRelativeLayout);
		mRatio = array.getFloat(R.styleable.FixedRatioRelativeLayout_frl_height_ratio, DEFAULT_RATIO);
		array.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width carries no usable size, and a ratio of zero or less cannot give a
		// positive height, so in both cases the original spec is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && mRatio > 0) {
			// A width of 720 with a ratio of 0.5 gives an exact height of 360.
			int height = Math.round(width * mRatio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
