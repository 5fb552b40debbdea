/*
 * Point on a recorded route: Baidu map coordinates plus the address and time given to the
 * constructor; there are no setters, so these stay as constructed.
 */
package com.sybemex.snailCommune.model;

import com.baidu.mapapi.model.LatLng;

/**
 * 行车轨迹上的一个定位点
 */
public class RoutePoint {

	private LatLng latLng;
	/** 定位点的地址 */
	private String address;
	/** 定位时间 */
	private String time;

	public RoutePoint(LatLng latLng, String address, String time) {
		this.latLng = latLng;
		this.address = address;
		this.time = time;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}
}
