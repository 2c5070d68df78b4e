/*
 * Validates phone, code, ID card and email strings with whole-string regexes; null always returns
 * false.
 */
package com.torrobex.utils;

/**
 * 手机号、验证码、身份证、邮箱的格式校验
 */
public class RegexUtils {

	// 手机号：1开头的11位数字
	public static boolean isMobile(String str) {
		// The second digit must be 3 to 9, so 12012345678 fails.
		return str != null && str.matches("^1[3-9][0-9]{9}$");
	}

	// 四位数字验证码
	public static boolean checkCode(String str) {
		return str != null && str.matches("^[0-9]{4}$");
	}

	// 15位或18位身份证号（18位最后一位可为X）
	public static boolean isIdCard(String str) {
		return str != null && str.matches("^([0-9]{15}|[0-9]{17}[0-9Xx])$");
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	}
}
