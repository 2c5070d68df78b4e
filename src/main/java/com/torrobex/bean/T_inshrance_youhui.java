/*
 * Holds only the ID of one insurance coupon, as a string.
 */
package com.torrobex.bean;

/**
 * 保险优惠券
 */
public class T_inshrance_youhui {

	private String t_youhui_id; // 优惠券ID

	public String getT_youhui_id() {
		return t_youhui_id;
	}

	public void setT_youhui_id(String t_youhui_id) {
		this.t_youhui_id = t_youhui_id;
	}
}
