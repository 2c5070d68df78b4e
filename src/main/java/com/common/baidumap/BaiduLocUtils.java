package com.common.baidumap;

public class BaiduLocUtils {

	/*
	 * Returns whether the given Baidu location type counts as a successful fix.
	 * 61: GPS location, 66: offline location, 161: network location, 167: server error.
	 * Any other type is treated as successful.
	 */
	public static boolean locTypeDescription(int locType) {

		boolean isLocSuccess = true;
		switch (locType) {
			case 61:
			case 66:
			case 161:
				isLocSuccess = true;
				break;
			case 167:
				isLocSuccess = false;
				break;
		
			// Unlisted types fall through with the initial true, so only 167 reports failure.
			default:
				break;
		}
		return isLocSuccess;
	}
}
