/*
 * Plain data holder for one order in the popup; the setters fill the position, the total and the
 * order, and getOrder reads the order back.
 */
package cn.androiddevelop.cycleviewpager.lib;

import com.torrobex.bean.T_order;

/**
 * 首页弹出的未确认订单：第几个、共几个、订单
 */
public class OrderInfo {
	private int currentOrderNumber;
	private int orderNumber;
	private T_order order;

	public void setCurrentOrderNumber(int currentOrderNumber) {
		this.currentOrderNumber = currentOrderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public T_order getOrder() {
		return order;
	}

	public void setOrder(T_order order) {
		this.order = order;
	}
}
