/*
 * Multi-select list of discount tickets. Selection lives in the static isSelected map keyed by
 * list position. init rebuilds the map with every position false, and getView only reads it, so
 * this adapter itself never marks a ticket as selected. The nested Row holds one ticket row's
 * views and ids and is shared with the single-select adapter. ViewHolder adds the type, discount
 * and minimum spend so they can be read back from the row's tag.
 */
package com.torrobex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.MyUtil;
import com.torrobex.bean.T_youhui;
import com.torrobex.jiayouzhan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择电子券列表，可多选，选中状态按数据位置保存
 */
public class SelectDisTicketsAdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares one map, and any adapter's init wipes the selection of the
	 * others.
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();// 各条目是否选中
	private Activity context;
	private List<T_youhui> list;

	public SelectDisTicketsAdapter(Activity context, List<T_youhui> list) {
		this.context = context;
		init(list);
	}

	/** 换数据并清空选中状态 */
	public void init(List<T_youhui> list) {
		this.list = list;
		isSelected.clear();
		// Positions 0..size-1 are set to false, so every row in range has an entry; an empty list
		// leaves the map empty.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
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
			convertView = holder.create(context, parent);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T_youhui ticket = list.get(position);
		holder.show(ticket);
		// Refreshed on each bind so that a recycled row reports the ticket it now shows.
		holder.type = ticket.getYouhui_type();
		holder.zhekou = ticket.getZhekou();
		holder.xiaxian = ticket.getTiaojian_min();
		// Boolean.TRUE.equals treats a missing key as unchecked instead of failing on null.
		holder.cbToUse.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}

	/** 两个电子券列表共用的一行：券名、面值(折扣券显示折数)、使用条件和期限、勾选框 */
	public static class Row {
		public TextView tvName, tvJine, tvTiaojian;
		public CheckBox cbToUse;
		public String id;// 用户电子券id
		public String youhui_id;// 电子券id
		public String jine;// 面值

		/**
		 * Inflates one row, caches its four views and stores this Row as the view's tag, which
		 * getView later casts back to its holder type.
		 */
		View create(Activity context, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_select_discount_ticket, parent, false);
			tvName = (TextView) view.findViewById(R.id.tv_item_select_ticket_name);
			tvJine = (TextView) view.findViewById(R.id.tv_item_select_ticket_jine);
			tvTiaojian = (TextView) view.findViewById(R.id.tv_item_select_ticket_tiaojian);
			cbToUse = (CheckBox) view.findViewById(R.id.cb_item_select_ticket);
			view.setTag(this);
			return view;
		}

		void show(T_youhui ticket) {
			id = ticket.getId();
			youhui_id = ticket.getYouhui_id();
			jine = ticket.getJine();
			tvName.setText(ticket.getYouhui_name());
			if ("1".equals(ticket.getYouhui_type())) {
				// Type "1" shows the rate times ten: zhekou "0.5" shows "5.0折". Text that is not a
				// number throws NumberFormatException here.
				tvJine.setText(Double.parseDouble(ticket.getZhekou()) * 10 + "折");
			} else {
				tvJine.setText(ticket.getJine() + "元");
			}
			// The end date is a millisecond string that MyUtil.toDate turns into yyyy-MM-dd; text
			// that is not a number is shown unchanged.
			tvTiaojian.setText("满" + ticket.getTiaojian_min() + "元使用，至" + MyUtil.toDate(ticket.getEdate()));
		}
	}

	public final class ViewHolder extends Row {
		public String type;// 0 定额 1 折扣
		public String zhekou;// 折扣
		public String xiaxian;// 消费下限
	}
}
