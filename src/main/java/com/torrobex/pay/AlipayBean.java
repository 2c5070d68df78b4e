/*
 * Holds Alipay settings, namely the notify URL, user id, private key, public key and app id, as a
 * plain bean with getters and setters and no checks.
 */
package com.torrobex.pay;

public class AlipayBean {
	/**
	 * Unlike the four fields below, which start as empty strings, this one starts as null.
	 */
	private String alipay_notify_url;
    private String alipayUserId = "";//支付宝id
    private String alipayPrivateKey = "";//支付宝私钥
    private String alipayPublicKey = "";//支付宝公钥
    private String alipayAppId = ""; //支付宝AppID
	public String getAlipay_notify_url() {
		return alipay_notify_url;
	}
	public void setAlipay_notify_url(String alipay_notify_url) {
		this.alipay_notify_url = alipay_notify_url;
	}
	public String getAlipayUserId() {
		return alipayUserId;
	}
	public void setAlipayUserId(String alipayUserId) {
		this.alipayUserId = alipayUserId;
	}
	public String getAlipayPrivateKey() {
		return alipayPrivateKey;
	}
	public void setAlipayPrivateKey(String alipayPrivateKey) {
		this.alipayPrivateKey = alipayPrivateKey;
	}
	public String getAlipayPublicKey() {
		return alipayPublicKey;
	}
	public void setAlipayPublicKey(String alipayPublicKey) {
		this.alipayPublicKey = alipayPublicKey;
	}
	public String getAlipayAppId() {
		return alipayAppId;
	}
	public void setAlipayAppId(String alipayAppId) {
		this.alipayAppId = alipayAppId;
	}
	@Override
	public String toString() {
		return "AlipayBean [alipay_notify_url=" + alipay_notify_url
				+ ", alipayUserId=" + alipayUserId + ", alipayPrivateKey="
				+ alipayPrivateKey + ", alipayPublicKey=" + alipayPublicKey
				+ ", alipayAppId=" + alipayAppId + "]";
	}
    
}
