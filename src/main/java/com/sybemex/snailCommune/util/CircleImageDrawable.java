/*
 * A Drawable that draws a bitmap centre-cropped into a circle the size of the smaller side of its
 * bounds, with a stroked ring on top. A BitmapShader with CLAMP tiling paints the circle.
 * onBoundsChange rescales the shader so that the bitmap's shorter side matches the diameter and
 * its centre sits at the centre of the bounds. With a null bitmap there is no shader and only the
 * border is drawn. The intrinsic width and height both report the size passed in.
 */
package com.sybemex.snailCommune.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形图片 Drawable：图片居中裁剪进圆内，外圈画一道边框。固有尺寸为 size×size
 */
public class CircleImageDrawable extends Drawable {

	private final Bitmap mBitmap;
	private final int mSize;
	private final int mBorderWidth;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private BitmapShader mShader;

	public CircleImageDrawable(Bitmap bitmap, int size, int borderColor, int borderWidth) {
		mBitmap = bitmap;
		mSize = size;
		mBorderWidth = borderWidth;
		if (bitmap != null) {
			mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapPaint.setShader(mShader);
		}
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(borderColor);
		mBorderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (mShader == null) {
			return;
		}
		int diameter = Math.min(bounds.width(), bounds.height());
		int bitmapSize = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		if (diameter <= 0 || bitmapSize <= 0) {
			return;
		}
		// Example: bounds 100x100 and bitmap 200x300 give scale 0.5, so the bitmap becomes
		// 100x150. It is translated by (50-50, 50-75) = (0, -25), cropping 25 px at the top and
		// bottom.
		float scale = (float) diameter / bitmapSize;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(bounds.exactCenterX() - mBitmap.getWidth() * scale / 2f,
				bounds.exactCenterY() - mBitmap.getHeight() * scale / 2f);
		mShader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float radius = Math.min(bounds.width(), bounds.height()) / 2f;
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		if (mShader != null) {
			canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so pulling the radius in by half the width keeps
			// the ring inside the bounds; for example radius 50 and width 4 draw at 48, covering
			// 46 to 50.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	@Override
	public void setAlpha(int alpha) {
		mBitmapPaint.setAlpha(alpha);
		mBorderPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Only the bitmap paint gets the filter; the border colour is left unfiltered.
		mBitmapPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the area outside the circle is left transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
