/*
 * Holds process-wide mutable location state in static fields that any class can read or overwrite.
 */
package com.torrobex.constant;

public class QmyConstant {

	/**
	 * 幸运抽奖Url
	 */
	public static String LuckyAward_Url="";
	public static String[] CurrentCityLocation = new String[2];// 首页当前选择城市的经纬度
	public static String CurrentCity = "";// 当前城市
	public static String CurrentCityCode = "";// 当前城市代码
	public static String CurrentCityBaiDuCode = "";// 当前城市百度代码
	public static String[] CurrentMyLocation;// 当前定位经纬度

	public static void setCurrentMyLocation(String latitude, String longitude) {
		if (CurrentMyLocation == null) {
			CurrentMyLocation = new String[2];
		}
		CurrentMyLocation[0] = latitude;
		CurrentMyLocation[1] = longitude;
	}

	/** 当前定位经纬度，还没有定位时为默认位置（石家庄，同加油站列表） */
	public static String[] getMyLocationOrDefault() {
		// Once a location is set, the shared array itself is returned, so writing into the result
		// changes CurrentMyLocation. Before that, each call builds a fresh default array with
		// latitude at index 0, as in setCurrentMyLocation.
		return CurrentMyLocation == null ? new String[] { "38.048883", "114.557055" } : CurrentMyLocation;
	}

}
