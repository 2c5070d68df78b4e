package com.common.baidumap;

import com.baidu.location.BDLocation;

public class BaiduLocUtils {

	/*
	 * Returns whether the given Baidu location type counts as a successful fix.
	 * 61: GPS location, 66: offline location, 161: network location, 167: server error.
	 * Any other type is treated as successful.
	 */
	public static boolean isSuccessfulLocType(int locType) {

		boolean isLocSuccess = true;
		switch (locType) {
			case BDLocation.TypeGpsLocation:
			case BDLocation.TypeOffLineLocation:
			case BDLocation.TypeNetWorkLocation:
				isLocSuccess = true;
				break;
			case BDLocation.TypeServerError:
				isLocSuccess = false;
				break;
		
			// Unlisted types fall through with the initial true, so only 167 reports failure.
			default:
				break;
		}
		return isLocSuccess;
	}
}
