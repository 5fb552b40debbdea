package com.sybemex.snailCommune;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sybemex.snailCommune.fusion.Variable;

import java.util.concurrent.Callable;

import snailserver.SnailServer;

/**
 * The stand-in server for the tests, started once on 127.0.0.1 before fusion.Variable is loaded,
 * and a wait that runs the main looper while other threads answer.
 */
public final class StandIn {
	private static SnailServer server;

	private StandIn() {
	}

	/**
	 * Synchronized so that test classes starting together still share one server.
	 */
	public static synchronized SnailServer server() {
		if (server == null) {
			// Port 0 lets the system pick a free port. The property is set before fusion.Variable
			// is loaded, so the app's URLs point at this server.
			server = SnailServer.start(0);
			System.setProperty("snail.server", "http://127.0.0.1:" + server.port());
		}
		return server;
	}

	/** Posts the JSON body to the stand-in's path as another device would, and gives back its answer. */
	public static String call(String path, String json) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server().port() + "/snail" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** A part of a test, which may throw. */
	public interface Part {
		void run() throws Exception;
	}

	/** Runs that part with the server gone: the app's requests go to a closed port, and its address comes back after. */
	public static void offline(Part part) throws Exception {
		// Kept and put back in finally, so a failing part cannot leave the app pointing at the
		// closed port.
		String server = Variable.SERVER_SOFT_URL;
		// Nothing listens on port 1, so each request fails at once rather than waiting for a
		// timeout.
		Variable.SERVER_SOFT_URL = "http://127.0.0.1:1/snail";
		try {
			part.run();
		} finally {
			Variable.SERVER_SOFT_URL = server;
		}
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs what other threads posted to the main looper before the condition is checked
			// again.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
