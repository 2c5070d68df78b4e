/*
 * Stand-in for the Alipay SDK (billing: Alipay can't be had here). pay() takes the signed order
 * string and answers as Alipay does, "resultStatus={..};memo={..};result={..}": unpaid
 * (resultStatus 4000). Only test code may set `paid` to have it answer 9000 with the order in the
 * result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Set only by tests: Alipay answers paid. */
	public static boolean paid;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo, boolean showLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
