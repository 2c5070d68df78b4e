/*
 * Subtracts doubles through BigDecimal to avoid binary rounding error.
 */
package com.torrobex.utils;

import java.math.BigDecimal;

/**
 * 精确的金额运算
 */
public class Arith {

	/** 精确减法 */
	public static double sub(double v1, double v2) {
		// Double.toString gives the short decimal form, so 0.3 minus 0.1 returns 0.2 rather than
		// 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
