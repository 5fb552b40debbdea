// Stand-in for Baidu map PolylineOptions (the description of a line): points, colour and width.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

	private List<LatLng> mPoints;
	private int mColor = 0xFF000000;
	private int mWidth = 5;

	public PolylineOptions points(List<LatLng> points) {
		if (points == null || points.size() < 2) {
			throw new IllegalArgumentException("points count can not less than 2");
		}
		mPoints = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions width(int width) {
		if (width > 0) {
			mWidth = width;
		}
		return this;
	}

	@Override
	Overlay getOverlay() {
		if (mPoints == null) {
			throw new IllegalStateException("when you add polyline, you must set the points");
		}
		return new Polyline(mPoints, mColor, mWidth);
	}
}
