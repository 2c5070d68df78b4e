/*
 * Holds one oil product's id and name as strings.
 */
package com.torrobex.bean;

/**
 * 油品
 */
public class T_youpin {

	private String id;
	private String name; // 油品名称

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
}
