/*
 * Holds one vehicle record linked to a user by user_id: plate, license owner, brand, registration
 * date and an image carried as base64 text. Accessors store values unchanged and perform no
 * checks.
 */
package com.torrobex.bean;

public class Vechicele {

	private String platemark;
	private String licenseowner;
	/**
	 * The image is kept as encoded text rather than bytes, and decoding is left to callers.
	 */
	private String base64Image;
	private String brand;
	private String registereddate;
	private String user_id;

	public String getPlatemark() {
		return platemark;
	}

	public void setPlatemark(String platemark) {
		this.platemark = platemark;
	}

	public String getLicenseowner() {
		return licenseowner;
	}

	public void setLicenseowner(String licenseowner) {
		this.licenseowner = licenseowner;
	}

	public String getBase64Image() {
		return base64Image;
	}

	public void setBase64Image(String base64Image) {
		this.base64Image = base64Image;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getRegistereddate() {
		return registereddate;
	}

	public void setRegistereddate(String registereddate) {
		this.registereddate = registereddate;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	@Override
	public String toString() {
		// The output includes the full base64Image text, so it grows with the image and can be
		// very long.
		return "Vechicele{" + "platemark='" + platemark + '\'' + ", licenseowner='" + licenseowner + '\''
				+ ", base64Image='" + base64Image + '\'' + ", brand='" + brand + '\'' + ", registereddate='"
				+ registereddate + '\'' + ", user_id='" + user_id + '\'' + '}';
	}
}
