/*
 * Grid adapter for the home-page function entries, built on the view-holder pattern. Each cell
 * shows its bean's icon and name. A small dot view is visible only at position TRADING_RECORD, and
 * only while showUnCheckOrder is true. setShowUnCheckOrder only stores the flag, so the caller
 * must refresh the grid before the dot changes.
 */
package com.torrobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrobex.function.FunctionBean;
import com.torrobex.jiayouzhan.R;

import java.util.List;

/**
 * 首页功能入口的网格，有未确认的订单时“交易记录”上显示红点
 */
public class FunctionAdapter extends BaseAdapter {
	/**
	 * The dot is tied to this fixed position, the fourth cell, so reordering the list would move
	 * it onto another function.
	 */
	private static final int TRADING_RECORD = 3;// 交易记录
	private Context context;
	private List<FunctionBean> list;
	private boolean showUnCheckOrder = false;

	public FunctionAdapter(Context context, List<FunctionBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setShowUnCheckOrder(boolean showUnCheckOrder) {
		this.showUnCheckOrder = showUnCheckOrder;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_function, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_item_function_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_function_name);
			holder.point = convertView.findViewById(R.id.view_item_function_point);
			// The holder rides on the view's tag, so recycled cells skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(list.get(position).getIcon());
		holder.name.setText(list.get(position).getName());
		// Set on every bind because a recycled cell may carry the dot from another position.
		holder.point.setVisibility(showUnCheckOrder && position == TRADING_RECORD ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		View point;
	}
}
