/*
 * Holds one partner's id, name, link URL, description, image path and home-page flag. All are
 * strings that the accessors store and return unchanged.
 */
package com.torrobex.bean;

/**
 * 合作商
 */
public class T_bussiness {

	private String id;
	private String name;
	private String link_url; // 链接地址
	private String miaoshu; // 描述
	private String pic_path; // 图片路径
	/**
	 * Kept as text rather than a boolean, so callers compare against the strings "0" or "1". Any
	 * other value is stored as given.
	 */
	private String is_show_home; // 是否在首页显示 0否 1是

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getMiaoshu() {
		return miaoshu;
	}

	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getIs_show_home() {
		return is_show_home;
	}

	public void setIs_show_home(String is_show_home) {
		this.is_show_home = is_show_home;
	}
}
