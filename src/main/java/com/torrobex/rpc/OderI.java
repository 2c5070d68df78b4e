package com.torrobex.rpc;

import com.torrobex.bean.SaomaZhifuObject;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.bean.T_order;
import com.torrobex.bean.T_order_daifu;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jclient.JclientException;

/**
 * Remote order and payment calls; all can throw JclientException or IOException.
 */
public interface OderI {
	public String addOrder(T_order order) throws JclientException, IOException;

	/**
	 * fen is the amount in fen (boxed, so null can be passed); body names the payment.
	 */
	public Map<String, String> getPayRequest(Integer fen, String body,
			String tradeNo, String ip) throws JclientException,
			IOException;

	public T_order getOrderByTop(String userId) throws JclientException,
			IOException;

	/**
	 * Takes only the order as JSON and whether it is paid for another user ("1") or not ("0"),
	 * unlike getPayRequest, which also needs the amount and the IP address.
	 */
	public Map<String, String> getPayRequestParam_alipay(String orderJson,
			String isDaifu) throws JclientException, IOException;

	public Map<String, String> getPayRequest_Android(Integer fen,
			String subject, String orderCode, String ip, String orderJson,
			String isDaifu) throws JclientException, IOException;

	public List<T_order> getAllordersByUserId(String userId, String extras,
			int pageIndex) throws JclientException, IOException;

	public T_order getOrderByOrderId(String orderId) throws JclientException,
			IOException;

	/**
	 * The time comes back as a String.
	 */
	public String getCurrentTime() throws JclientException, IOException;

	public String isChoujiang(String orderCode) throws JclientException,
			IOException;

	public List<T_jiayouzhan> getJiayouzhanJiluByUserId(String userId,
			int pageIndex) throws JclientException, IOException;

	public String addOrderDaifu(T_order_daifu order) throws JclientException,
			IOException;

	public SaomaZhifuObject getZhifuObjectInfo(String userId, String oilerId)
			throws JclientException, IOException;

	/**
	 * Same result type as getZhifuObjectInfo, but looked up without an oiler id.
	 */
	public SaomaZhifuObject getZhifuObjectInfoDaifu(String userId)
			throws JclientException, IOException;

	public List<Map<String, String>> getYouhuiexInfo(String userId,
			String productName) throws JclientException, IOException;
}
