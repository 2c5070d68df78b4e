/*
 * Bundles one T_jiayouzhan with a list of T_product and a list of T_pingjia, each exposed through
 * a getter and setter.
 */
package com.torrobex.bean;

import java.util.List;

public class T_YouZhanXiangQing {

	/**
	 * Calls jiayouzhan.toString() directly, so jiayouzhan must be set first or a
	 * NullPointerException is thrown. The two lists may be null; they then print as null.
	 */
	@Override
	public String toString() {
		return "T_YouZhanXiangQing [jiayouzhan=" + jiayouzhan.toString() + ", pList=" + pList
				+ ", pjList=" + pjList + "]";
	}
	
	public T_jiayouzhan getJiayouzhan() {
		return jiayouzhan;
	}
	public void setJiayouzhan(T_jiayouzhan jiayouzhan) {
		this.jiayouzhan = jiayouzhan;
	}
	public List<T_product> getPList() {
		return pList;
	}
	public void setPList(List<T_product> pList) {
		this.pList = pList;
	}
	public List<T_pingjia> getPjList() {
		return pjList;
	}
	public void setPjList(List<T_pingjia> pjList) {
		this.pjList = pjList;
	}
    private T_jiayouzhan jiayouzhan;
    private List<T_product> pList;
    private List<T_pingjia> pjList;
}
