package com.torrobex.rpc;

import com.torrobex.bean.T_YouZhanXiangQing;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.bean.T_pingjia;
import com.torrobex.bean.T_zuijin;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jclient.JclientException;

/**
 * Remote station queries; coordinates travel as Strings and every call can throw JclientException
 * or IOException.
 */
public interface JiayouZhanI {

	public List<T_jiayouzhan> getJiayouzhanOrderByJvliAndPingjiaAndJiage(
			String lng, String lat, String cityId, String brand, String sort,
			String money, int zhanname) throws JclientException, IOException;

	/**
	 * Same filters as the overload above, plus userId.
	 */
	public List<T_jiayouzhan> getJiayouzhanOrderByJvliAndPingjiaAndJiage(
			String lng, String lat, String cityId, String brand, String sort,
			String money, int zhanname, String userId) throws JclientException,
			IOException;

	public List<T_jiayouzhan> getJiayouzhanOrderByJvliAndPingjia(String lng,
			String lat, String cityId, String brand, int zhanname)
			throws JclientException, IOException;

	public List<T_jiayouzhan> getJiayouzhanByZuobiao(String jingdu,
			String weidu, String cityId, String brand, String sort)
			throws JclientException, IOException;

	/**
	 * juli is an int here, while the _map variants take jvli as a String.
	 */
	public List<T_jiayouzhan> getJiayouzhanBySousuo(String jingdu,
			String weidu, int juli) throws JclientException, IOException;

	/**
	 * Widest variant: adds userId, jingyouId and brandId to the filter set.
	 */
	public List<T_jiayouzhan> getJiayouzhanOrderByJvliAndPingjiaAndJiageAndMycull(
			String lng, String lat, String cityId, String brand, String sort,
			String money, int zhanname, String userId, String jingyouId,
			String brandId) throws JclientException, IOException;

	/**
	 * lenght is passed through as named; the overload below has no type argument.
	 */
	public List<T_jiayouzhan> getZuijinJiayouzhanUserId(String userId,
			int lenght, String type) throws JclientException, IOException;

	public List<T_jiayouzhan> getZuijinJiayouzhanUserId(String userId,
			int lenght) throws JclientException, IOException;

	public List<T_zuijin> recommendStationByUserId(String userId, String lng,
			String lat, String brand) throws JclientException, IOException;

	public T_YouZhanXiangQing getYouzhanXiangQingById(String id)
			throws JclientException, IOException;

	public List<T_pingjia> getPingjiaByJiayouzhanId(String id)
			throws JclientException, IOException;

	/**
	 * Returns the count as a String, not a number.
	 */
	public String getPingjiaCountById(String id) throws JclientException,
			IOException;

	public String addPingjia(T_pingjia pingjia) throws JclientException,
			IOException;

	public String addYouhuiByScanQRCode(String userId, String yhmId,
			String zhandId) throws JclientException, IOException;

	public List<T_jiayouzhan> getJiayouzhanBySousuo(String lng, String lat,
			int juli, String jiayouzhanName) throws JclientException,
			IOException;

	/**
	 * Paged form of getPingjiaByJiayouzhanId; only the page index is given, with no page size.
	 */
	public List<T_pingjia> getPingjiaByJiayouzhanIdFenye(String jiayouzhanId,
			int pageIndex) throws JclientException, IOException;

	/**
	 * where is a String handed to the remote side as given.
	 */
	public List<T_jiayouzhan> getJiayouzhanByWhere(String where, String lng)
			throws JclientException, IOException;

	public List<T_jiayouzhan> getJiayouzhanBySousuo_map(String jingdu,
			String weidu, String jvli, String cityId, String brand,
			String pageindex) throws JclientException, IOException;

	public List<T_jiayouzhan> getJiayouzhanBySousuo_map(String jingdu,
			String weidu, String jvli, String cityId, String brand,
			String pageindex, String userId) throws JclientException,
			IOException;

	public List<T_jiayouzhan> getJiayouzhanByWhere(String where, String lng,
			String userId) throws JclientException, IOException;

	public List<Map<String, String>> getZhanDianPingJiaHotKeys(
			String jiayouzhanId) throws JclientException, IOException;
}
