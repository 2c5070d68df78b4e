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
	 * amount travels as a String; payType is boxed, so null can be passed.
	 */
	public Map<String, String> getPayRequest(Integer payType, String amount,
			String orderCode2, String userId) throws JclientException,
			IOException;

	public T_order getOrderByTop(String userId) throws JclientException,
			IOException;

	/**
	 * Takes only the trade number and money, unlike getPayRequest, which also needs payType and
	 * userId.
	 */
	public Map<String, String> getPayRequestParam_alipay(String out_trade_no,
			String money) throws JclientException, IOException;

	public Map<String, String> getPayRequest_Android(Integer payType,
			String amount, String orderCode, String key, String buyerId,
			String body) throws JclientException, IOException;

	public List<T_order> getAllordersByUserId(String userId, String extras,
			int pageIndex) throws JclientException, IOException;

	public T_order getOrderByOrderId(String orderId) throws JclientException,
			IOException;

	/**
	 * The time comes back as a String.
	 */
	public String getCurrentTime() throws JclientException, IOException;

	public String isChoujiang(String userId) throws JclientException,
			IOException;

	public List<T_jiayouzhan> getJiayouzhanJiluByUserId(String userId,
			int pageIndex) throws JclientException, IOException;

	public String addOrderDaifu(T_order_daifu order) throws JclientException,
			IOException;

	public SaomaZhifuObject getZhifuObjectInfo(String id, String userId)
			throws JclientException, IOException;

	/**
	 * Same result type as getZhifuObjectInfo, but looked up without a userId.
	 */
	public SaomaZhifuObject getZhifuObjectInfoDaifu(String id)
			throws JclientException, IOException;

	public List<Map<String, String>> getYouhuiexInfo(String orderCode,
			String userId) throws JclientException, IOException;
}
