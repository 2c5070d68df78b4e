/*
 * Builds a string of length random decimal digits. For example, length 6 gives text like "048213"
 * with leading zeros kept, and zero or a negative length gives an empty string.
 */
package com.common;

import java.util.Random;

/**
 * 生成指定位数的随机数字串（短信验证码）
 */
public class Myrandom_number {

	private static final Random random = new Random();
	private int length;

	public Myrandom_number(int length) {
		this.length = length;
	}

	public String nextString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
