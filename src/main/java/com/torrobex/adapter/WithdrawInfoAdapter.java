/*
 * Backs an AdapterView with one row per map in the given list, each row showing a status label, a
 * signed money amount and a formatted time. The constructor turns the state code into one label
 * and one sign prefix, and every row shares them. getView binds these into recycled row views
 * through a ViewHolder kept in each view's tag.
 */
package com.torrobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.HelpUtils;
import com.torrobex.jiayouzhan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WithdrawInfoAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list reference rather than a copy. Changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	Context context = null;
	String state = "";
	private String minus = "";
	private String strNotice = "";
	public WithdrawInfoAdapter(List<Map<String, String>> list,Context context,String state){
		this.list = list;
		this.context = context;
		this.state = state;
		// Only "0" and "1" are recognised. Any other code, null included, leaves minus and
		// strNotice empty, so every row shows a bare amount and a blank label. For "0", the minus
		// sign goes in front of whatever HelpUtils.setTwoPDouble returns.
		if("0".equals(state)){
			minus = "-";
			strNotice = State_Checking;
		}else if("1".equals(state)){
			minus = "";
			strNotice = State_Withdrawed;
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
		// The position doubles as the id, so a row's id changes when rows before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflate and look up the three TextViews only for a fresh row. A recycled row gets its
		// holder back from the tag set here.
		if(null == convertView){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_content, null);
			viewHolder.tvState = (TextView)convertView.findViewById(R.id.tv_item_withdraw_content_notice);
			viewHolder.tvMoney = (TextView)convertView.findViewById(R.id.tv_item_withdraw_content_money);
			viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tv_item_withdraw_content_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.tvState.setText(strNotice);
		viewHolder.tvMoney.setText(minus+HelpUtils.setTwoPDouble(list.get(position).get("money")));
		// Each map needs a "ctime" entry that parses as a long. A missing or non-numeric value
		// makes Long.parseLong throw NumberFormatException.
		viewHolder.tvTime.setText(HelpUtils.getDefinedTime(Long.parseLong(list.get(position).get("ctime")),HelpUtils.definedTimeBackSlash));
		return convertView;
	}
	/**
	 * Caches one row's three TextViews so that rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tvState,tvMoney,tvTime;
	}
	/**
	 * 正在审核
	 */
	private static final String State_Checking = "正在审核";
	/**
	 * 用户提现
	 */
	private static final String State_Withdrawed = "用户提现";
	
}
