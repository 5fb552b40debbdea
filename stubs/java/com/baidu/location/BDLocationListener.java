// Stand-in for Baidu location BDLocationListener (receives position fixes from LocationClient).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
