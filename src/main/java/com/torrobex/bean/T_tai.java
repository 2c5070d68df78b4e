/*
 * Holds the fourteen String fields of one vehicle and owner record, each with a plain getter and
 * setter. Values are stored exactly as passed, with no checks, so flag fields such as c_new_car
 * and c_new_energy_vehicles accept any string, and dates and the year are plain text. There is no
 * toString override, so printing an instance does not show its fields.
 */
package com.torrobex.bean;

/**
 * 
  * @ClassName: T_tai  
  * @Description: T_tai(太平洋)
 */
public class T_tai {
	/**
	 * Every field starts out null, and each getter returns null until its setter has been called.
	 */
	private String c_couponId;// 优惠券ID
	private String c_userId;// 发起请求的用户ID
	/**
	 * Year kept as text, e.g. "2015"; comparing years as strings orders them correctly only while
	 * every value has the same number of digits.
	 */
	private String c_car_year;// 车辆年份
	/**
	 * A three-valued code, not a yes/no flag: !"0".equals(value) covers both the plug-in and the
	 * all-electric case, while "1".equals(value) matches the plug-in case only.
	 */
	private String c_new_energy_vehicles;// 新能源车	0:非新能源2：纯电动；1：插电式混合动力
	private String c_id_number;// 证件号码
	private String c_registration_date;// 注册日期
	private String c_engine_number;// 发动机号
	private String c_brand_models;// 车辆型号
	private String c_chassis_number;// 车架号
	private String c_phone;// 手机号码
	private String c_owner_name;// 车主姓名
	/**
	 * Two-valued code as text, e.g. "1" for a new car; a value left unset stays null, which is
	 * neither code.
	 */
	private String c_new_car;// 新车	0:否1：是
	private String c_license_plate_number;// 车牌号
	/**
	 * Free text, with no format or length check.
	 */
	private String c_car_city;//注册城市
	
	
	
	public String getC_car_city() {
		return c_car_city;
	}
	public void setC_car_city(String c_car_city) {
		this.c_car_city = c_car_city;
	}
	public String getC_license_plate_number() {
		return c_license_plate_number;
	}
	public void setC_license_plate_number(String c_license_plate_number) {
		this.c_license_plate_number = c_license_plate_number;
	}
	public String getC_new_car() {
		return c_new_car;
	}
	public void setC_new_car(String c_new_car) {
		this.c_new_car = c_new_car;
	}
	public String getC_owner_name() {
		return c_owner_name;
	}
	public void setC_owner_name(String c_owner_name) {
		this.c_owner_name = c_owner_name;
	}
	public String getC_phone() {
		return c_phone;
	}
	public void setC_phone(String c_phone) {
		this.c_phone = c_phone;
	}
	public String getC_chassis_number() {
		return c_chassis_number;
	}
	public void setC_chassis_number(String c_chassis_number) {
		this.c_chassis_number = c_chassis_number;
	}
	public String getC_brand_models() {
		return c_brand_models;
	}
	public void setC_brand_models(String c_brand_models) {
		this.c_brand_models = c_brand_models;
	}
	public String getC_engine_number() {
		return c_engine_number;
	}
	public void setC_engine_number(String c_engine_number) {
		this.c_engine_number = c_engine_number;
	}
	public String getC_registration_date() {
		return c_registration_date;
	}
	public void setC_registration_date(String c_registration_date) {
		this.c_registration_date = c_registration_date;
	}
	public String getC_id_number() {
		return c_id_number;
	}
	public void setC_id_number(String c_id_number) {
		this.c_id_number = c_id_number;
	}
	public String getC_new_energy_vehicles() {
		return c_new_energy_vehicles;
	}
	public void setC_new_energy_vehicles(String c_new_energy_vehicles) {
		this.c_new_energy_vehicles = c_new_energy_vehicles;
	}
	public String getC_car_year() {
		return c_car_year;
	}
	public void setC_car_year(String c_car_year) {
		this.c_car_year = c_car_year;
	}
	public String getC_userId() {
		return c_userId;
	}
	public void setC_userId(String c_userId) {
		this.c_userId = c_userId;
	}
	public String getC_couponId() {
		return c_couponId;
	}
	public void setC_couponId(String c_couponId) {
		this.c_couponId = c_couponId;
	}
	

	
	
	
	
}
