/*
 * Stand-in for the Baidu location SDK (a device): the options the app sets; only the scan span is used.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean open) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setCoorType(String type) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}

	public void setIsNeedLocationDescribe(boolean need) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}
}
