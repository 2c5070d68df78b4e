package com.torrobex.utils;

import com.torrobex.bean.T_youhui;

import java.math.BigDecimal;
import java.util.Comparator;

public class DiscountSrotUtil implements Comparator<T_youhui> {

	@Override
	public int compare(T_youhui t1, T_youhui t2) {
		int res = 0;
		 
		// 到期晚的在前，同一天到期的金额大的在前
		res = Long.valueOf(t2.getEdate()).compareTo(Long.valueOf(t1.getEdate()));
		if (res == 0) {
			res = new BigDecimal(t2.getJine()).compareTo(new BigDecimal(t1.getJine()));
		}
		return res;
	}

}
