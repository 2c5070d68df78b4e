/*
 * Holds two pairs of values, an id and a name-and-code string for jiayouzhan and the same for
 * jiayouyuan, with a getter and setter for each of the four String fields.
 */
package com.torrobex.bean;

/**
 * No constructor or toString is declared. A new instance starts with all four fields null and
 * prints in Object's default form.
 */
public class SaomaInfo {
	private String jiayouzhan_id;
	private String jiayouzhan_nameAndCode;
	private String jiayouyuan_id;
	private String jiayouyuan_nameAndCode;
	public String getJiayouzhan_id() {
		return jiayouzhan_id;
	}
	public void setJiayouzhan_id(String jiayouzhan_id) {
		this.jiayouzhan_id = jiayouzhan_id;
	}
	public String getJiayouzhan_nameAndCode() {
		return jiayouzhan_nameAndCode;
	}
	public void setJiayouzhan_nameAndCode(String jiayouzhan_nameAndCode) {
		this.jiayouzhan_nameAndCode = jiayouzhan_nameAndCode;
	}
	public String getJiayouyuan_id() {
		return jiayouyuan_id;
	}
	public void setJiayouyuan_id(String jiayouyuan_id) {
		this.jiayouyuan_id = jiayouyuan_id;
	}
	public String getJiayouyuan_nameAndCode() {
		return jiayouyuan_nameAndCode;
	}
	public void setJiayouyuan_nameAndCode(String jiayouyuan_nameAndCode) {
		this.jiayouyuan_nameAndCode = jiayouyuan_nameAndCode;
	}

}
