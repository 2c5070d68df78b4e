/*
 * Serializable holder for nineteen String fields. Three constructors fill all nineteen, the first
 * sixteen, or none. Each field has a getter and setter, and a toString lists all nineteen.
 */
package com.torrobex.bean;

import java.io.Serializable;

/**
 * The annotation hides the warning about a missing serialVersionUID, so Java computes one from the
 * class shape. Adding or changing fields changes that value, and previously serialized instances
 * then fail to deserialize with InvalidClassException.
 */
@SuppressWarnings("serial")
public class T_jiayouzhan implements Serializable {

	/**
	 * All nineteen parameters are Strings, so arguments swapped by position still compile. Callers
	 * must pass them in exactly the listed order, from id, name, baidu_name through type_name.
	 */
	public T_jiayouzhan(String id, String name, String baidu_name, String x,
			String y, String code, String address, String dianhua,
			String star, String star_m, String pic_path, String cdate,
			String state, String city_code, String baidu_id, String jvli,
			String jvli_my, String jiage_92, String type_name) {
		super();
		this.id = id;
		this.name = name;
		this.baidu_name = baidu_name;
		this.x = x;
		this.y = y;
		this.code = code;
		this.address = address;
		this.dianhua = dianhua;
		this.star = star;
		this.star_m = star_m;
		this.pic_path = pic_path;
		this.cdate = cdate;
		this.state = state;
		this.city_code = city_code;
		this.baidu_id = baidu_id;
		this.jvli = jvli;
		this.jvli_my = jvli_my;
		this.jiage_92 = jiage_92;
		this.type_name = type_name;
	}

	public String getStar_m() {
		return star_m;
	}

	public void setStar_m(String star_m) {
		this.star_m = star_m;
	}

	/**
	 * Its sixteen parameters follow the same order as the nineteen-argument form. jvli_my,
	 * jiage_92 and type_name stay null and can be set afterwards.
	 */
	public T_jiayouzhan(String id, String name, String baidu_name, String x,
			String y, String code, String address, String dianhua,
			String star, String star_m, String pic_path, String cdate,
			String state, String city_code, String baidu_id, String jvli) {
		super();
		this.id = id;
		this.name = name;
		this.baidu_name = baidu_name;
		this.x = x;
		this.y = y;
		this.code = code;
		this.address = address;
		this.dianhua = dianhua;
		this.star = star;
		this.star_m = star_m;
		this.pic_path = pic_path;
		this.cdate = cdate;
		this.state = state;
		this.city_code = city_code;
		this.baidu_id = baidu_id;
		this.jvli = jvli;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	/**
	 * jiage_92, jvli and the fields near the end are declared among the accessors. None has an
	 * initialiser, so where they sit in the source has no effect on construction.
	 */
	private String jiage_92;

	public String getJiage_92() {
		return jiage_92;
	}

	public void setJiage_92(String jiage_92) {
		this.jiage_92 = jiage_92;
	}

	private String jvli;

	public String getJvli() {
		return jvli;
	}

	public void setJvli(String jvli) {
		this.jvli = jvli;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBaidu_name() {
		return baidu_name;
	}

	public void setBaidu_name(String baidu_name) {
		this.baidu_name = baidu_name;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDianhua() {
		return dianhua;
	}

	public void setDianhua(String dianhua) {
		this.dianhua = dianhua;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getBaidu_id() {
		return baidu_id;
	}

	public void setBaidu_id(String baidu_id) {
		this.baidu_id = baidu_id;
	}

	/**
	 * Leaves all nineteen fields null.
	 */
	public T_jiayouzhan() {
		super();
	}

	@Override
	public String toString() {
		// A null field prints as null. The order matches the nineteen-argument constructor, with
		// jvli before jvli_my, jiage_92 and type_name.
		return "T_jiayouzhan [id=" + id + ", name=" + name + ", baidu_name="
				+ baidu_name + ", x=" + x + ", y=" + y + ", code=" + code
				+ ", address=" + address + ", dianhua=" + dianhua + ", star="
				+ star + ", star_m=" + star_m + ", pic_path=" + pic_path
				+ ", cdate=" + cdate + ", state=" + state + ", city_code="
				+ city_code + ", baidu_id=" + baidu_id + ", jvli=" + jvli
				+ ", jvli_my=" + jvli_my + ", jiage_92=" + jiage_92
				+ ", type_name=" + type_name + "]";
	}

	public String getJvli_my() {
		return jvli_my;
	}

	public void setJvli_my(String jvli_my) {
		this.jvli_my = jvli_my;
	}

	/**
	 * x and y are Strings like every other field, so any numeric use needs parsing by the caller.
	 */
	private String id, name, baidu_name, x, y, code, address, dianhua, star,
	star_m, pic_path, cdate, state, city_code, baidu_id;
	private String jvli_my;

	private String type_name;
}
