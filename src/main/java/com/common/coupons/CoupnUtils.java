/*
 * Turns a server result code into a fixed message, with separate messages for missing input and
 * for codes not listed.
 */
package com.common.coupons;

public class CoupnUtils {
	/**
	 * @param code
	 * 服务端返回代号
	 * @return 对应的信息
	 */
	public static String getResult(String code) {
		String result = "";
		// A null, empty or blank code such as "  " gets the no-data message; the switch itself
		// matches the untrimmed code.
		if (code != null && code.trim().length() > 0) {
			switch (code) {
			case "100":
				result = "此用户已扫描过该二维码";
				break;
			case "101":
				result = "该二维码未生效";
				break;
			case "102":
				result = "该二维码已过期";
				break;
			case "103":
				result = "该用户扫描过同组二维码";
				break;
			// Codes 104 and 105 yield the same message.
			case "104":
				result = "该二维码已达到上限";
				break;
			case "105":
				result = "该二维码已达到上限";
				break;
			case "106":
				result = "优惠券ID集合未找到";
				break;
			case "107":
				result = "数量规则未找到";
				break;
			case "108":
				result = "发放优惠券发生未知错误";
				break;
			case "200":
				result = "发放优惠券成功";
				break;
			default:
				result = "未找到对应的指令";
				break;
			}
		} else {
			result = "服务端未返回任何数据";
		}
		return result;
	}
}
