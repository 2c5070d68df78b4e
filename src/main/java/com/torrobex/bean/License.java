/*
 * Carries one driver's licence upload: the holder name, the licence date as a millisecond string,
 * the photo as Base64 text and the user ID. UpDocumentsActivity fills all four fields before
 * passing the object to UserI.saveLicenseInfo.
 */
package com.torrobex.bean;

/**
 * 驾驶证上传信息（UserI.saveLicenseInfo 的参数）
 */
public class License {

	private String username; // 姓名
	private String licensedate; // 领证日期（毫秒）
	private String base64Image; // 驾照照片（Base64）
	private String user_id;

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

	public String getBase64Image() {
		return base64Image;
	}

	public void setBase64Image(String base64Image) {
		this.base64Image = base64Image;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
