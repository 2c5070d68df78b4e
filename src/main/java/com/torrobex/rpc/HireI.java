package com.torrobex.rpc;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jclient.JclientException;

/**
 * Remote withdrawal calls; each may fail with JclientException or IOException.
 */
public interface HireI {
	public String setWithdrawAsk(String userId, String money)
			throws JclientException, IOException;

	/**
	 * pagesize travels as a String, but pageIndex is an int.
	 */
	public List<Map<String, String>> getWithdrawHistory(String userId,
			String pagesize, int pageIndex) throws JclientException,
			IOException;

	public Map<String, String> getHireAndWithdrawData(String userId)
			throws JclientException, IOException;

}
