// Stand-in for the PEM camera SDK's native core PEMSDK (signs in to a PEM video server and decodes a camera stream): signs in locally (onPrepared), and on play reports a 352x288 picture with one black RGB565 frame; no native code, no network.
package dorvaza.pem.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class PEMSDK {

	private static final String TAG = "PEMSDK";
	private static final int VIDEO_WIDTH = 352;
	private static final int VIDEO_HEIGHT = 288;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnFrameUpdateListener mOnFrameUpdateListener;
	private OnPreparedListener mOnPreparedListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	private int mCacheTime;
	private boolean mLoggedIn;

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnFrameUpdateListener(OnFrameUpdateListener l) {
		mOnFrameUpdateListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
	}

	public void init() {
		mLoggedIn = false;
	}

	public void setCacheTime(int cacheTime) {
		mCacheTime = cacheTime;
	}

	public void login(final String addr, Short port, String userName, String passWord) {
		Log.i(TAG, "login " + userName + "@" + addr + ":" + port + ", cache " + mCacheTime + " ms");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(addr)) {
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(PEMSDK.this, -601, new IOException("no PEM server address"));
					}
					return;
				}
				mLoggedIn = true;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(PEMSDK.this);
				}
			}
		});
	}

	public void play(String devName, String chaName, boolean audio) {
		Log.i(TAG, "play " + devName + "/" + chaName + (audio ? " with audio" : ""));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mLoggedIn) {
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(PEMSDK.this, -618, new IOException("not logged in"));
					}
					return;
				}
				if (mOnVideoSizeChangedListener != null) {
					mOnVideoSizeChangedListener.onRectUpdate(PEMSDK.this, VIDEO_WIDTH, VIDEO_HEIGHT);
				}
				if (mOnFrameUpdateListener != null) {
					mOnFrameUpdateListener.onFrameUpdate(PEMSDK.this, new byte[VIDEO_WIDTH * VIDEO_HEIGHT * 2]);
				}
			}
		});
	}

	public void stop() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void release() {
		mHandler.removeCallbacksAndMessages(null);
		mLoggedIn = false;
		mOnCompletionListener = null;
		mOnErrorListener = null;
		mOnFrameUpdateListener = null;
		mOnPreparedListener = null;
		mOnVideoSizeChangedListener = null;
	}

	public void recordStart(String filepath) {
		Log.i(TAG, "recordStart " + filepath);
	}

	public void recordStop() {
		Log.i(TAG, "recordStop");
	}

	public int getNetSpeed() {
		return 0;
	}

	public int getTotalBytes() {
		return 0;
	}

	public void startPlayFile(String filename, boolean audiomode) {
		Log.i(TAG, "startPlayFile " + filename);
	}

	public void stopPlayFile() {
		Log.i(TAG, "stopPlayFile");
	}

	public void sendPTZCommand(PTZCommand ptzcmd, int action) {
		Log.i(TAG, "sendPTZCommand " + ptzcmd + " " + action);
	}

	public enum PTZCommand {
		UP, DOWN, LEFT, RIGHT, ZOOM_IN, ZOOM_OUT
	}

	public interface OnCompletionListener {
		void onCompletion(PEMSDK pemsdk);
	}

	public interface OnErrorListener {
		void onError(PEMSDK pemsdk, int err, Exception e);
	}

	public interface OnFrameUpdateListener {
		void onFrameUpdate(PEMSDK pemsdk, byte[] frame);
	}

	public interface OnPreparedListener {
		void onPrepared(PEMSDK pemsdk);
	}

	public interface OnVideoSizeChangedListener {
		void onRectUpdate(PEMSDK pemsdk, int width, int height);
	}
}
