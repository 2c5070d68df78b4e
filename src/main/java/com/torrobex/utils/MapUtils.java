package com.torrobex.utils;

import android.util.Log;

import java.util.Map;

/**
 * Logs each key:value pair of a map on its own line in one error-level entry tagged MapUtils, or a
 * note when the map is null.
 */
public class MapUtils {
	public static void showMapContent(Map<String, String> param){
		StringBuffer sb = new StringBuffer();
		if(null==param){
			sb.append("current map is null");
		}else{
			for(String key :param.keySet()){
				sb.append(key+":"+param.get(key)+"\n");
			}
		}
		
		Log.e("MapUtils",sb.toString());
	}
}
