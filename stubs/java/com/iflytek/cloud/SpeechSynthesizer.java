// Stand-in for iFlytek SpeechSynthesizer (speaks a text with the cloud TTS engine): logs the text and reports it spoken on the main thread (onSpeakBegin, then onCompleted(null)); no audio.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private static final String TAG = "SpeechSynthesizer";
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mParams = new HashMap<String, String>();
	private Runnable mSpeaking;

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		if (listener != null) {
			listener.onInit(0);
		}
		return new SpeechSynthesizer();
	}

	public synchronized boolean setParameter(String key, String value) {
		mParams.put(key, value);
		return true;
	}

	public synchronized int startSpeaking(final String text, final SynthesizerListener listener) {
		stopSpeaking();
		Log.i(TAG, "speak (" + mParams.get("voice_name") + "): " + text);
		mSpeaking = new Runnable() {
			@Override
			public void run() {
				synchronized (SpeechSynthesizer.this) {
					if (mSpeaking != this) {
						return;
					}
					mSpeaking = null;
				}
				// Only onSpeakBegin and onCompleted are called, straight after each other; the
				// iFlytek engine also reports onBufferProgress and onSpeakProgress while it
				// synthesizes and plays the text.
				if (listener != null) {
					listener.onSpeakBegin();
					listener.onCompleted(null);
				}
			}
		};
		mHandler.post(mSpeaking);
		return 0;
	}

	public synchronized boolean isSpeaking() {
		return mSpeaking != null;
	}

	public synchronized void stopSpeaking() {
		if (mSpeaking != null) {
			mHandler.removeCallbacks(mSpeaking);
			mSpeaking = null;
		}
	}
}
