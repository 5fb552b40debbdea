/*
 * Draws a pill-shaped track whose filled part shows time elapsed against a maximum, timed with
 * SystemClock.uptimeMillis. play records the start and posts mTicker every 50 ms. Each tick
 * recomputes progress, reports each new whole second through onPlaying and redraws, until the
 * maximum is reached and finish(false) runs. stop ends early through finish(true). finish removes
 * the ticker, stores the duration, clears the progress and calls onFinishPlay.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音/试听进度条：play() 后按秒计时，进度 = 已用时间 / 最长时间；到达最长时间自动结束，stop() 为手动结束
 */
public class VoiceProgressBar extends View {

	/** 默认最长时间（秒），即录音的最长时间 */
	public static final int DEFAULT_MAX_TIME = 60;
	/**
	 * Milliseconds between ticks.
	 */
	private static final long TICK = 50;

	private int mMaxTime = DEFAULT_MAX_TIME;
	private boolean mPlaying;
	private long mStartTime;
	private int mPlayTime;
	/**
	 * Keeps onPlaying from firing more than once for the same whole second.
	 */
	private int mLastReportedSecond;
	private float mProgress;
	private OnPlayStateChangeListener mListener;

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (!mPlaying) {
				return;
			}
			long elapsed = SystemClock.uptimeMillis() - mStartTime;
			// With a maximum of 60 the run ends automatically once 60000 ms have passed.
			if (elapsed >= mMaxTime * 1000L) {
				finish(false);
				return;
			}
			// 15000 ms elapsed of 60 s gives progress 0.25.
			mProgress = elapsed / (mMaxTime * 1000f);
			int second = (int) (elapsed / 1000);
			if (second != mLastReportedSecond) {
				mLastReportedSecond = second;
				if (mListener != null) {
					mListener.onPlaying(second);
				}
			}
			invalidate();
			postDelayed(this, TICK);
		}
	};

	public VoiceProgressBar(Context context) {
		this(context, null);
	}

	public VoiceProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTrackPaint.setColor(0xFFE0E0E0);
		mProgressPaint.setColor(0xFF2879A8);
	}

	public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
		mListener = listener;
	}

	public void play() {
		// Calling play while already playing does not restart the timer.
		if (mPlaying) {
			return;
		}
		mPlaying = true;
		mStartTime = SystemClock.uptimeMillis();
		mPlayTime = 0;
		mLastReportedSecond = 0;
		mProgress = 0;
		if (mListener != null) {
			mListener.onStartPlay();
			// Second 0 is reported here, and mLastReportedSecond is already 0, so the first tick
			// does not repeat it.
			mListener.onPlaying(0);
		}
		invalidate();
		// Removing first ensures only one ticker chain runs.
		removeCallbacks(mTicker);
		postDelayed(mTicker, TICK);
	}

	/**
	 * 手动结束；未在播放时无效果
	 */
	public void stop() {
		if (mPlaying) {
			finish(true);
		}
	}

	private void finish(boolean isHandOperate) {
		long elapsed = SystemClock.uptimeMillis() - mStartTime;
		mPlaying = false;
		removeCallbacks(mTicker);
		// A manual stop rounds to the nearest second, capped at the maximum, so 12600 ms gives 13;
		// an automatic finish records the full maximum.
		mPlayTime = isHandOperate ? Math.min(mMaxTime, Math.round(elapsed / 1000f)) : mMaxTime;
		mProgress = 0;
		invalidate();
		if (mListener != null) {
			mListener.onFinishPlay(isHandOperate);
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * 播放中为已经过的整秒数；结束后为这次的时长（秒，四舍五入）
	 */
	public int getPlayTime() {
		if (mPlaying) {
			// While playing, the result is whole seconds, truncated.
			return (int) ((SystemClock.uptimeMillis() - mStartTime) / 1000);
		}
		return mPlayTime;
	}

	public void setMaxTime(int seconds) {
		// Kept at least 1 so the progress divisor is never zero; a change while playing takes
		// effect on the next tick.
		mMaxTime = Math.max(1, seconds);
	}

	public void resetMaxTime() {
		mMaxTime = DEFAULT_MAX_TIME;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float radius = (bottom - top) / 2f;
		mRect.set(left, top, right, bottom);
		canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
		// At zero progress only the track is drawn; Math.min keeps the fill inside the track.
		if (mProgress > 0) {
			mRect.set(left, top, left + (right - left) * Math.min(1f, mProgress), bottom);
			canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
		}
	}

	public interface OnPlayStateChangeListener {
		void onStartPlay();

		/**
		 * @param isHandOperate true：stop() 手动结束；false：到达最长时间自动结束
		 */
		void onFinishPlay(boolean isHandOperate);

		void onPlaying(int seconds);
	}
}
