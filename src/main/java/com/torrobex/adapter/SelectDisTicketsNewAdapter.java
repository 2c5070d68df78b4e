/*
 * Single-select ticket list that reuses the shared Row layout. selectPosition records the one
 * checked row, -1 meaning none, and getSelectPosition exposes it. Checking a box stores that
 * position and redraws the list so every other row unchecks; unchecking the box clears the choice.
 */
package com.torrobex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.torrobex.bean.T_youhui;

import java.util.List;

/**
 * 支付页的可用电子券列表，只能选中一张
 */
public class SelectDisTicketsNewAdapter extends BaseAdapter {

	private Activity context;
	private List<T_youhui> list;
	private int selectPosition = -1;// 选中的位置，-1 表示没有选中

	public SelectDisTicketsNewAdapter(Activity context, List<T_youhui> list) {
		this.context = context;
		this.list = list;
	}

	public int getSelectPosition() {
		return selectPosition;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.create(context, parent);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.show(list.get(position));
		// Detach the old listener before setChecked; otherwise binding a recycled row would fire
		// it and change selectPosition for the wrong row.
		holder.cbToUse.setOnCheckedChangeListener(null);
		holder.cbToUse.setChecked(position == selectPosition);
		// 勾选一张时记下它的位置，其余的取消
		holder.cbToUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking row 2 while row 0 is chosen stores 2, and the redraw then unchecks row
				// 0 with its listener detached, so the 2 survives.
				selectPosition = isChecked ? position : -1;
				// The full redraw is what unchecks the previously selected row.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public final class ViewHolder extends SelectDisTicketsAdapter.Row {
	}
}
