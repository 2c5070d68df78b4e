/*
 * Distinct int constants 1, 2 and 3 named for toast, callback and cancel-notify messages.
 */
package com.torrobex.share;

public class ShareManger {
	public static final int MSG_TOAST = 1;

	public static final int MSG_ACTION_CCALLBACK = 2;
	
	public static final int MSG_CANCEL_NOTIFY = 3;
}
