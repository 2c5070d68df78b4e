package com.torrobex.bean;

/**
 * 
  * @ClassName: T_pinan  
  * @Description: T_pinan(平安保险)
 */
public class T_pinan {
	//couponId	是	String(6)			优惠券ID
	private String pa_couponId;
	
	//userId	是	Varchar(20)	N		 发起请求的用户ID	
	private String pa_userId;
	
	//transferVehicle	是	Varchar(1)	N		 过户车	1是；2否
	private String pa_transfer_vehicle;
	
	//idNumber	是	Varchar(20)	Y		 证件号码	
	private String pa_id_number;
	
	//phone	是	Varchar(11 )	N	手机号码	
	private String pa_phone;
	
	//ownerName	是	Varchar(50 )	Y	车主姓名	
	private String pa_owner_name;
	
	//documentType	是	Varchar(1)	N	证件类型	1表示身份证；2表示营业执照；3表示组织机构代码证
	private String pa_document_type;
	
	//brandModels	是	Varchar(20)	N	车辆型号	
	private String pa_brand_models;
	
	//egistrationDate	是	Varchar(20)	N	注册日期	
	private String pa_egistration_date;
	//engineNumber	是	Varchar(20)	N	发动机号	
	private String pa_engine_number;
	//frameNumber是	Varchar(20)	N	车架号
	private String pa_frame_number;
	
	
	
	/**
	 * Bean whose fields follow the request parameters listed above each field. Every value is an
	 * unchecked String. Lengths such as 11 for pa_phone or 6 for pa_couponId, and the code sets,
	 * are not enforced here and must be met before the object is filled.
	 */
	public String getPa_engine_number() {
		return pa_engine_number;
	}

	public void setPa_engine_number(String pa_engine_number) {
		this.pa_engine_number = pa_engine_number;
	}

	public String getPa_egistration_date() {
		return pa_egistration_date;
	}

	public void setPa_egistration_date(String pa_egistration_date) {
		this.pa_egistration_date = pa_egistration_date;
	}

	public String getPa_brand_models() {
		return pa_brand_models;
	}

	public void setPa_brand_models(String pa_brand_models) {
		this.pa_brand_models = pa_brand_models;
	}

	public String getPa_owner_name() {
		return pa_owner_name;
	}

	public void setPa_owner_name(String pa_owner_name) {
		this.pa_owner_name = pa_owner_name;
	}

	public String getPa_phone() {
		return pa_phone;
	}

	public void setPa_phone(String pa_phone) {
		this.pa_phone = pa_phone;
	}

	/**
	 * Holds the document type as text, "1", "2" or "3" per the field comment. Any other string is
	 * stored unchanged.
	 */
	public String getPa_document_type() {
		return pa_document_type;
	}

	public void setPa_document_type(String pa_document_type) {
		this.pa_document_type = pa_document_type;
	}

	public String getPa_id_number() {
		return pa_id_number;
	}

	public void setPa_id_number(String pa_id_number) {
		this.pa_id_number = pa_id_number;
	}

	/**
	 * Holds "1" or "2" as text. A boolean-style "0" would be stored without complaint.
	 */
	public String getPa_transfer_vehicle() {
		return pa_transfer_vehicle;
	}

	public void setPa_transfer_vehicle(String pa_transfer_vehicle) {
		this.pa_transfer_vehicle = pa_transfer_vehicle;
	}

	public String getPa_userId() {
		return pa_userId;
	}

	public void setPa_userId(String pa_userId) {
		this.pa_userId = pa_userId;
	}

	public String getPa_couponId() {
		return pa_couponId;
	}

	public void setPa_couponId(String pa_couponId) {
		this.pa_couponId = pa_couponId;
	}

	public String getPa_frame_number() {
		return pa_frame_number;
	}

	public void setPa_frame_number(String pa_frame_number) {
		this.pa_frame_number = pa_frame_number;
	}
	
	
}
