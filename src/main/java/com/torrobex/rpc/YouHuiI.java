/*
 * Declares service calls on T_youhui items for a user and station, T_huiyuanticket cards and
 * codes, reporting each outcome as a String, a list or a map; all may throw JclientException or
 * IOException.
 */
package com.torrobex.rpc;

import com.torrobex.bean.T_huiyuanticket;
import com.torrobex.bean.T_youhui;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jclient.JclientException;

public interface YouHuiI {
	public List<T_youhui> getYouHuiInfoByMoney(String zhandian_id, String user_id,
			String money) throws JclientException, IOException;

	public String qrCoupons(String user_id, String code)
			throws JclientException, IOException;

	public List<T_youhui> getYouhuiByUserId(String user_id, String flag,
			int pageIndex) throws JclientException, IOException;

	public String addCard(String cardPass, String cardNo, String user_id)
			throws JclientException, IOException;

	public List<T_huiyuanticket> getCardInfoByUserId(String user_id)
			throws JclientException, IOException;

	/**
	 * All eight arguments, money included, are Strings, and the answer comes back as a string map
	 * rather than a single String.
	 */
	public Map<String, String> isAllow(String zhandianId, String userId,
			String money, String couponId, String youpinId, String chepai, String sijiShouji, String payType)
			throws JclientException, IOException;

	public String getYouhuiCountUse(String userId, String zhandianId)
			throws JclientException, IOException;

	public List<Map<String, String>> getYouhuiByOrderCodeZhifu(String orderCode)
			throws JclientException, IOException;

	public String addVouchers(String code, String userId, String jiayouzhanId)
			throws JclientException, IOException;

	/**
	 * Paged like getYouhuiByUserId, but filtered by station id instead of flag.
	 */
	public List<T_youhui> getYouhuiByUserIdAndJiayouzhan(String userId,
			String jiayouzhanId, int pageIndex) throws JclientException,
			IOException;

}
