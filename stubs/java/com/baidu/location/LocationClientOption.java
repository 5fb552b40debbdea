// Stand-in for Baidu location LocationClientOption (GPS, coordinate type, address lookup): keeps the options.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
