/*
 * Stand-in for the WeChat SDK (billing; see WXAPIFactory): a request handed to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** The kind of request (5: pay). */
	public abstract int getType();
}
