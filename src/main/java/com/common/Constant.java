package com.common;

/**
 * 全局状态
 */
public class Constant {
	/** 登录后的 cookie："logincheck=" + loginCheckStr */
	public static String login_cookie = "";
	public static String deviceid = "";
	public static String login_name = "";
	/** "一键加油" 或 "选择"，总是赋字面量 */
	public static String isXuanZe = "";
	/** 选中的加油站，"0" 为未选 */
	public static String curJiayouzhan_id = "0";
	public static String curJiayouzhan_name = "";
	/** 主界面当前显示的是加油页 */
	public static boolean Main_is_Refuel = false;
}
