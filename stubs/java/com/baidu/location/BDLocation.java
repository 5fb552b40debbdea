// Stand-in for Baidu location BDLocation (a position fix with its street address): an empty fix, as the SDK's own BDLocation() is before any fix.
package com.baidu.location;

public class BDLocation {

	private double mLatitude = Double.MIN_VALUE;
	private double mLongitude = Double.MIN_VALUE;
	private String mProvince;
	private String mAddrStr;
	private String mCity;
	private String mDistrict;
	private String mStreet;
	private String mStreetNumber;

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getAddrStr() {
		return mAddrStr;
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
