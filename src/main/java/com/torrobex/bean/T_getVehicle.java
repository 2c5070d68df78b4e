/*
 * Holds vehicle licence data in the read direction: the image path, plate number, owner, brand and
 * model, and registration date, all as plain strings.
 */
package com.torrobex.bean;

/**
 * 行驶证信息
 */
public class T_getVehicle {

	private String image; // 行驶证图片路径
	private String platemark; // 车牌号
	private String licenseowner; // 所有人
	private String brand; // 品牌型号
	/**
	 * Milliseconds held as a string, so it must be parsed to a long before any date formatting. A
	 * null or non-numeric value is kept as it is.
	 */
	private String registereddate; // 注册日期（毫秒）

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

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
}
