/*
 * Holds one order record as String fields, each with a plain getter and setter, plus a toString
 * that prints every field. No setter checks or converts its value except the youhuiex_user_id
 * pair, which turns null or empty into "0". Amounts, dates and coded values such as state or
 * pay_leixing stay as text, so callers must parse them or compare them as strings. Instances share
 * no state, and the setters may be called in any order.
 */
package com.torrobex.bean;

import android.text.TextUtils;

/**
 * 
  * @ClassName: T_order  
  * @Description: T_order
 */
public class T_order {
	/**
	 * Every field starts out null, so each getter except getYouhuiex_user_id returns null until
	 * its setter has been called.
	 */
	private String id;							// id
	private String order_code;					// 订单号(主订单号)
	/**
	 * Kept apart from order_code: the two are set independently, and nothing here derives one from
	 * the other or checks that they match.
	 */
	private String order_code_zhifu;					// 订单号(支付操作根据此订单号)
	private String tijiao_user_id;				// 提交用户id
	private String cdate;						// 创建时间
	/**
	 * Stored as text exactly as given, e.g. "12.50" stays "12.50"; any arithmetic needs parsing
	 * first, and a null or non-numeric value is not caught here.
	 */
	private String total_price;					// 总金额
	private String jiayouzhan_id;				// 加油站id
	private String op_user_id;					// 操作员id
	private String op_user;						// 操作员名
	private String youpin;						// 油品
	private String youhui_id;					// 优惠id
	private String youhui_user_id;				// 优惠用户id
	private String chepai;						// 车牌
	/**
	 * Codes are Strings, so a check must compare text, e.g. "3".equals(getPay_leixing()); using ==
	 * on Strings compares references, not content.
	 */
	private String pay_leixing;					// 支付类型(1=支付宝 2=银联 3=微信)
	/**
	 * Moving an order between states means calling setState with the new code string; nothing here
	 * checks the value or the order of the steps.
	 */
	private String state;						// 状态(1=生成订单(待支付) 2=已支付(待提货) 3=提货(已完成))
	private String print_shijian;				// 打印时间 
	private String pay_zhanghao;				// 支付账号  
	private String siji_shouji;					// 司机手机(2个手机)
	private String fptaitou;					// 发票抬头(用户最后一次开提交值)
	private String youhui_ids;					// 优惠ids
	private String youhui_user_ids;				// 优惠用户ids
	private String youhui_usecount;				// 优惠使用数量(用户最后一次提交值)
	private String youhuiex_user_id;				// 为空时取"0"
	private String youhui_type;     //优惠类型 优惠类型(1可优惠 2不可优惠 3重复优惠)
	/**
	 * Nothing here keeps this amount consistent with total_price; each is set on its own, and
	 * neither is recomputed from the other.
	 */
	private String youhui_jine;  // 优惠后金额
	private String pay_date;  // 支付时间(支付宝支付时间)
	private String is_other_user_pay;     //是否他人付款 0=否 1=是
	/**
	 * Separate from pay_leixing, and set independently of it; no rule here ties the two payment
	 * fields together.
	 */
	private String pay_type; // pay_type交易类型
	private String name; // 加油站名称
	private String tijiao_name; // 用户名称
	private String evaluation; // 评价 0=默认 1=已评价
	private String ecard; // 电子卡号
	
	
	
	
	public String getEcard() {
		return ecard;
	}
	public void setEcard(String ecard) {
		this.ecard = ecard;
	}
	public String getEvaluation() {
		return evaluation;
	}
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
	/**
	 * Covers what the setter cannot: on a new object the field is still null, so this returns "0"
	 * even before setYouhuiex_user_id has been called.
	 */
	public String getYouhuiex_user_id() {
		return TextUtils.isEmpty(youhuiex_user_id)?"0":youhuiex_user_id;
	}
	public void setYouhuiex_user_id(String youhuiex_user_id) {
		// Normalising on write as well means the stored field is never empty once this setter has run.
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
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPrint_shijian() {
		return print_shijian;
	}
	public void setPrint_shijian(String print_shijian) {
		this.print_shijian = print_shijian;
	}
	public String getPay_zhanghao() {
		return pay_zhanghao;
	}
	public void setPay_zhanghao(String pay_zhanghao) {
		this.pay_zhanghao = pay_zhanghao;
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
	 * The parameter name differs from the field, so this unqualified assignment reaches the field;
	 * renaming the parameter to order_code would shadow the field and turn this into a
	 * self-assignment unless this. is added.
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
	 * Stores the text unchanged, with no rounding or format check; setTotal_price(null) is
	 * accepted and later read back as null.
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
	public String getOp_user_id() {
		return op_user_id;
	}
	public void setOp_user_id(String opUserId) {
		op_user_id = opUserId;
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
	 * Reads the fields directly rather than through the getters, so an unset youhuiex_user_id
	 * prints as null here even though getYouhuiex_user_id returns "0".
	 */
	@Override
	public String toString() {
		// Builds one string by concatenation; each null field appears as the text "null", e.g.
		// "id=null" on a fresh object.
		return "T_order [id=" + id + ", order_code=" + order_code
				+ ", tijiao_user_id=" + tijiao_user_id + ", cdate=" + cdate
				+ ", total_price=" + total_price + ", jiayouzhan_id="
				+ jiayouzhan_id + ", op_user_id=" + op_user_id + ", youpin="
				+ youpin + ", youhui_id=" + youhui_id + ", youhui_user_id="
				+ youhui_user_id + ", chepai=" + chepai + ", pay_leixing="
				+ pay_leixing + ", order_code_zhifu="
				+ order_code_zhifu + ", state=" + state + ", print_shijian="
				+ print_shijian + ", pay_zhanghao=" + pay_zhanghao
				+ ", siji_shouji=" + siji_shouji + ", fptaitou=" + fptaitou
				+ ", youhui_ids=" + youhui_ids + ", youhui_user_ids="
				+ youhui_user_ids + ", youhui_usecount=" + youhui_usecount
				+ ", youhuiex_user_id=" + youhuiex_user_id + ", youhui_type="
				+ youhui_type + ", youhui_jine=" + youhui_jine + ", pay_date="
				+ pay_date + ", is_other_user_pay=" + is_other_user_pay
				+ ", pay_type=" + pay_type + ", name=" + name
				+ ", op_user=" + op_user + ", tijiao_name=" + tijiao_name
				
				+", evaluation"
				+evaluation
				+", ecard"
				+ecard
				+ "]";
	}
	
	
	
	
	
}
