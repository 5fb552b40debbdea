// Stand-in for Baidu map Marker (an icon at a point on the map): keeps its position, icon, anchor and extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * No getPosition here, unlike Baidu's Marker.
 */
public class Marker extends Overlay {

	private final LatLng mPosition;
	private final Bundle mExtraInfo;
	private BitmapDescriptor mIcon;
	private float mAnchorX;
	private float mAnchorY;

	Marker(LatLng position, BitmapDescriptor icon, float anchorX, float anchorY, Bundle extraInfo) {
		mPosition = position;
		mIcon = icon;
		mAnchorX = anchorX;
		mAnchorY = anchorY;
		mExtraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	public void setAnchor(float anchorX, float anchorY) {
		mAnchorX = anchorX;
		mAnchorY = anchorY;
	}
}
