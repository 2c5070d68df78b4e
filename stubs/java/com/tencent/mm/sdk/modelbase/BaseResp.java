/*
 * Stand-in for the WeChat SDK (billing; see WXAPIFactory): WeChat's answer to a request.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	/** The kind of request answered (5: pay). */
	public int getType() {
		return type;
	}

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_COMM = -1;
		public static final int ERR_USER_CANCEL = -2;
	}
}
