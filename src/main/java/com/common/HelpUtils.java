/*
 * Static helpers for empty checks, money rounding, date text, version numbers and server version
 * data. Each of the four server getters calls getVersionInfo, which makes a blocking HTTP request
 * and parses the JSON body with Gson. So every call fetches again, and callers must stay off the
 * main thread. Any failure there yields null, and the getter then returns its default. Dates are
 * parsed and formatted with the China locale.
 */
package com.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrobex.bean.VersionUpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用的判断、格式化和版本信息
 */
public class HelpUtils {
	public static final String definedTimeConnector = "yyyy-MM-dd HH:mm:ss";
	public static final String definedTimeBackSlash = "yyyy/MM/dd HH:mm";
	/** 服务器上的版本信息 */
	public static final String VERSION_URL = "http://service.example:9900/jiayouzhan_web/version.jsp";

	/** null、""、"null" 和零金额都算空 */
	public static boolean checkEmpty(String str) {
		if (str == null || str.trim().length() == 0 || "null".equals(str.trim())) {
			return true;
		}
		// Numeric text equal to zero counts as empty: "0", "0.00" and "-0" all return true, while
		// non-numeric text such as "abc" returns false.
		try {
			return new BigDecimal(str.trim()).signum() == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static String date2TimeStamp(String date, String pattern) {
		try {
			// Returns epoch milliseconds as text; input that does not match the pattern gives "0"
			// instead of an exception.
			return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime());
		} catch (Exception e) {
			return "0";
		}
	}

	public static String getDefinedTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	public static String getDefinedTime(String pattern) {
		return getDefinedTime(System.currentTimeMillis(), pattern);
	}

	public static String getVerCode(Context context, String defaultValue) {
		try {
			// Returns versionName, not the numeric versionCode; a null name or a failed lookup
			// gives defaultValue.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? defaultValue : name;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits, the first of them 1; spaces or a country prefix fail.
		return mobiles != null && mobiles.matches("^1[0-9]{10}$");
	}

	public static String setTwoPDouble(String money) {
		try {
			// Half-up to two places: "3.145" gives "3.15" and "3" gives "3.00"; null or
			// non-numeric text gives "0.00".
			return new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	public static double setTwoPDoubleD(String money) {
		// Goes through the string result, so bad input yields 0.0.
		return Double.parseDouble(setTwoPDouble(money));
	}

	/** "1.0.10" 这样补齐的版本号去掉点后比较 */
	public static double doStringToDouble(String version) {
		try {
			// Dots are removed before parsing: "1.0.10" gives 1010 and "1.0.09" gives 1009. Null
			// or non-numeric text gives 0.
			return Double.parseDouble(version.replace(".", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	private static VersionUpdateInfo getVersionInfo() {
		try {
			// Connect and read timeouts are both 15 seconds.
			HttpURLConnection conn = (HttpURLConnection) new URL(VERSION_URL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// The whole body is copied before decoding, so multi-byte UTF-8 characters are never
			// split across buffers.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// A body that is not valid JSON throws and falls to the catch, which returns null.
			return new Gson().fromJson(out.toString("UTF-8"), VersionUpdateInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getServerVersion(String defaultValue) {
		VersionUpdateInfo info = getVersionInfo();
		// Also falls back when the field is absent from the JSON.
		return info == null || info.getVerCodeServer() == null ? defaultValue : info.getVerCodeServer();
	}

	public static String getServerVersinContent() {
		VersionUpdateInfo info = getVersionInfo();
		// checkNull turns a missing field or the literal "null" into an empty string.
		return info == null ? "" : MyUtil.checkNull(info.getServerVersinContent());
	}

	public static String getServerApkName(String defaultValue) {
		VersionUpdateInfo info = getVersionInfo();
		return info == null || info.getApkName() == null ? defaultValue : info.getApkName();
	}

	public static String getUpdate(String defaultValue) {
		VersionUpdateInfo info = getVersionInfo();
		return info == null || info.getIsUpdate() == null ? defaultValue : info.getIsUpdate();
	}

	public static String getAlipayNotifyUrl() {
		return "http://service.example:9900/jiayouzhan_web/notify_url.jsp";
	}

	public static String upperLetter(String str) {
		// The English locale keeps the case mapping the same whatever the device language is.
		return str == null ? "" : str.toUpperCase(Locale.ENGLISH);
	}

	public static void alertDialogViewCenter(Context context, String title, String msg) {
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setGravity(Gravity.CENTER);
		// Padding values are in pixels, not dp.
		tv.setPadding(20, 30, 20, 30);
		// The button has no listener, so tapping it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setView(tv).setPositiveButton("确定", null).show();
	}
}
