/*
 * Records the microphone to mFilePath as AMR-NB, meant to run on its own thread. run() waits on
 * mMutex until setRecording(true) or until the session is finished. It then opens a MediaRecorder
 * writing through a RandomAccessFile descriptor, waits again until recording is switched off, and
 * then stops and releases everything. mRecorderActive tells setRecording(false) whether the
 * recording thread still holds the recorder, so the caller can wait briefly for the file to be
 * closed. Setup failures go through fail(), which ends the session and sends what=5 or what=6 to
 * the Handler.
 */
package com.sybemex.snailCommune.support;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音到文件（基于MediaRecorder，AMR格式）。在自己的线程里run：
 * setRecording(true)后开始录，setRecording(false)后停止并结束线程。
 * 打不开麦克风（多为没有录音权限）时向handler发what=5，其它录音错误发what=6
 */
public class AudioRecordHandler implements Runnable {

	private static final String TAG = AudioRecordHandler.class.getSimpleName();
	private static final int MSG_NO_PERMISSION = 5;
	private static final int MSG_RECORD_ERROR = 6;
	private static final long STOP_TIMEOUT = 1000L;

	private final String mFilePath;
	private final Handler mHandler;
	private final Object mMutex = new Object();
	private boolean mRecording;
	private boolean mFinished;
	private boolean mStarted;
	// 录音线程正在使用MediaRecorder
	private boolean mRecorderActive;
	private long mStartTime;
	private long mEndTime;

	public AudioRecordHandler(String filePath, Handler handler) {
		mFilePath = filePath;
		mHandler = handler;
	}

	@Override
	public void run() {
		synchronized (mMutex) {
			while (!mRecording && !mFinished) {
				try {
					mMutex.wait();
				} catch (InterruptedException e) {
					// Interrupted before recording began: return without creating a recorder;
					// mRecorderActive is still false, so a stopping caller does not wait.
					return;
				}
			}
			if (mFinished) {
				return;
			}
			// Set inside the lock so that a concurrent setRecording(false) sees it and waits for
			// releaseRecorder.
			mRecorderActive = true;
		}
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		} catch (RuntimeException e) {
			Log.e(TAG, "no record permission: " + e);
			recorder.release();
			releaseRecorder();
			fail(MSG_NO_PERMISSION);
			return;
		}
		RandomAccessFile out = null;
		try {
			// Mode "rw" creates the file if it does not exist; the recorder writes through this
			// descriptor.
			out = new RandomAccessFile(mFilePath, "rw");
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(out.getFD());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e(TAG, "record failed: " + e);
			recorder.release();
			close(out);
			releaseRecorder();
			fail(MSG_RECORD_ERROR);
			return;
		}
		synchronized (mMutex) {
			while (mRecording) {
				try {
					mMutex.wait();
				} catch (InterruptedException e) {
					// An interrupt leaves the wait and goes on to stop and release, as if
					// recording had been switched off.
					break;
				}
			}
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录的时间太短，没有数据
			Log.e(TAG, "stop failed: " + e);
		}
		recorder.release();
		close(out);
		releaseRecorder();
	}

	private static void close(RandomAccessFile out) {
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "close failed: " + e);
		}
	}

	private void releaseRecorder() {
		synchronized (mMutex) {
			mRecorderActive = false;
			// Wakes a setRecording(false) caller that is waiting in its timed loop for the
			// recorder to be released.
			mMutex.notifyAll();
		}
	}

	/**
	 * true开始录音；false停止录音（等录音文件写完，最多STOP_TIMEOUT毫秒），之后不能再开始
	 */
	public void setRecording(boolean recording) {
		synchronized (mMutex) {
			if (recording) {
				if (!mFinished && !mRecording) {
					mRecording = true;
					mStarted = true;
					mStartTime = SystemClock.elapsedRealtime();
				}
			} else {
				if (mRecording) {
					mEndTime = SystemClock.elapsedRealtime();
				}
				mRecording = false;
				mFinished = true;
				mMutex.notifyAll();
				// With STOP_TIMEOUT 1000 this makes up to ten waits of 100 ms each, so the caller
				// blocks for about one second at most; the loop ends early once releaseRecorder
				// clears mRecorderActive.
				for (int i = 0; i < 10 && mRecorderActive; i++) {
					try {
						mMutex.wait(STOP_TIMEOUT / 10);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			// Also wakes run() from its first wait after setRecording(true).
			mMutex.notifyAll();
		}
	}

	/**
	 * @return 从setRecording(true)到setRecording(false)（还在录时到现在）的秒数
	 */
	public float getRecordTime() {
		synchronized (mMutex) {
			if (!mStarted) {
				return 0f;
			}
			long end = mRecording ? SystemClock.elapsedRealtime() : mEndTime;
			// Example: started at 10000 ms and stopped at 13500 ms of elapsedRealtime gives 3.5
			// seconds.
			return (end - mStartTime) / 1000f;
		}
	}

	private void fail(int what) {
		synchronized (mMutex) {
			if (mRecording) {
				mEndTime = SystemClock.elapsedRealtime();
			}
			mRecording = false;
			// mFinished makes any later setRecording(true) a no-op, so a failed recorder cannot be
			// restarted.
			mFinished = true;
		}
		// With a null Handler the failure is only logged, with no message sent.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}
}
