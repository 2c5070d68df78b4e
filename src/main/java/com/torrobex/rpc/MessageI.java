/*
 * Declares service calls for a user's messages: a count returned as a String, one page of
 * T_message filtered by state, and setting one message's state; each may throw JclientException or
 * IOException.
 */
package com.torrobex.rpc;

import com.torrobex.bean.T_message;

import java.io.IOException;
import java.util.List;

import jclient.JclientException;

public interface MessageI {

	public String getMessagecount(String userId) throws JclientException,
			IOException;

	/**
	 * state picks the unread (0) or the read (1) messages.
	 */
	public List<T_message> getMessagesByUserId(String userId, int pageIndex,
			int state) throws JclientException, IOException;

	public String setMessageState(String messageId, String state, String userId)
			throws JclientException, IOException;
}
