/*
 * Holds driver's licence data in the read direction. It has an image path where License carries
 * Base64 image text, plus the holder name and the licence date as a millisecond string.
 */
package com.torrobex.bean;

/**
 * 驾驶证信息
 */
public class T_getLicense {

	private String image; // 驾照图片路径
	private String username; // 姓名
	private String licensedate; // 领证日期（毫秒）

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLicensedate() {
		return licensedate;
	}

	public void setLicensedate(String licensedate) {
		this.licensedate = licensedate;
	}
}
