/*
 * Plain holder for seventeen String fields of a user record, each with a getter and setter, plus a
 * toString that prints all of them. No constructor is declared, so a new instance has every field
 * null until the setters run.
 */
package com.torrobex.bean;

public class T_User{
    /**
     * Every value is a String with no parsing or validation here, including yue and
     * login_keep_time. Callers convert values as needed and must allow for null.
     */
    private String user_id;
    private String login_name;
    /**
     * setPassword stores the value exactly as given, with no transformation.
     */
    private String password;
    private String yaoqingma;
    private String user_name;
    private String card_number;
    private String chepaihao;
    private String email;
    private String qq;
    private String weixin;
    private String yue;
    private String qianbao_isshow;
    private String login_keep_time;
    private String other_phone;
    private String loginCheckStr;
    private String user_id_ordercodezhifu;		// 支付编码
    private String fptaitou;
    
	/**
	 * Includes every field in declaration order, password among them. A null field prints as null,
	 * and a newly added field stays out of the output until it is written into this expression.
	 */
	@Override
	public String toString() {
		return "T_User [user_id=" + user_id + ", login_name=" + login_name
				+ ", password=" + password + ", yaoqingma=" + yaoqingma
				+ ", user_name=" + user_name + ", card_number=" + card_number
				+ ", chepaihao=" + chepaihao + ", email=" + email + ", qq="
				+ qq + ", weixin=" + weixin + ", yue=" + yue
				+ ", qianbao_isshow=" + qianbao_isshow + ", login_keep_time="
				+ login_keep_time + ", other_phone=" + other_phone
				+ ", loginCheckStr=" + loginCheckStr
				+ ", user_id_ordercodezhifu=" + user_id_ordercodezhifu
				+ ", fptaitou=" + fptaitou + "]";
	}
	/**
	 * The accessors appear in a different order from the field declarations, and their order has
	 * no effect.
	 */
	public String getFptaitou() {
		return fptaitou;
	}
	public void setFptaitou(String fptaitou) {
		this.fptaitou = fptaitou;
	}
	/**
	 * Accessor names keep the field name unchanged, underscores included, as do the other
	 * accessors in this class.
	 */
	public String getUser_id_ordercodezhifu() {
		return user_id_ordercodezhifu;
	}
	public void setUser_id_ordercodezhifu(String user_id_ordercodezhifu) {
		this.user_id_ordercodezhifu = user_id_ordercodezhifu;
	}
	public String getLoginCheckStr() {
		return loginCheckStr;
	}
	public void setLoginCheckStr(String loginCheckStr) {
		this.loginCheckStr = loginCheckStr;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public String getLogin_keep_time() {
		return login_keep_time;
	}
	public void setLogin_keep_time(String login_keep_time) {
		this.login_keep_time = login_keep_time;
	}
	public String getQianbao_isshow() {
		return qianbao_isshow;
	}
	public void setQianbao_isshow(String qianbao_isshow) {
		this.qianbao_isshow = qianbao_isshow;
	}
	public String getYue() {
		return yue;
	}
	public void setYue(String yue) {
		this.yue = yue;
	}
	public String getCard_number() {
		return card_number;
	}
	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}
	public String getChepaihao() {
		return chepaihao;
	}
	public void setChepaihao(String chepaihao) {
		this.chepaihao = chepaihao;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getOther_phone() {
		return other_phone;
	}
	public void setOther_phone(String other_phone) {
		this.other_phone = other_phone;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getYaoqingma() {
		return yaoqingma;
	}
	public void setYaoqingma(String yaoqingma) {
		this.yaoqingma = yaoqingma;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}


}
