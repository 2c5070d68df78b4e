/*
 * Serializable holder for one coupon entry and its selection state. It has several String fields
 * named like those of DisTicketbean, a Boolean check flag and an int position.
 */
package com.torrobex.bean;

import java.io.Serializable;

public class DiscountTicketsToUse implements Serializable{

	private String id;
	/**
	 * This is a Boolean object, not a boolean, so it is null until setIsChecked runs. Unboxing
	 * getIsChecked() into a boolean before then throws NullPointerException.
	 */
	private Boolean isChecked;
	private String youhui_id;		// 这是ID
	private String jine;
	private String youhui_type;		// 这是这张优惠券的类型，
	private String zhekou;
	/**
	 * Reads 0 until setPosition is called.
	 */
	private int position;
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public Boolean getIsChecked() {
		return isChecked;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getYouhui_id() {
		return youhui_id;
	}
	public void setYouhui_id(String youhui_id) {
		this.youhui_id = youhui_id;
	}
	public String getJine() {
		return jine;
	}
	public void setJine(String jine) {
		this.jine = jine;
	}
	public String getYouhui_type() {
		return youhui_type;
	}
	public void setYouhui_type(String youhui_type) {
		this.youhui_type = youhui_type;
	}
	public String getZhekou() {
		return zhekou;
	}
	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}
}
