/*
 * Holds an order record with the same field names and accessor behaviour as T_order, but without
 * the op_user_id, state, print_shijian, pay_zhanghao, evaluation and ecard fields. Each field is a
 * String with a plain getter and setter. The only conversion is that youhuiex_user_id reads and
 * writes null or empty as "0", and toString lists all twenty-six fields as name=value pairs.
 */
package com.torrobex.bean;

import android.text.TextUtils;

/**
 * 
  * @ClassName: T_order_daifu  
  * @Description: T_order_daifu
 */
public class T_order_daifu {
	/**
	 * Every field starts out null; each getter except getYouhuiex_user_id returns null until the
	 * matching setter has run.
	 */
	private String id;							// id
	private String order_code;					// 订单号(主订单号)
	private String order_code_zhifu;			// 支付订单号
	private String tijiao_user_id;				// 提交用户id
	private String cdate;						// 创建时间
	private String total_price;					// 总金额
	private String jiayouzhan_id;				// 加油站id
	private String op_user;						// 操作员名
	private String youpin;						// 油品
	private String youhui_id;					// 优惠id
	private String youhui_user_id;				// 优惠用户id
	private String chepai;						// 车牌
	/**
	 * Separate from pay_type below, and set independently of it; neither value is checked against
	 * the other.
	 */
	private String pay_leixing;					// 支付类型(1=支付宝 2=银联 3=微信)
	private String fptaitou;					// 发票抬头(用户最后一次开提交值)
	private String youhui_ids;					// 优惠ids
	private String youhui_user_ids;				// 优惠用户ids
	private String siji_shouji;					// 司机手机
	private String youhui_usecount;				// 使用数量(用户最后一次提交值)
	private String youhuiex_user_id;			// 为空时取"0"
	private String pay_type; // pay_type交易类型
	private String is_other_user_pay;     //是否他人付款 0=否 1=是
	private String youhui_type;              //优惠类型
	/**
	 * Set independently of total_price, and not derived from it; nothing here checks that the
	 * discounted amount is lower than the total.
	 */
	private String youhui_jine;				// 优惠后金额
	private String pay_date;  // 支付时间(支付宝支付时间)
	private String name; // 加油站名称
	private String tijiao_name; // 用户名称
	
	/**
	 * Returns "0" even when the setter was never called, e.g. on a new object whose field is still
	 * null.
	 */
	public String getYouhuiex_user_id() {
		return TextUtils.isEmpty(youhuiex_user_id)?"0":youhuiex_user_id;
	}
	public void setYouhuiex_user_id(String youhuiex_user_id) {
		// Normalises on write too, so the field itself holds "0" after null or empty input; e.g.
		// after setYouhuiex_user_id(""), toString shows youhuiex_user_id=0.
		this.youhuiex_user_id = TextUtils.isEmpty(youhuiex_user_id)?"0":youhuiex_user_id;;
	}
	public String getYouhui_ids() {
		return youhui_ids;
	}
	public void setYouhui_ids(String youhui_ids) {
		this.youhui_ids = youhui_ids;
	}
	public String getYouhui_user_ids() {
		return youhui_user_ids;
	}
	public void setYouhui_user_ids(String youhui_user_ids) {
		this.youhui_user_ids = youhui_user_ids;
	}
	public String getYouhui_usecount() {
		return youhui_usecount;
	}
	public void setYouhui_usecount(String youhui_usecount) {
		this.youhui_usecount = youhui_usecount;
	}
	public String getFptaitou() {
		return fptaitou;
	}
	public void setFptaitou(String fptaitou) {
		this.fptaitou = fptaitou;
	}
	public String getSiji_shouji() {
		return siji_shouji;
	}
	public void setSiji_shouji(String siji_shouji) {
		this.siji_shouji = siji_shouji;
	}
	public String getChepai() {
		return chepai;
	}
	public void setChepai(String chepai) {
		this.chepai = chepai;
	}
	public String getYouhui_user_id() {
		return youhui_user_id;
	}
	public void setYouhui_user_id(String youhui_user_id) {
		this.youhui_user_id = youhui_user_id;
	}
	public String getYouhui_id() {
		return youhui_id;
	}
	public void setYouhui_id(String youhui_id) {
		this.youhui_id = youhui_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrder_code() {
		return order_code;
	}
	/**
	 * The parameter name differs from the field, so the unqualified assignment reaches the field;
	 * naming the parameter order_code would shadow the field unless this. is added.
	 */
	public void setOrder_code(String orderCode) {
		order_code = orderCode;
	}
	public String getTijiao_user_id() {
		return tijiao_user_id;
	}
	public void setTijiao_user_id(String tijiaoUserId) {
		tijiao_user_id = tijiaoUserId;
	}
	public String getCdate() {
		return cdate;
	}
	public void setCdate(String cdate) {
		this.cdate = cdate;
	}
	public String getTotal_price() {
		return total_price;
	}
	/**
	 * Stores the text unchanged, e.g. "100.00"; amounts are never parsed or validated here.
	 */
	public void setTotal_price(String totalPrice) {
		total_price = totalPrice;
	}
	public String getJiayouzhan_id() {
		return jiayouzhan_id;
	}
	public void setJiayouzhan_id(String jiayouzhanId) {
		jiayouzhan_id = jiayouzhanId;
	}
	
	public String getYoupin() {
		return youpin;
	}
	public void setYoupin(String youpin) {
		this.youpin = youpin;
	}
	public String getYouhui_type() {
		return youhui_type;
	}
	public void setYouhui_type(String youhuiType) {
		youhui_type = youhuiType;
	}
	public String getYouhui_jine() {
		return youhui_jine;
	}
	public void setYouhui_jine(String youhuiJine) {
		youhui_jine = youhuiJine;
	}
	public String getPay_date() {
		return pay_date;
	}
	public void setPay_date(String payDate) {
		pay_date = payDate;
	}
	public String getIs_other_user_pay() {
		return is_other_user_pay;
	}
	public void setIs_other_user_pay(String isOtherUserPay) {
		is_other_user_pay = isOtherUserPay;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String payType) {
		pay_type = payType;
	}
	public String getOp_user() {
		return op_user;
	}
	public void setOp_user(String op_user) {
		this.op_user = op_user;
	}
	public String getTijiao_name() {
		return tijiao_name;
	}
	public void setTijiao_name(String tijiao_name) {
		this.tijiao_name = tijiao_name;
	}
	public String getPay_leixing() {
		return pay_leixing;
	}
	public void setPay_leixing(String pay_leixing) {
		this.pay_leixing = pay_leixing;
	}
	public String getOrder_code_zhifu() {
		return order_code_zhifu;
	}
	public void setOrder_code_zhifu(String order_code_zhifu) {
		this.order_code_zhifu = order_code_zhifu;
	}
	/**
	 * Reads the fields directly, so youhuiex_user_id prints as null only when its setter was never
	 * called; once set, it shows the normalised value.
	 */
	@Override
	public String toString() {
		return "T_order_daifu [id=" + id + ", order_code="
				+ order_code + ", tijiao_user_id=" + tijiao_user_id
				+ ", cdate=" + cdate + ", total_price=" + total_price
				+ ", jiayouzhan_id=" + jiayouzhan_id + ", youpin=" + youpin
				+ ", youhui_id=" + youhui_id + ", youhui_user_id="
				+ youhui_user_id + ", siji_shouji=" + siji_shouji
				+ ", chepai=" + chepai + ", pay_leixing=" + pay_leixing
				+ ", order_code_zhifu=" + order_code_zhifu + ", fptaitou="
				+ fptaitou + ", youhui_ids=" + youhui_ids + ", youhui_user_ids="
				+ youhui_user_ids + ", youhui_usecount=" + youhui_usecount
				+ ", youhuiex_user_id=" + youhuiex_user_id + ", youhui_type="
				+ youhui_type + ", youhui_jine=" + youhui_jine + ", pay_date="
				+ pay_date + ", is_other_user_pay=" + is_other_user_pay
				+ ", pay_type=" + pay_type + ", name=" + name
				+ ", op_user=" + op_user + ", tijiao_name=" + tijiao_name
				+ "]";
	}
	
	
	
}
