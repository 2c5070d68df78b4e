package com.torrobex.bean;

/**
 * 
  * @ClassName: T_renbao  
  * @Description: T_renbao(人保)
 */
public class T_renbao {
	//p_couponId	是	String(6)			优惠券ID
	private String p_couponId;
	
	//p_userId	是	Varchar(20)	N		 发起请求的用户ID	
	private String p_userId;
	//p_document_number	是	Varchar(20)	Y	 证件号码	
	private String p_document_number;
	//p_document_type	是	Varchar(1)	N	 证件类型	01是身份证；02是营业执照；03组织机构代码证
	private String p_document_type;
	//p_insured_name	是	Varchar(50)	N	 被保险人姓名	
	private String p_insured_name;
	//p_loan_vehicle	是	Varchar(1)	N		 过户车	1是；2否
	private String p_loan_vehicle;
	//p_registration_date	是	Varchar(20)	N		 注册日期	
	private String p_registration_date;
	//p_brand_models	是	Varchar(20)	N		 车辆型号	
	private String p_brand_models;
	//p_engine_number	是	Varchar(20)	N		 发动机号	
	private String p_engine_number;
	//p_frame_number	否	Varchar(20)	N		 车架号
	private String p_frame_number;
	
	
	
	/**
	 * Bean whose fields follow the request parameters listed above each field. The setters store
	 * values unchecked. Per the field comment, p_document_type uses two-character codes "01" to
	 * "03", unlike the one-character codes in T_pinan, so a value cannot be copied between the two
	 * unchanged.
	 */
	public String getP_frame_number() {
		return p_frame_number;
	}
	/**
	 * p_frame_number is marked optional in its field comment and may stay null. Every other field
	 * is marked required but is not checked here.
	 */
	public void setP_frame_number(String p_frame_number) {
		this.p_frame_number = p_frame_number;
	}
	public String getP_engine_number() {
		return p_engine_number;
	}
	public void setP_engine_number(String p_engine_number) {
		this.p_engine_number = p_engine_number;
	}
	public String getP_brand_models() {
		return p_brand_models;
	}
	public void setP_brand_models(String p_brand_models) {
		this.p_brand_models = p_brand_models;
	}
	public String getP_registration_date() {
		return p_registration_date;
	}
	public void setP_registration_date(String p_registration_date) {
		this.p_registration_date = p_registration_date;
	}
	/**
	 * Holds "1" or "2" as text. No other value is rejected.
	 */
	public String getP_loan_vehicle() {
		return p_loan_vehicle;
	}
	public void setP_loan_vehicle(String p_loan_vehicle) {
		this.p_loan_vehicle = p_loan_vehicle;
	}
	public String getP_insured_name() {
		return p_insured_name;
	}
	public void setP_insured_name(String p_insured_name) {
		this.p_insured_name = p_insured_name;
	}
	public String getP_document_type() {
		return p_document_type;
	}
	public void setP_document_type(String p_document_type) {
		this.p_document_type = p_document_type;
	}
	public String getP_document_number() {
		return p_document_number;
	}
	public void setP_document_number(String p_document_number) {
		this.p_document_number = p_document_number;
	}
	public String getP_userId() {
		return p_userId;
	}
	public void setP_userId(String p_userId) {
		this.p_userId = p_userId;
	}
	public String getP_couponId() {
		return p_couponId;
	}
	public void setP_couponId(String p_couponId) {
		this.p_couponId = p_couponId;
	}

	
	
}
