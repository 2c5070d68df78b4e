/*
 * Grid adapter that shows each amount's price text. The cell whose position equals the selected
 * index gets the highlight colour, and all the others get white. setSeclection only stores the
 * index, so the caller must refresh the grid, for example with notifyDataSetChanged, before the
 * change shows.
 */
package com.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrobex.bean.T_youpin_jine;
import com.torrobex.jiayouzhan.R;

import java.util.List;

/**
 * 常用金额表格，选中的金额高亮
 */
public class JineGridAdapter extends BaseAdapter {

	private Context context;
	private List<T_youpin_jine> list;
	/**
	 * Holds a list position, not an amount.
	 */
	private int selection = -1;// -1 表示没有选中

	public JineGridAdapter(Context context, List<T_youpin_jine> list) {
		this.context = context;
		this.list = list;
	}

	public void setSeclection(int position) {
		selection = position;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jine_grid, parent, false);
		}
		TextView tvJine = (TextView) convertView.findViewById(R.id.tv_item_jine_grid);
		tvJine.setText(list.get(position).getPrice());
		// Set on every bind because a recycled cell may still carry the highlight from another
		// position.
		tvJine.setBackgroundResource(position == selection ? R.color.button_yellow_line : R.color.white);
		return convertView;
	}
}
