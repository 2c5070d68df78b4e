/*
 * Plain bean for one city record with five string fields, each read and written through a getter
 * and setter that do no checks; every field starts as null.
 */
package com.common.db;

/**
 * 城市（t_dic_city_baidu 的一行）
 */
public class T_dic_city {
	private String id;
	private String city_name;
	private String city_code;
	private String city_code_baidu;
	private String py; // 拼音

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getCity_code_baidu() {
		return city_code_baidu;
	}

	public void setCity_code_baidu(String city_code_baidu) {
		this.city_code_baidu = city_code_baidu;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}
}
