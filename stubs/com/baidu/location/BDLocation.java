// Stand-in for the Baidu location SDK's BDLocation: one fix (BD-09 degrees) with its address.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private double mLatitude;
	private double mLongitude;
	private String mAddrStr;
	private String mCity;
	private int mLocType;
	private String mTime;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public void setAddrStr(String addrStr) {
		mAddrStr = addrStr;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public int getLocType() {
		return mLocType;
	}

	/**
	 * Package-private in this stub, as is setTime, so only classes in this package can set them;
	 * the SDK's setters are public.
	 */
	void setLocType(int locType) {
		mLocType = locType;
	}

	public String getTime() {
		return mTime;
	}

	void setTime(String time) {
		mTime = time;
	}

	/** The stand-in knows no accuracy, speed or satellites: all zero. */
	public float getRadius() {
		return 0;
	}

	public float getSpeed() {
		return 0;
	}

	public int getSatelliteNumber() {
		return 0;
	}
}
