/*
 * Holds one message: its id, type code, send time in milliseconds and content, all as strings. The
 * type code stays textual, so checks against it are string comparisons.
 */
package com.torrobex.bean;

/**
 * 消息
 */
public class T_message {

	private String id;
	private String type; // 类型 0,1,2通知 3活动 5公司
	private String cdate; // 发送时间（毫秒）
	private String content; // 内容

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
