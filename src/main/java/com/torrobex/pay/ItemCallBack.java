package com.torrobex.pay;

public interface ItemCallBack <V>{
	/*
	 *选择任意一个item
	 *@item:选择的是哪一个;
	 */
	public boolean onSelected(V item);
	/*
	 *取消
	 * 选择任意一个item
	 *@item:选择的是哪一个;
	 */
	public void unSelected(V item);
	
	
}
