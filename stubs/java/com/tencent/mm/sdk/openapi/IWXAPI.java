/*
 * Stand-in for the WeChat SDK (billing; see WXAPIFactory): the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Hands the request to WeChat; true when WeChat took it. */
	boolean sendReq(BaseReq req);

	/** Passes WeChat's answer carried by the intent to the handler; false if it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
