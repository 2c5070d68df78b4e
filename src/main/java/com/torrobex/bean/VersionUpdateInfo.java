/*
 * Bundles the values of a version comparison: local and server version codes, update content text,
 * an update indicator, an apk name and a boolean flag. Each version code is kept twice, once as
 * text and once as a double, and the setters never convert one into the other.
 */
package com.torrobex.bean;

public class VersionUpdateInfo {
	private String serverVersinContent; // 服务器版本内容信息
	/**
	 * isUpdate is kept as text, separate from the boolean flag, and nothing here ties the two
	 * together.
	 */
	private String isUpdate; // 是否需要更新
	private String verCodeNow;
	/**
	 * This field defaults to 0.0 and is not derived from verCodeNow, so callers must set both or
	 * the two can disagree.
	 */
	private double verCodeNowDouble;
	private String verCodeServer;
	private double verCodeServerDouble;
	private String apkName;
	private boolean flag;

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getServerVersinContent() {
		return serverVersinContent;
	}

	public void setServerVersinContent(String serverVersinContent) {
		this.serverVersinContent = serverVersinContent;
	}

	public String getVerCodeNow() {
		return verCodeNow;
	}

	public void setVerCodeNow(String verCodeNow) {
		this.verCodeNow = verCodeNow;
	}

	public double getVerCodeNowDouble() {
		return verCodeNowDouble;
	}

	public void setVerCodeNowDouble(double verCodeNowDouble) {
		this.verCodeNowDouble = verCodeNowDouble;
	}

	public String getVerCodeServer() {
		return verCodeServer;
	}

	public void setVerCodeServer(String verCodeServer) {
		this.verCodeServer = verCodeServer;
	}

	public double getVerCodeServerDouble() {
		return verCodeServerDouble;
	}

	public void setVerCodeServerDouble(double verCodeServerDouble) {
		this.verCodeServerDouble = verCodeServerDouble;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		// isUpdate and apkName are left out, so they do not appear in printed output.
		return "VersionUpdateInfo [serverVersinContent=" + serverVersinContent + ", verCodeNow=" + verCodeNow
				+ ", verCodeNowDouble=" + verCodeNowDouble + ", verCodeServer=" + verCodeServer
				+ ", verCodeServerDouble=" + verCodeServerDouble + ", flag=" + flag + "]";
	}

}
