/*
 * Image view drawn as an oval, a circle when square, that defaults to centre-crop scaling unless
 * the layout sets android:scaleType.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 圆形图片（头像）；未指定 scaleType 时居中裁剪
 */
public class CircularImage extends RoundedImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public CircularImage(Context context) {
		this(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set after the super constructor so it applies whatever the layout attributes said.
		setOval(true);
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}
}
