/*
 * Holds one home-page carousel ad as three plain strings: image path, sort value and link URL. The
 * setters store values without any check, nulls included.
 */
package com.torrobex.bean;

/**
 * 首页轮播广告
 */
public class T_ad {

	private String pic_path; // 图片路径
	private String sort; // 排序
	private String link_url; // 链接地址

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
}
