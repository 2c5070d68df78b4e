package com.torrobex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torrobex.bean.T_youhui;
import com.torrobex.jiayouzhan.R;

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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_discount_ticket, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_select_ticket_name);
			holder.tvJine = (TextView) convertView.findViewById(R.id.tv_item_select_ticket_jine);
			holder.tvTiaojian = (TextView) convertView.findViewById(R.id.tv_item_select_ticket_tiaojian);
			holder.cbToUse = (CheckBox) convertView.findViewById(R.id.cb_item_select_ticket);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T_youhui ticket = list.get(position);
		holder.id = ticket.getId();
		holder.youhui_id = ticket.getYouhui_id();
		holder.jine = ticket.getJine();
		SelectDisTicketsAdapter.showTicket(ticket, holder.tvName, holder.tvJine, holder.tvTiaojian);
		holder.cbToUse.setOnCheckedChangeListener(null);
		holder.cbToUse.setChecked(position == selectPosition);
		// 勾选一张时记下它的位置，其余的取消
		holder.cbToUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectPosition = isChecked ? position : -1;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView tvName, tvJine, tvTiaojian;
		public CheckBox cbToUse;
		public String id;// 用户电子券id
		public String youhui_id;// 电子券id
		public String jine;// 面值
	}
}
