/*
 * Declares the station calls: lookups and searches that return lists of T_jiayouzhan, a detail
 * view as T_YouZhanXiangQing, paged and unpaged T_pingjia ratings with a count, adding a rating,
 * and rating hot keys. Several lookups come in overloads that differ only by a trailing userId or
 * type argument. Coordinates travel as Strings, and each call may throw JclientException or
 * IOException.
 */
package com.torrobex.rpc;

import com.torrobex.bean.T_YouZhanXiangQing;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.bean.T_pingjia;
import com.torrobex.bean.T_zuijin;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jclient.JclientException;

public interface JiayouZhanI {

	public List<T_jiayouzhan> getJiayouzhanOrderByJvliAndPingjiaAndJiage(
			String lng, String lat, String cityId, String brand, String sort,
			String money, int zhanname) throws JclientException, IOException;

	/**
	 * Same search as the overload above with a userId appended; the other arguments keep their
	 * order.
	 */
	public List<T_jiayouzhan> getJiayouzhanOrderByJvliAndPingjiaAndJiage(
			String lng, String lat, String cityId, String brand, String sort,
			String money, int zhanname, String userId) throws JclientException,
			IOException;

	public List<T_jiayouzhan> getJiayouzhanOrderByJvliAndPingjia(String lng,
			String lat, String cityId, String brand, int zhanname)
			throws JclientException, IOException;

	/**
	 * Takes the south-west and north-east corners of an area, latitude before longitude, unlike
	 * the lng, lat order of the methods above, and then a keyword.
	 */
	public List<T_jiayouzhan> getJiayouzhanByZuobiao(String swLat,
			String swLng, String neLat, String neLng, String keyword)
			throws JclientException, IOException;

	/**
	 * Distance arrives here as an int, whereas getJiayouzhanBySousuo_map takes it as a String
	 * named jvli.
	 */
	public List<T_jiayouzhan> getJiayouzhanBySousuo(String jingdu,
			String weidu, int juli) throws JclientException, IOException;

	/**
	 * The city's position, the orders of distance, rating and price, the sort key, the paging
	 * offset, the user's position and the station types.
	 */
	public List<T_jiayouzhan> getJiayouzhanOrderByJvliAndPingjiaAndJiageAndMycull(
			String cityLat, String cityLng, String jvliOrder, String pingjiaOrder, String jiageOrder,
			String sortKey, int pageIndex, String myLat, String myLng,
			String types) throws JclientException, IOException;

	/**
	 * The overload below takes the same userId and lenght but no type.
	 */
	public List<T_jiayouzhan> getZuijinJiayouzhanUserId(String userId,
			int lenght, String type) throws JclientException, IOException;

	public List<T_jiayouzhan> getZuijinJiayouzhanUserId(String userId,
			int lenght) throws JclientException, IOException;

	public List<T_zuijin> recommendStationByUserId(String lat, String lng,
			String types, String userId) throws JclientException, IOException;

	public T_YouZhanXiangQing getYouzhanXiangQingById(String id)
			throws JclientException, IOException;

	public List<T_pingjia> getPingjiaByJiayouzhanId(String id)
			throws JclientException, IOException;

	public String getPingjiaCountById(String id) throws JclientException,
			IOException;

	public String addPingjia(T_pingjia pingjia) throws JclientException,
			IOException;

	public String addYouhuiByScanQRCode(String userId, String jiayouzhanId,
			String hd) throws JclientException, IOException;

	/**
	 * Shares its name with the coordinate search above, but searches by city code and keyword, one
	 * page at a time.
	 */
	public List<T_jiayouzhan> getJiayouzhanBySousuo(String cityCode, String keyword,
			int pageIndex, String types) throws JclientException,
			IOException;

	/**
	 * Paged form of getPingjiaByJiayouzhanId.
	 */
	public List<T_pingjia> getPingjiaByJiayouzhanIdFenye(String jiayouzhanId,
			int pageIndex) throws JclientException, IOException;

	public List<T_jiayouzhan> getJiayouzhanByWhere(String where, String lng)
			throws JclientException, IOException;

	public List<T_jiayouzhan> getJiayouzhanBySousuo_map(String jingdu,
			String weidu, String jvli, String cityId, String brand,
			String pageindex) throws JclientException, IOException;

	public List<T_jiayouzhan> getJiayouzhanBySousuo_map(String jingdu,
			String weidu, String jvli, String cityId, String brand,
			String pageindex, String userId) throws JclientException,
			IOException;

	/**
	 * Three-argument form of getJiayouzhanByWhere; the two-argument form takes where and lng
	 * instead.
	 */
	public List<T_jiayouzhan> getJiayouzhanByWhere(String cityCode, String keyword,
			String types) throws JclientException, IOException;

	public List<Map<String, String>> getZhanDianPingJiaHotKeys(
			String stationType) throws JclientException, IOException;
}
