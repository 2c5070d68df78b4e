/*
 * Holds one price entry for the item named by youpin_id, with its own id. The price is a String,
 * so callers parse it.
 */
package com.torrobex.bean;

public class T_youpin_jine {
	private String id;
	private String youpin_id; // 优品ID
	private String price; // 金额

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYoupin_id() {
		return youpin_id;
	}

	public void setYoupin_id(String youpinId) {
		youpin_id = youpinId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
