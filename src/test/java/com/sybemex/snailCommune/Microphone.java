/*
 * Replaces MediaRecorder under Robolectric. It remembers where output goes and when start ran. On
 * stop it writes an AMR header followed by frames in proportion to the time elapsed on the app's
 * clock.
 */
package com.sybemex.snailCommune;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

/** The host's microphone and AMR-NB encoder: a recording writes one frame of silence for each 20 ms it ran. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
	private String path;
	private FileDescriptor fd;
	private long started;

	@Implementation
	@Override
	protected void setOutputFile(String path) {
		super.setOutputFile(path);
		// stop writes to this path when one was set, else to the file descriptor.
		this.path = path;
	}

	@Implementation
	@Override
	protected void setOutputFile(FileDescriptor fd) {
		super.setOutputFile(fd);
		this.fd = fd;
	}

	@Implementation
	@Override
	protected void start() {
		super.start();
		started = SystemClock.elapsedRealtime();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		byte[] frame = new byte[32];
		frame[0] = 0x3C;
		try (FileOutputStream out = path != null ? new FileOutputStream(path) : new FileOutputStream(fd)) {
			out.write("#!AMR\n".getBytes("US-ASCII"));
			// One frame per 20 ms begun: 1000 ms elapsed writes 50 frames, and 30 ms writes 2.
			for (long t = started; t < SystemClock.elapsedRealtime(); t += 20) {
				out.write(frame);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
