/*
 * Draws a CompoundButton by hand as a rounded track with a white circular thumb, while
 * CompoundButton's click handling toggles the state. onMeasure asks for 50 by 30 dp plus padding,
 * and setChecked forces a redraw. onDraw colours the track by state, puts the thumb at the right
 * end when checked, and halves the alpha when disabled.
 */
package com.sybemex.snailCommune.widget.SwitchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，画成圆角轨道和圆形滑块（选中时滑块在右、轨道为蓝色）
 */
public class SwitchButton extends CompoundButton {

	private static final int DEFAULT_WIDTH_DP = 50;
	private static final int DEFAULT_HEIGHT_DP = 30;
	private static final int CHECKED_COLOR = 0xFF2879A8;
	private static final int UNCHECKED_COLOR = 0xFFD5D5D5;

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		setFocusable(true);
		mThumbPaint.setColor(0xFFFFFFFF);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize applies the parent's EXACTLY or AT_MOST limit; at density 2 the wanted width
		// is 100 px plus padding.
		int width = resolveSize(Math.round(DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(Math.round(DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// Half the inner height as corner radius gives pill-shaped ends.
		float radius = (bottom - top) / 2f;
		int alpha = isEnabled() ? 255 : 128;

		mTrackPaint.setColor(isChecked() ? CHECKED_COLOR : UNCHECKED_COLOR);
		// Alpha is set after setColor because setColor replaces the paint's alpha with the
		// colour's own.
		mTrackPaint.setAlpha(alpha);
		mRect.set(left, top, right, bottom);
		canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);

		// The thumb is inset by 12% of the radius; a 60 px high track gives radius 30, inset 3.6
		// and thumb radius 26.4.
		float inset = radius * 0.12f;
		float thumbRadius = radius - inset;
		// The centre sits one radius from the edge, so the thumb stays inside the track's rounded
		// end.
		float cx = isChecked() ? right - radius : left + radius;
		mThumbPaint.setAlpha(alpha);
		canvas.drawCircle(cx, top + radius, thumbRadius, mThumbPaint);
	}
}
