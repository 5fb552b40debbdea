/*
 * Draws a rotating arc that grows and shrinks over an optional filled circle, changing color each
 * cycle. start() posts mFrame on the parent view. Each run derives trims, color index and rotation
 * from the time since start through updateFrame, invalidates, and reposts itself every 16 ms until
 * stop() clears mRunning and removes the callback. draw() reads only these fields, so
 * setStartEndTrim can also show a still arc while stopped. Sizes are in dp and scaled by display
 * density in the constructor.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

/**
 * Material 风格的圆形加载动画：一段旋转并伸缩的圆弧，每圈换一种颜色。动画帧由宿主 View 调度
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

	/**
	 * Intrinsic size; draw scales the arc radius by the real bounds relative to this.
	 */
	private static final float SIZE_DP = 40f;
	private static final float CENTER_RADIUS_DP = 8.75f;
	private static final float STROKE_WIDTH_DP = 2.5f;
	/**
	 * Milliseconds per cycle: one color per cycle, and one full turn every five cycles.
	 */
	private static final long CYCLE_DURATION = 1333;
	private static final long FRAME_DELAY = 16;
	/**
	 * Longest arc, as a fraction of a whole circle.
	 */
	private static final float MAX_SWEEP = 0.8f;

	private final View mParent;
	private final int mSize;
	private final float mCenterRadius;
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcBounds = new RectF();

	/**
	 * A single opaque black until setColorSchemeColors is called.
	 */
	private int[] mColors = new int[]{0xFF000000};
	private int mAlpha = 255;
	private int mBackgroundColor;
	/**
	 * Arc start and end as fractions of a whole circle; equal values draw no arc.
	 */
	private float mStartTrim;
	private float mEndTrim;
	private float mRotation;
	private int mColorIndex;
	private boolean mRunning;
	private long mStartTime;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			// Returning without reposting is what ends the loop after stop().
			if (!mRunning) {
				return;
			}
			updateFrame(SystemClock.uptimeMillis() - mStartTime);
			invalidateSelf();
			mParent.postDelayed(this, FRAME_DELAY);
		}
	};

	public MaterialProgressDrawable(Context context, View parent) {
		mParent = parent;
		float density = context.getResources().getDisplayMetrics().density;
		mSize = Math.round(SIZE_DP * density);
		mCenterRadius = CENTER_RADIUS_DP * density;
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeCap(Paint.Cap.SQUARE);
		mArcPaint.setStrokeWidth(STROKE_WIDTH_DP * density);
		mBackgroundPaint.setStyle(Paint.Style.FILL);
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
		invalidateSelf();
	}

	/**
	 * 圆弧的起止位置，取值 0~1（整圈的比例）
	 */
	public void setStartEndTrim(float startAngle, float endAngle) {
		mStartTrim = startAngle;
		mEndTrim = endAngle;
		invalidateSelf();
	}

	/**
	 * Null or empty input is ignored, so mColors never becomes empty and the modulo in updateFrame
	 * and draw never divides by zero. The array is kept by reference, not copied.
	 */
	public void setColorSchemeColors(int... colors) {
		if (colors != null && colors.length > 0) {
			mColors = colors;
			mColorIndex = 0;
			invalidateSelf();
		}
	}

	@Override
	public void start() {
		// A repeated start keeps mStartTime, so the animation does not jump back to its first
		// frame.
		if (mRunning) {
			return;
		}
		mRunning = true;
		mStartTime = SystemClock.uptimeMillis();
		// Removing first means only one frame loop is ever queued.
		mParent.removeCallbacks(mFrame);
		mParent.post(mFrame);
	}

	@Override
	public void stop() {
		mRunning = false;
		mParent.removeCallbacks(mFrame);
		mRotation = 0;
		mColorIndex = 0;
		// A zero-length arc, so draw shows only the background until restarted.
		setStartEndTrim(0, 0);
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * 每个周期前半段圆弧头部伸长，后半段尾部追上；整体随时间旋转
	 */
	private void updateFrame(long elapsed) {
		// Trace: elapsed 2000 gives cycle 1 and fraction 667/1333 ≈ 0.5004, with base 0.8. That is
		// the second half, so start ≈ 0.8006 and end = 1.6.
		long cycle = elapsed / CYCLE_DURATION;
		float fraction = (elapsed % CYCLE_DURATION) / (float) CYCLE_DURATION;
		// Each cycle begins where the previous arc ended, wrapped into 0..1. Trims can exceed 1,
		// which becomes an angle past 360° in drawArc.
		float base = (cycle * MAX_SWEEP) % 1f;
		if (fraction < 0.5f) {
			mStartTrim = base;
			mEndTrim = base + MAX_SWEEP * (fraction * 2f);
		} else {
			mStartTrim = base + MAX_SWEEP * ((fraction - 0.5f) * 2f);
			mEndTrim = base + MAX_SWEEP;
		}
		mColorIndex = (int) (cycle % mColors.length);
		// One full turn every 5 cycles (6665 ms); elapsed 3332 gives about 180°.
		mRotation = (elapsed % (CYCLE_DURATION * 5)) / (float) (CYCLE_DURATION * 5) * 360f;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		// Bounds 80 px square with mSize 40 px give scale 2, doubling the radius.
		float scale = Math.min(bounds.width(), bounds.height()) / (float) mSize;
		if (Color.alpha(mBackgroundColor) != 0) {
			mBackgroundPaint.setColor(mBackgroundColor);
			// Combines the color's own alpha with the drawable alpha: 128 * 128 / 255 = 64.
			mBackgroundPaint.setAlpha(Color.alpha(mBackgroundColor) * mAlpha / 255);
			canvas.drawCircle(cx, cy, Math.min(bounds.width(), bounds.height()) / 2f, mBackgroundPaint);
		}
		// With a zero sweep, as after stop(), the arc is skipped but the background is still
		// drawn.
		float sweep = (mEndTrim - mStartTrim) * 360f;
		if (sweep == 0) {
			return;
		}
		float radius = mCenterRadius * scale;
		mArcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mArcPaint.setColor(mColors[mColorIndex % mColors.length]);
		mArcPaint.setAlpha(mAlpha);
		int saveCount = canvas.save();
		canvas.rotate(mRotation, cx, cy);
		// Subtracting 90° puts trim 0 at 12 o'clock, since Canvas angles start at 3 o'clock.
		canvas.drawArc(mArcBounds, mStartTrim * 360f - 90f, sweep, false, mArcPaint);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = Math.max(0, Math.min(255, alpha));
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Only the arc paint takes the filter; the background circle keeps its color.
		mArcPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because everything outside the circle and arc stays transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}
}
