/*
 * Adapter for a station's price strip. Each cell shows one product's name and its price, followed
 * by the unit string given at construction.
 */
package com.torrobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrobex.bean.T_product;
import com.torrobex.jiayouzhan.R;

import java.util.List;

/**
 * 站点详情的价格条：每格一个油品（洗车站为车型）和它的价格、单位
 */
public class StationInfoPriceListAdapter extends BaseAdapter {
	private List<T_product> list;
	private LayoutInflater inflater;
	private String unit;

	public StationInfoPriceListAdapter(List<T_product> list, Context ctx, String unit, boolean isWashStation) {
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
		// 洗车站的格子也是名称（车型）和价格，只是单位不同，由 unit 带来
		this.unit = unit;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so the strip renders empty instead of throwing.
		return list == null ? 0 : list.size();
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
		// Recycled without a holder, so both TextViews are looked up again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_station_info_price, parent, false);
		}
		T_product product = list.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_station_info_price_name);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_item_station_info_price_price);
		tvName.setText(product.getName());
		// The unit is appended as is: price "7.5" with unit "元/升" shows "7.5元/升".
		tvPrice.setText(product.getPrice() + unit);
		return convertView;
	}
}
