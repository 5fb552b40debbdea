// Stand-in for Baidu map Polyline (a line drawn through points on the map): keeps the points, colour and width.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

	private final List<LatLng> mPoints;
	private final int mColor;
	private final int mWidth;

	Polyline(List<LatLng> points, int color, int width) {
		mPoints = points;
		mColor = color;
		mWidth = width;
	}

	public int getColor() {
		return mColor;
	}

	public int getWidth() {
		return mWidth;
	}
}
