/*
 * Draws downward-pointing triangles along the view's width. One sits at progress and, when it is
 * above zero, another sits at secondaryProgress. Each is placed at value / max of the space
 * between the paddings. The setters clamp values into 0..max and redraw.
 */
package com.sybemex.snailCommune.widget.voicecart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 放在录音进度条上方的指示标：progress处一个标记（录音长度），secondaryProgress处一个标记（播放位置）
 */
public class IndicatorView extends View {

	private static final int PROGRESS_COLOR = 0xFF3A9BE0;
	private static final int SECONDARY_PROGRESS_COLOR = 0xFFFF9900;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private int mMax = 100;
	private int mProgress;
	private int mSecondaryProgress;

	public IndicatorView(Context context) {
		super(context);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMax(int max) {
		mMax = Math.max(0, max);
		// Lowering max pulls both current values down with it so they stay in range.
		mProgress = Math.min(mProgress, mMax);
		mSecondaryProgress = Math.min(mSecondaryProgress, mMax);
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	public void setSecondaryProgress(int secondaryProgress) {
		mSecondaryProgress = Math.max(0, Math.min(secondaryProgress, mMax));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A max of 0 draws nothing, which also keeps drawMarker from dividing by zero.
		if (mMax <= 0) {
			return;
		}
		drawMarker(canvas, mProgress, PROGRESS_COLOR);
		if (mSecondaryProgress > 0) {
			drawMarker(canvas, mSecondaryProgress, SECONDARY_PROGRESS_COLOR);
		}
	}

	// 在value对应的位置画一个尖朝下的三角形
	private void drawMarker(Canvas canvas, int value, int color) {
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		// Content width 200, left padding 10, value 25 of 100: x = 10 + 50 = 60.
		float x = getPaddingLeft() + (float) contentWidth * value / mMax;
		// The base is as wide as the marker is tall, so near 0 or max half of it spills past the
		// content area.
		float halfWidth = contentHeight / 2f;
		float top = getPaddingTop();
		mPath.reset();
		mPath.moveTo(x - halfWidth, top);
		mPath.lineTo(x + halfWidth, top);
		mPath.lineTo(x, top + contentHeight);
		mPath.close();
		mPaint.setColor(color);
		canvas.drawPath(mPath, mPaint);
	}
}
