/*
 * Static helpers: a null-to-empty string guard, and connectivity checks that all delegate to
 * checkNet, one of them also showing a toast when offline. It also formats millisecond strings as
 * dates.
 */
package com.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 网络检查、空值和时间格式
 */
public class MyUtil {

	public static String checkNull(String str) {
		// Only the exact text "null" is caught; " null" with spaces passes through.
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}

	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean check_Net(Context context) {
		return checkNet(context);
	}

	public static boolean check_Net_xinwen(Context context) {
		return checkNet(context);
	}

	public static boolean check_Net_tishi(Context context) {
		boolean ok = checkNet(context);
		if (!ok) {
			Toast.makeText(context, "网络不给力哦", Toast.LENGTH_SHORT).show();
		}
		return ok;
	}

	/** 毫秒数的字符串 → 日期 */
	public static String toDate(String millis) {
		return format(millis, "yyyy-MM-dd");
	}

	/** 毫秒数的字符串 → 日期和时间 */
	public static String toTime(String millis) {
		return format(millis, "yyyy-MM-dd HH:mm");
	}

	/** 毫秒数的字符串 → 时间 */
	public static String toMyTime(String millis) {
		return format(millis, "HH:mm");
	}

	private static String format(String millis, String pattern) {
		try {
			// Trims before parsing, so " 1000 " works, and it uses the device's default locale and
			// time zone. On failure the input comes back through checkNull, so text that is
			// already formatted passes through unchanged.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis.trim())));
		} catch (Exception e) {
			return checkNull(millis);
		}
	}
}
