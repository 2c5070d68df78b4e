/*
 * Carries a coupon record (优惠券) as text fields plus extra display values: a separate id, a type
 * name, a per-station coupon count and a current time, all supplied by whoever fills the object.
 * Accessors store and return values unchanged and do no validation. toString prints all seventeen
 * fields in an order that differs from their declaration, and any field never set prints as null.
 */
package com.torrobex.bean;

public class T_youhui {
	private String youhui_id; // 优惠券ID
	private String youhui_name; // 优惠券名称
	private String youhui_type; // 优惠卷类型
	private String pic_path; // 图片
	private String miaoshu; // 说明
	private String state; // 有效状态
	private String jine; // 金额
	private String zhekou; // 折扣
	private String cdate; // 创建时间
	private String bdate;
	private String edate;
	/**
	 * This id is separate from youhui_id, and nothing here links the two or copies one into the
	 * other.
	 */
	private String id;
	private String type_name; // 类型名称
	/**
	 * The count is kept as text, so callers must parse it before doing arithmetic.
	 */
	private String youhui_jiayouzhan_count; // 加油站的优惠卷数
	/**
	 * This time is filled by a setter like any other field; the object never reads the clock
	 * itself.
	 */
	private String current_time; // 当前时间
	private String tiaojian_max; // 最大门槛
	private String tiaojian_min; // 最小门槛

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}

	public String getBdate() {
		return bdate;
	}

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public String getYouhui_id() {
		return youhui_id;
	}

	/**
	 * The parameter name differs from the field, which is why the assignment works without this.
	 * Renaming the parameter to youhui_id without adding this. would turn it into a
	 * self-assignment and leave the field null.
	 */
	public void setYouhui_id(String youhuiId) {
		youhui_id = youhuiId;
	}

	public String getYouhui_name() {
		return youhui_name;
	}

	public void setYouhui_name(String youhuiName) {
		youhui_name = youhuiName;
	}

	public String getYouhui_type() {
		return youhui_type;
	}

	public void setYouhui_type(String youhuiType) {
		youhui_type = youhuiType;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String picPath) {
		pic_path = picPath;
	}

	public String getMiaoshu() {
		return miaoshu;
	}

	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}

	public String getJine() {
		return jine;
	}

	public void setJine(String jine) {
		this.jine = jine;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getTiaojian_max() {
		return tiaojian_max;
	}

	public void setTiaojian_max(String tiaojianMax) {
		tiaojian_max = tiaojianMax;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTiaojian_min() {
		return tiaojian_min;
	}

	public void setTiaojian_min(String tiaojianMin) {
		tiaojian_min = tiaojianMin;
	}

	public String getYouhui_jiayouzhan_count() {
		return youhui_jiayouzhan_count;
	}

	public void setYouhui_jiayouzhan_count(String youhui_jiayouzhan_count) {
		this.youhui_jiayouzhan_count = youhui_jiayouzhan_count;
	}

	@Override
	public String toString() {
		// String concatenation turns a null field into the word null, so an empty object still
		// prints without throwing.
		return "T_youhui [youhui_id=" + youhui_id + ", youhui_name=" + youhui_name + ", youhui_type=" + youhui_type
				+ ", pic_path=" + pic_path + ", miaoshu=" + miaoshu + ", jine=" + jine + ", zhekou=" + zhekou
				+ ", cdate=" + cdate + ", bdate=" + bdate + ", id=" + id + ", type_name=" + type_name
				+ ", youhui_jiayouzhan_count=" + youhui_jiayouzhan_count + ", current_time=" + current_time + ", edate="
				+ edate + ", tiaojian_max=" + tiaojian_max + ", state=" + state + ", tiaojian_min=" + tiaojian_min + "]";
	}

}
