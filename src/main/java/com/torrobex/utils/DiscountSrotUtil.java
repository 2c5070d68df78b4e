/*
 * Comparator over T_youhui that parses edate as a long and jine as a BigDecimal, so non-numeric
 * text in either field throws NumberFormatException; the amount decides order only when both dates
 * are equal, both missing included.
 */
package com.torrobex.utils;

import android.text.TextUtils;

import com.common.MyUtil;
import com.torrobex.bean.T_youhui;

import java.math.BigDecimal;
import java.util.Comparator;

public class DiscountSrotUtil implements Comparator<T_youhui> {

	@Override
	public int compare(T_youhui t1, T_youhui t2) {
		int res = 0;
		 
		// 到期晚的在前，同一天到期的金额大的在前
		res = Long.valueOf(edate(t2)).compareTo(Long.valueOf(edate(t1)));
		if (res == 0) {
			res = new BigDecimal(t2.getJine()).compareTo(new BigDecimal(t1.getJine()));
		}
		return res;
	}

	/** 没有到期日的按 0 算，同券列表显示的期限 */
	private static long edate(T_youhui t) {
		return TextUtils.isEmpty(MyUtil.checkNull(t.getEdate())) ? 0 : Long.parseLong(t.getEdate());
	}

}
