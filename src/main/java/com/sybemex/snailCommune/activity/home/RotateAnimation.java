/*
 * A 3D flip animation. Each frame it reports the interpolated time to an optional listener, then
 * rotates the view about the Y axis through the given centre. During the rotation it also pushes
 * the view away along Z.
 */
package com.sybemex.snailCommune.activity.home;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 卡片绕竖直中线翻转180度的3D动画。过了一半（interpolatedTime>0.5）时翻到背面：
 * 监听者在此时切换要显示的内容，后半段不显示成镜像
 */
public class RotateAnimation extends Animation {

	private static final long DURATION = 800L;
	private static final float DEPTH_Z = 310.0f;

	private final float mCenterX;
	private final float mCenterY;
	private final boolean mIncrease;
	private Camera mCamera;
	private InterpolatedTimeListener mListener;

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	/**
	 * @param centerX 旋转中心
	 * @param centerY 旋转中心
	 * @param increase true时绕Y轴的角度从0增到180，false时从0减到-180
	 */
	public RotateAnimation(float centerX, float centerY, boolean increase) {
		mCenterX = centerX;
		mCenterY = centerY;
		mIncrease = increase;
		setDuration(DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		mListener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation depends on initialize having run
		// first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (mListener != null) {
			mListener.interpolatedTime(interpolatedTime);
		}
		// Past halfway the angle is shifted back by 180, e.g. t=0.75 gives 135-180=-45, so the
		// back half is drawn facing forward rather than mirrored.
		float degrees = 180.0f * interpolatedTime;
		if (interpolatedTime > 0.5f) {
			degrees -= 180.0f;
		}
		if (!mIncrease) {
			degrees = -degrees;
		}
		// Depth rises linearly to its peak at the midpoint: t=0 or t=1 gives 0, and t=0.5 gives
		// the full DEPTH_Z.
		float depth = DEPTH_Z * (1.0f - Math.abs(2.0f * interpolatedTime - 1.0f));
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, depth);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Pre- and post-translation move the pivot to (mCenterX, mCenterY) instead of the view's
		// top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
