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
	 * state is "0" for withdrawals under review, "1" for those paid out; pageIndex is an int.
	 */
	public List<Map<String, String>> getWithdrawHistory(String userId,
			String state, int pageIndex) throws JclientException,
			IOException;

	public Map<String, String> getHireAndWithdrawData(String userId)
			throws JclientException, IOException;

}
