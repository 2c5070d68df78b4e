/*
 * Holds one feedback entry: the sender's user ID, the phone model and the feedback text. Each is a
 * string stored and returned as given, with no checks.
 */
package com.torrobex.bean;

/**
 * 意见反馈
 */
public class T_fankui {

	private String t_user_id; // 用户ID
	private String mobile_type; // 手机型号
	private String content; // 反馈内容

	public String getT_user_id() {
		return t_user_id;
	}

	public void setT_user_id(String t_user_id) {
		this.t_user_id = t_user_id;
	}

	public String getMobile_type() {
		return mobile_type;
	}

	public void setMobile_type(String mobile_type) {
		this.mobile_type = mobile_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
