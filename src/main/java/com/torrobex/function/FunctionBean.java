/*
 * Pairs a display name with an icon held as a boxed Integer, so getIcon returns null until setIcon
 * is called.
 */
package com.torrobex.function;

/**
 * 首页功能入口：名称和图标
 */
public class FunctionBean {
	private String name;
	private Integer icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getIcon() {
		return icon;
	}

	public void setIcon(Integer icon) {
		this.icon = icon;
	}
}
