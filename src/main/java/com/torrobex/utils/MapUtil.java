/*
 * Returns the external storage root path when storage is mounted and null otherwise, so callers
 * must check for null.
 */
package com.torrobex.utils;

import android.os.Environment;

/**
 * 地图、导航用到的路径
 */
public class MapUtil {

	/** SD卡根目录，没有SD卡时为 null */
	public static String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
}
