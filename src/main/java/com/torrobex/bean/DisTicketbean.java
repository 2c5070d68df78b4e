/*
 * Plain data holder for twenty-four String properties, each with a getter and setter, plus a
 * toString that lists all twenty-four in declaration order. No constructor is declared, so an
 * instance starts with every field null and is filled through the setters one field at a time.
 */
package com.torrobex.bean;

public class DisTicketbean {
	
	/**
	 * Every field is a String, including those that look numeric or date-like. Nothing here
	 * parses, trims or validates, so callers must convert values such as jine or zhekou themselves
	 * and allow for null.
	 */
	private String p_type_id;
	private String tiaojian_min;
	private String jine;
	private String tiaojian_max;
	private String state;
	private String begin_date;
	private String pic_path;
	/**
	 * id, youhui_id and t_youhui_id are three separate fields. No setter keeps them in step, so
	 * setting one leaves the other two unchanged.
	 */
	private String id;
	private String end_date;
	private String source;
	private String days;
	private String youhui_name;
	private String edate;
	private String zhekou;
	private String usetime;
	private String order_code_zhifu;
	private String youhui_guanlian;
	private String user_id;
	private String youhui_type;
	private String cdate;
	private String bdate;
	private String t_youhui_id;
	private String youhui_id;
	private String miaoshu;
	/**
	 * Accessor names keep the underscores of their field names, as with getP_type_id, rather than
	 * switching to camel case.
	 */
	public String getP_type_id() {
		return p_type_id;
	}
	/**
	 * Like every setter in this class, this overwrites the field with the argument as given, null
	 * included.
	 */
	public void setP_type_id(String p_type_id) {
		this.p_type_id = p_type_id;
	}
	public String getTiaojian_min() {
		return tiaojian_min;
	}
	public void setTiaojian_min(String tiaojian_min) {
		this.tiaojian_min = tiaojian_min;
	}
	public String getJine() {
		return jine;
	}
	public void setJine(String jine) {
		this.jine = jine;
	}
	public String getTiaojian_max() {
		return tiaojian_max;
	}
	public void setTiaojian_max(String tiaojian_max) {
		this.tiaojian_max = tiaojian_max;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getBegin_date() {
		return begin_date;
	}
	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}
	public String getPic_path() {
		return pic_path;
	}
	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getYouhui_name() {
		return youhui_name;
	}
	public void setYouhui_name(String youhui_name) {
		this.youhui_name = youhui_name;
	}
	public String getEdate() {
		return edate;
	}
	public void setEdate(String edate) {
		this.edate = edate;
	}
	public String getZhekou() {
		return zhekou;
	}
	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}
	public String getUsetime() {
		return usetime;
	}
	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}
	public String getOrder_code_zhifu() {
		return order_code_zhifu;
	}
	public void setOrder_code_zhifu(String order_code_zhifu) {
		this.order_code_zhifu = order_code_zhifu;
	}
	public String getYouhui_guanlian() {
		return youhui_guanlian;
	}
	public void setYouhui_guanlian(String youhui_guanlian) {
		this.youhui_guanlian = youhui_guanlian;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getYouhui_type() {
		return youhui_type;
	}
	public void setYouhui_type(String youhui_type) {
		this.youhui_type = youhui_type;
	}
	public String getCdate() {
		return cdate;
	}
	public void setCdate(String cdate) {
		this.cdate = cdate;
	}
	public String getBdate() {
		return bdate;
	}
	public void setBdate(String bdate) {
		this.bdate = bdate;
	}
	public String getT_youhui_id() {
		return t_youhui_id;
	}
	public void setT_youhui_id(String t_youhui_id) {
		this.t_youhui_id = t_youhui_id;
	}
	public String getYouhui_id() {
		return youhui_id;
	}
	public void setYouhui_id(String youhui_id) {
		this.youhui_id = youhui_id;
	}
	public String getMiaoshu() {
		return miaoshu;
	}
	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}
	@Override
	public String toString() {
		// Each field name is written into this expression by hand. A field added to the class will
		// not appear in the output until it is added here too. A null field prints as null rather
		// than throwing.
		return "DisTicketbean [p_type_id=" + p_type_id + ", tiaojian_min="
				+ tiaojian_min + ", jine=" + jine + ", tiaojian_max="
				+ tiaojian_max + ", state=" + state + ", begin_date="
				+ begin_date + ", pic_path=" + pic_path + ", id=" + id
				+ ", end_date=" + end_date + ", source=" + source + ", days="
				+ days + ", youhui_name=" + youhui_name + ", edate=" + edate
				+ ", zhekou=" + zhekou + ", usetime=" + usetime
				+ ", order_code_zhifu=" + order_code_zhifu
				+ ", youhui_guanlian=" + youhui_guanlian + ", user_id="
				+ user_id + ", youhui_type=" + youhui_type + ", cdate=" + cdate
				+ ", bdate=" + bdate + ", t_youhui_id=" + t_youhui_id
				+ ", youhui_id=" + youhui_id + ", miaoshu=" + miaoshu + "]";
	}
	
	
}
