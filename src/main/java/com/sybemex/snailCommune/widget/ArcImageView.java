/*
 * Rounded-corner image view that fills in defaults the layout leaves out: a 6dp corner radius and
 * centre-crop scaling.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 圆角（圆弧角）图片；布局未给出圆角半径（riv_corner_radius）时用 6dp，未指定 scaleType 时居中裁剪
 */
public class ArcImageView extends RoundedImageView {

	private static final float DEFAULT_CORNER_DP = 6f;
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public ArcImageView(Context context) {
		this(context, null);
	}

	public ArcImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A largest radius of 0 means no corner was set; 6dp is turned into pixels, e.g. 18px at
		// density 3.
		if (getMaxCornerRadius() <= 0) {
			setCornerRadius(DEFAULT_CORNER_DP * getResources().getDisplayMetrics().density);
		}
		// Only an explicit android:scaleType in the layout is kept.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}
}
