// Stand-in for Baidu location BDLocation (a position fix with its street address): an empty fix, as the SDK's own BDLocation() is before any fix.
package com.baidu.location;

public class BDLocation {

	private double mLatitude = Double.MIN_VALUE;
	private String mCity;
	private String mDistrict;
	private String mStreet;
	private String mStreetNumber;

	public double getLatitude() {
		return mLatitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	public String getStreetNumber() {
		return mStreetNumber;
	}
}
