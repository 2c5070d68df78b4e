/*
 * Stand-in for the Baidu location SDK (a device): a position fix as the listeners receive it.
 */
package com.baidu.location;

/**
 * Holds a position fix; getRadius is always 30, whereas Baidu's SDK reports the fix's accuracy.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeServerError = 167;

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String cityCode;
	private final int locType;

	public BDLocation(double latitude, double longitude, String city, String cityCode, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.cityCode = cityCode;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public int getLocType() {
		return locType;
	}

	public float getRadius() {
		return 30f;
	}
}
