/*
 * Plays one recorded voice file at a time, using a new MediaPlayer for each call. startPlay()
 * picks the voice-call or music stream from mAudioMode. It uses mSession and identity checks on
 * the player the same way the mp3 player does, so stale callbacks and failure notices are dropped.
 * There are three ways to stop: stop() is silent, stopPlayer() notifies OnStopListener only if
 * something was playing, and clear() also drops both listeners.
 */
package com.sybemex.snailCommune.support;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/**
 * 语音文件（录音、聊天室语音）播放（单例，基于MediaPlayer）。一次只播放一个文件，新的播放直接替换正在播放的
 */
public class AudioPlayerHandler implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = AudioPlayerHandler.class.getSimpleName();

	private static AudioPlayerHandler instance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mMediaPlayer;
	private boolean mPlaying;
	// 每次播放加一，用来识别延后发出的通知是否还属于当前这次播放
	private int mSession;
	/**
	 * The mode is read only when a player is created, so a change takes effect on the next
	 * startPlay and does not affect a file already playing.
	 */
	private int mAudioMode = AudioManager.MODE_NORMAL;
	private OnCompleteListener mOnCompleteListener;
	private OnStopListener mOnStopListener;

	public interface OnCompleteListener {
		void onCompleteSpeex();
	}

	public interface OnStopListener {
		void onStopSpeex();
	}

	private AudioPlayerHandler() {
	}

	public static synchronized AudioPlayerHandler getInstance() {
		if (instance == null) {
			instance = new AudioPlayerHandler();
		}
		return instance;
	}

	/**
	 * 播放文件，播完通知OnCompleteListener；无法播放时通知OnStopListener
	 */
	public void startPlay(String filePath) {
		releasePlayer();
		final int session = ++mSession;
		mMediaPlayer = new MediaPlayer();
		// Example: after setAudioMode(MODE_IN_CALL) the next file plays on STREAM_VOICE_CALL;
		// after MODE_NORMAL it plays on STREAM_MUSIC.
		mMediaPlayer.setAudioStreamType(mAudioMode == AudioManager.MODE_IN_CALL
				? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		try {
			mMediaPlayer.setDataSource(filePath);
			// prepare() is synchronous and blocks the calling thread until the file is ready or
			// fails.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mPlaying = true;
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "play failed: " + e);
			releasePlayer();
			// 发出去之后再通知，调用者可能在这次调用之后才设置监听
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (session == mSession && !mPlaying && mOnStopListener != null) {
						mOnStopListener.onStopSpeex();
					}
				}
			});
		}
	}

	/**
	 * 停止播放，不通知监听者
	 */
	public void stop() {
		releasePlayer();
	}

	/**
	 * 停止播放；停掉了正在播放的文件时通知OnStopListener
	 */
	public void stopPlayer() {
		// Read before releasePlayer clears mPlaying, so no stop notice is sent when nothing was
		// playing.
		boolean wasPlaying = mPlaying;
		releasePlayer();
		if (wasPlaying && mOnStopListener != null) {
			mOnStopListener.onStopSpeex();
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * @return 已播放的毫秒数，没有在播放时为0
	 */
	public long getPlayingProgress() {
		if (!mPlaying || mMediaPlayer == null) {
			return 0;
		}
		try {
			return mMediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	/**
	 * 停止播放并去掉监听，不通知监听者
	 */
	public void clear() {
		releasePlayer();
		mOnCompleteListener = null;
		mOnStopListener = null;
	}

	/**
	 * 切换外放（AudioManager.MODE_NORMAL）或听筒（AudioManager.MODE_IN_CALL），其它模式忽略
	 */
	public void setAudioMode(int mode, Context context) {
		// Any other mode returns early, leaving both mAudioMode and the system audio settings
		// unchanged.
		if (mode != AudioManager.MODE_NORMAL && mode != AudioManager.MODE_IN_CALL) {
			return;
		}
		mAudioMode = mode;
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The speakerphone is on for MODE_NORMAL and off for MODE_IN_CALL, which sends sound to
		// the earpiece.
		audioManager.setSpeakerphoneOn(mode == AudioManager.MODE_NORMAL);
		audioManager.setMode(mode);
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		mOnCompleteListener = onCompleteListener;
	}

	public void setOnStopListener(OnStopListener onStopListener) {
		mOnStopListener = onStopListener;
	}

	private void releasePlayer() {
		mPlaying = false;
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// 还没有开始播放
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A completion from a player that a newer startPlay already replaced is ignored.
		if (mp != mMediaPlayer) {
			return;
		}
		releasePlayer();
		if (mOnCompleteListener != null) {
			mOnCompleteListener.onCompleteSpeex();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mMediaPlayer) {
			Log.e(TAG, "play error: " + what + "," + extra);
			stopPlayer();
		}
		// Returning true marks the error as handled, so onCompletion is not called for it as well.
		return true;
	}
}
