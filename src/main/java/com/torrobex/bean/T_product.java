/*
 * Holds one oil product's price at a station: product ID, product name and price. All three are
 * strings, so the price needs parsing before any arithmetic.
 */
package com.torrobex.bean;

/**
 * 加油站油品价格
 */
public class T_product {

	private String youpin_id; // 油品ID
	private String name; // 油品名称
	private String price; // 价格

	public String getYoupin_id() {
		return youpin_id;
	}

	public void setYoupin_id(String youpin_id) {
		this.youpin_id = youpin_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
