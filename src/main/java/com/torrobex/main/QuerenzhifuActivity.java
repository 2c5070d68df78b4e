/*
 * Shows one order before payment: its code, the station name and the saved login name, with a
 * button that opens Jiaoyi_xiangqingActivity for the same order. onCreate reads the order id from
 * the launching intent and wires the back and continue buttons, then loadXiangqing fetches the
 * order through a remote proxy on the main thread.
 */
package com.torrobex.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ActivityManager;
import com.torrobex.bean.T_order;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.OderI;

import java.io.IOException;

import jclient.CreateProxyObject;
import jclient.JclientException;

public class QuerenzhifuActivity extends Activity {

	private TextView zhanghao, heshizhifu, jiayouzhan_name, bianhao;
	private String id;
	private Handler mHandler;
	String url = "http://rpc.example:9900/jiayouzhan_web//app_order.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	OderI db = (OderI) factory.createObject(OderI.class, url);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.querenzhifu);
		ActivityManager.addActivitys(this);
		// The launching intent must carry extras with "dingdan_id"; without extras getExtras
		// returns null and this line throws.
		id = this.getIntent().getExtras().getString("dingdan_id");
		bianhao = (TextView) findViewById(R.id.bianhao);
		jiayouzhan_name = (TextView) findViewById(R.id.tv_daifu_activity_oil_station_search);
		zhanghao = (TextView) findViewById(R.id.tv_edit_grxx_content_id);
		heshizhifu = (TextView) findViewById(R.id.heshizhifu);
		RelativeLayout goback = (RelativeLayout) findViewById(R.id.img_edit_grxx_title_back);
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		heshizhifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bu = new Bundle();
				bu.putString("id", id);
				// Both flags are passed as strings. Finishing afterwards means going back from the
				// details screen does not return here.
				bu.putString("mark", "false");
				bu.putString("titlemark", "true");
				Intent intent = new Intent();
				intent.setClass(QuerenzhifuActivity.this,
						Jiaoyi_xiangqingActivity.class);
				intent.putExtras(bu);
				startActivity(intent);
				finish();
			}
		});
		loadXiangqing();
	}

	/**
	 * Runs 100 ms after onCreate on a main-thread Handler. A null order or a remote exception
	 * leaves all three texts as laid out. The login name comes from the default preferences, or is
	 * "" if none was saved.
	 */
	private void loadXiangqing() {
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(QuerenzhifuActivity.this);
					T_order order = db.getOrderByOrderId(id);
					if (order != null) {
						bianhao.setText(order.getOrder_code());
						jiayouzhan_name.setText(order.getName());
						zhanghao.setText(sp.getString("login_name", ""));
					}
				} catch (JclientException e) {
				} catch (IOException e) {
				}
			}
		}, 100);
	}
}
