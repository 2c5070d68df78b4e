/*
 * Carries one coupon record (优惠券) as a mutable set of text values. Every field is a String that
 * starts as null, and each setter stores its argument without parsing, trimming or checking it.
 * Amounts, discount, thresholds and dates therefore go in and come out as raw text, and any
 * conversion or comparison is left to the caller. Next to T_youhui it adds days, app,
 * youhui_guanlian and p_type_id, and it has no toString.
 */
package com.torrobex.bean;

/**
 * 优惠券
 */
public class T_ticket {

	private String youhui_id; // 优惠券ID
	private String youhui_name; // 优惠券名称
	private String youhui_type; // 优惠卷类型
	private String pic_path; // 图片
	private String miaoshu; // 说明
	/**
	 * The amount is held as text, so a value like "10.5" must be parsed by the caller, and a
	 * non-numeric string is accepted here.
	 */
	private String jine; // 金额
	private String zhekou; // 折扣
	private String cdate; // 创建时间
	/**
	 * bdate, days and edate are stored independently, and no setter derives one from the others or
	 * checks that they agree.
	 */
	private String bdate;
	private String days;
	private String edate;
	private String state; // 有效状态
	private String app;
	/**
	 * No setter keeps tiaojian_min at or below tiaojian_max; both are plain text and may be set in
	 * either order or left null.
	 */
	private String tiaojian_max; // 最大门槛
	private String tiaojian_min; // 最小门槛
	private String youhui_guanlian; // 优惠关联
	private String p_type_id;

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public String getBdate() {
		return bdate;
	}

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public String getJine() {
		return jine;
	}

	public void setJine(String jine) {
		this.jine = jine;
	}

	public String getYouhui_name() {
		return youhui_name;
	}

	public void setYouhui_name(String youhui_name) {
		this.youhui_name = youhui_name;
	}

	public String getMiaoshu() {
		return miaoshu;
	}

	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getTiaojian_max() {
		return tiaojian_max;
	}

	public void setTiaojian_max(String tiaojian_max) {
		this.tiaojian_max = tiaojian_max;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getYouhui_id() {
		return youhui_id;
	}

	public void setYouhui_id(String youhui_id) {
		this.youhui_id = youhui_id;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public String getYouhui_type() {
		return youhui_type;
	}

	public void setYouhui_type(String youhui_type) {
		this.youhui_type = youhui_type;
	}

	public String getP_type_id() {
		return p_type_id;
	}

	public void setP_type_id(String p_type_id) {
		this.p_type_id = p_type_id;
	}

	public String getYouhui_guanlian() {
		return youhui_guanlian;
	}

	public void setYouhui_guanlian(String youhui_guanlian) {
		this.youhui_guanlian = youhui_guanlian;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getTiaojian_min() {
		return tiaojian_min;
	}

	public void setTiaojian_min(String tiaojian_min) {
		this.tiaojian_min = tiaojian_min;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
