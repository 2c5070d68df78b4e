/*
 * Reports whether the package named in ALIPAY_PACKAGE is installed. It asks the package manager
 * for that package's info and treats NameNotFoundException as not installed.
 */
package com.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 支付相关的检查
 */
public class Utils {
	/** 支付宝客户端的包名 */
	private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

	/** 手机上是否装了支付宝 */
	public static boolean isHasZhifubao(Context context) {
		try {
			context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
