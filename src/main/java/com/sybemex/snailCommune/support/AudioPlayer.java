/*
 * Plays one sound at a time, using a new MediaPlayer for each request. play() releases any
 * previous player, raises mSession, prepares and starts synchronously, and sets mState to
 * STATE_PLAYING. Completion and error callbacks from any player other than the current one are
 * ignored, so a replaced player cannot stop or report for the one that followed it. A failure to
 * start is reported to OnStopListener through a post to the main looper. That post is dropped if a
 * newer play has started since.
 */
package com.sybemex.snailCommune.support;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/**
 * mp3播放（单例，基于MediaPlayer）。一次只播放一个声音，新的播放请求直接替换正在播放的
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = AudioPlayer.class.getSimpleName();

	public static final int STATE_STOPPED = 0;
	public static final int STATE_PLAYING = 2;

	private static AudioPlayer instance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mMediaPlayer;
	/**
	 * Only STATE_STOPPED and STATE_PLAYING are ever assigned; releasePlayer resets this to
	 * STATE_STOPPED.
	 */
	private int mState = STATE_STOPPED;
	// 每次播放加一，用来识别延后发出的通知是否还属于当前这次播放
	private int mSession;
	private OnCompleteListener mOnCompleteListener;
	private OnStopListener mOnStopListener;

	public interface OnCompleteListener {
		void onCompleteMp3();
	}

	public interface OnStopListener {
		void onStopMp3();
	}

	private AudioPlayer() {
	}

	public static synchronized AudioPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	/**
	 * 播放文件
	 * @param looping 是否循环播放
	 */
	public void processPlayRequest(String path, boolean looping) {
		play(path, null, looping);
	}

	/**
	 * 播放assets中的文件
	 * @param looping 是否循环播放
	 */
	public void processPlayRequest(AssetFileDescriptor assetFileDescriptor, boolean looping) {
		play(null, assetFileDescriptor, looping);
	}

	/**
	 * 停止播放
	 * @param notify 停掉了正在播放的声音时是否通知OnStopListener
	 */
	public void processStopRequest(boolean notify) {
		// Read before releasePlayer, which resets mState, so the listener is told only when a
		// sound was actually cut off.
		boolean wasPlaying = mState == STATE_PLAYING;
		releasePlayer();
		if (notify && wasPlaying && mOnStopListener != null) {
			mOnStopListener.onStopMp3();
		}
	}

	/**
	 * @return STATE_STOPPED或STATE_PLAYING
	 */
	public int getState() {
		return mState;
	}

	/**
	 * @return 已播放的毫秒数，没有在播放时为0
	 */
	public long getPlayingProgress() {
		if (mState != STATE_PLAYING || mMediaPlayer == null) {
			return 0;
		}
		try {
			// getCurrentPosition can throw IllegalStateException if the player is in an invalid
			// state; that case is reported as 0.
			return mMediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		mOnCompleteListener = onCompleteListener;
	}

	public void setOnStopListener(OnStopListener onStopListener) {
		mOnStopListener = onStopListener;
	}

	private void play(String path, AssetFileDescriptor assetFileDescriptor, boolean looping) {
		releasePlayer();
		// Example: this play gets session 3; if another play raises mSession to 4 before the
		// posted Runnable runs, 3 != 4 and the stale failure notice is skipped.
		final int session = ++mSession;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		try {
			if (assetFileDescriptor != null) {
				mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
						assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			} else {
				mMediaPlayer.setDataSource(path);
			}
			mMediaPlayer.setLooping(looping);
			// prepare() is synchronous, so this call blocks the calling thread until the source is
			// ready or fails.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mState = STATE_PLAYING;
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "play failed: " + e);
			releasePlayer();
			// 发出去之后再通知，调用者可能在这次调用之后才设置监听
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (session == mSession && mState == STATE_STOPPED && mOnStopListener != null) {
						mOnStopListener.onStopMp3();
					}
				}
			});
		}
	}

	private void releasePlayer() {
		mState = STATE_STOPPED;
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// 还没有开始播放
			}
			mMediaPlayer.release();
			// Clearing the field makes any late callback from the released player fail the mp ==
			// mMediaPlayer checks below.
			mMediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A completion from a player that a newer request already replaced is ignored.
		if (mp != mMediaPlayer) {
			return;
		}
		releasePlayer();
		if (mOnCompleteListener != null) {
			mOnCompleteListener.onCompleteMp3();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mMediaPlayer) {
			Log.e(TAG, "play error: " + what + "," + extra);
			processStopRequest(true);
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion for it.
		return true;
	}
}
