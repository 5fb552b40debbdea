// Stand-in for Baidu location LocationClient (the device's positioning service): this host has no positioning, so each request reports a fix without a position, as the SDK does when it cannot locate, or the position the setting snail.location ("lat,lng") gives.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		BDLocation fix = new BDLocation();
		String[] position = System.getProperty("snail.location", "").split(",");
		if (position.length == 2) {
			fix.setLatitude(Double.parseDouble(position[0].trim()));
			fix.setLongitude(Double.parseDouble(position[1].trim()));
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
		return 0;
	}
}
