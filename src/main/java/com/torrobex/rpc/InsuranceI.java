/*
 * Declares service calls: one lists a user's T_inshrance_youhui entries, and three each submit one
 * bean (T_renbao, T_tai or T_pinan) and return a String reply; all may throw JclientException or
 * IOException.
 */
package com.torrobex.rpc;

import com.torrobex.bean.T_inshrance_youhui;
import com.torrobex.bean.T_pinan;
import com.torrobex.bean.T_renbao;
import com.torrobex.bean.T_tai;

import java.io.IOException;
import java.util.List;

import jclient.JclientException;

public interface InsuranceI {

	public List<T_inshrance_youhui> getYouHuiBaoXianInfoByUserId(String userId)
			throws JclientException, IOException;

	public String addPlccUserInfo(T_renbao renbao) throws JclientException,
			IOException;

	public String addCplcUserInfo(T_tai tai) throws JclientException,
			IOException;

	public String addPingAnUserInfo(T_pinan pinan) throws JclientException,
			IOException;

}
