/*
 * Displays one image through two matrices. mBaseMatrix fits the drawable centered in the padded
 * view, and mSuppMatrix holds the user's zoom and pan on top of it. Pinch and double-tap scale
 * mSuppMatrix and drags translate it. After each change, checkAndApply centers the image when it
 * is smaller than the view and leaves no gap when it is larger, then sets both matrices combined
 * as the image matrix. A new drawable or frame rebuilds the base and discards any zoom, and touch
 * handling tells the parent when to stop intercepting.
 */
package com.sybemex.snailCommune.widget.community.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按 fitCenter 放入，双指缩放、双击放大/还原、放大后拖动；单击回调 OnPhotoViewOnTapListener。
 * 放大后拖动到图片边缘之前不让父容器（ViewPager）截获手势
 */
public class PhotoView extends ImageView {

	/**
	 * Scales are read from mSuppMatrix, so 1 means the fitted size; double-tap jumps to the middle
	 * value and pinching stops at the maximum.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2.5f;
	private static final float MAX_SCALE = 4f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	/**
	 * Scratch array for reading matrix entries without allocating during each gesture.
	 */
	private final float[] mValues = new float[9];

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private OnPhotoViewOnTapListener mTapListener;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The superclass is called directly because this class's own setScaleType ignores every
		// value.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the factor so the product lands exactly on MAX_SCALE; at scale 3 a factor
				// of 1.5 becomes 4/3.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				}
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndApply();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// Pinching below the fitted size is allowed during the gesture and undone only
				// when it ends, by resetting all zoom and pan.
				if (getScale() < MIN_SCALE) {
					mSuppMatrix.reset();
					checkAndApply();
				}
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is needed for GestureDetector to go on and report taps,
				// double taps and scrolls for this gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mTapListener != null) {
					mTapListener.OnTapListener();
					return true;
				}
				// Without a tap listener, a regular OnClickListener still receives the single tap.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// At scale 1 the factor is 2.5, applied around the tap point; at 2.5 or more the
				// zoom resets to the fitted size.
				if (getScale() < MID_SCALE) {
					float factor = MID_SCALE / getScale();
					mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
				} else {
					mSuppMatrix.reset();
				}
				checkAndApply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Returning false leaves a drag at the fitted size unhandled, and no panning
				// happens while a pinch is in progress.
				if (mScaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
					return false;
				}
				float leftBefore = getDisplayRect().left;
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndApply();
				float movedX = getDisplayRect().left - leftBefore;
				// movedX + distanceX is the gap between the actual and the requested horizontal
				// shift. If the clamp left a drag of 20px with no movement at all, the gap is 20,
				// so the image is at an edge.
				boolean atEdge = Math.abs(movedX + distanceX) > 0.5f;
				ViewParent parent = getParent();
				if (parent != null) {
					// At an edge the parent may take the gesture again, for example to turn a
					// page; otherwise it stays blocked.
					parent.requestDisallowInterceptTouchEvent(!atEdge);
				}
				return true;
			}
		});
	}

	public void setOnPhotoViewOnTabListener(OnPhotoViewOnTapListener listener) {
		mTapListener = listener;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// 始终用 MATRIX，缩放由本类管理
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Each new image starts again at the fitted size.
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// Only an actual frame change rebuilds the base matrix, and that also discards the current
		// zoom.
		if (changed) {
			updateBaseMatrix();
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			// With no drawable there is nothing to zoom, so plain ImageView handling applies.
			return super.onTouchEvent(event);
		}
		ViewParent parent = getParent();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			// At the fitted size the parent may intercept from the start, so swipes page normally;
			// when zoomed, this view keeps the gesture.
			parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		if (event.getPointerCount() > 1 && parent != null) {
			// Any second finger claims the gesture for pinching.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		// Both detectors see every event. The scale detector goes first, so onScroll can check
		// isInProgress for the same event.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * 当前放大倍数（相对于 fitCenter）
	 */
	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only the X scale is read. Every scale in this class is applied equally on both axes, so
		// it stands for both.
		return mValues[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		Drawable drawable = getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Before layout these sizes are 0 or less, so the base stays identity until setFrame runs
		// again with a real size.
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER scales uniformly to fit inside the view and centers the result, the same as
			// fitCenter.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndApply();
	}

	private RectF getDisplayRect() {
		Drawable drawable = getDrawable();
		// mRect is reused on every call, so a caller must read the returned rect before the next
		// call; onScroll reads left before panning for this reason.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		if (drawable == null) {
			mRect.setEmpty();
		} else {
			mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mDrawMatrix.mapRect(mRect);
		}
		return mRect;
	}

	/**
	 * 限制平移：图片比视图小时居中，比视图大时不露出空白
	 */
	private void checkAndApply() {
		RectF rect = getDisplayRect();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0;
		float dy = 0;
		// On each axis, a smaller image is centered and a larger one has any gapped edge snapped
		// to the view edge; an 800px-wide image in a 600px view with left at 50 gets dx = -50.
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		// The correction is folded into mSuppMatrix, so it carries into later gestures.
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	public interface OnPhotoViewOnTapListener {
		void OnTapListener();
	}
}
