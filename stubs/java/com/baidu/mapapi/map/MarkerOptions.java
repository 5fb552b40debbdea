// Stand-in for Baidu map MarkerOptions (the description of a marker): position, icon, anchor and extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private float mAnchorX = 0.5f;
	private float mAnchorY = 1f;
	private Bundle mExtraInfo;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		mAnchorX = anchorX;
		mAnchorY = anchorY;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
		return this;
	}

	@Override
	Overlay getOverlay() {
		if (mPosition == null || mIcon == null) {
			throw new IllegalStateException("when you add marker, you must set the position and icon");
		}
		return new Marker(mPosition, mIcon, mAnchorX, mAnchorY, mExtraInfo);
	}
}
