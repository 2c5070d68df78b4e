/*
 * Holds a member e-card balance as an unparsed string.
 */
package com.torrobex.bean;

/**
 * 会员电子卡
 */
public class T_huiyuanticket {

	private String amount; // 电子卡余额

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
