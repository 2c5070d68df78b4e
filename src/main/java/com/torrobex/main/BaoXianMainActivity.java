/*
 * Insurance menu screen: each of three rows opens its own insurance activity, and the back icon in
 * the title bar closes the screen. The activity itself is the click listener for all four views,
 * and onClick picks the action by view id.
 */
package com.torrobex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrobex.jiayouzhan.R;

/**
 * 保险首页
 *
 */
public class BaoXianMainActivity extends Activity implements View.OnClickListener{

	private TextView tv_item_title_name;
	private ImageView img_item_title_back;
	private LinearLayout ll_pingan_baoxian;//平安保险
	private LinearLayout ll_renbao_baoxian;//人保保险
	private LinearLayout ll_tai_baoxian;
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_baoxian_main);
		initTitle();
		// initVeiw must run before initClick, which registers listeners on the rows that initVeiw
		// looks up; initVeiw also sets the mContext that onClick uses.
		initVeiw();
		initClick();
	}

	private void initTitle() {
		tv_item_title_name = (TextView) findViewById(R.id.tv_item_title_name);
		tv_item_title_name.setText("保险");
		img_item_title_back = (ImageView) findViewById(R.id.img_item_title_back);
		img_item_title_back.setVisibility(View.VISIBLE);
	}

	private void initClick() {
		ll_pingan_baoxian.setOnClickListener(this);
		ll_renbao_baoxian.setOnClickListener(this);
		ll_tai_baoxian.setOnClickListener(this);
		img_item_title_back.setOnClickListener(this);
	}

	private void initVeiw() {
		mContext = this;
		ll_pingan_baoxian = (LinearLayout) findViewById(R.id.ll_pingan_baoxian);
		ll_renbao_baoxian = (LinearLayout) findViewById(R.id.ll_renbao_baoxian);
		ll_tai_baoxian = (LinearLayout) findViewById(R.id.ll_tai_baoxian);
	}

	@Override
	public void onClick(View v) {
		// Each row starts its activity with a new explicit intent and leaves this screen on the
		// back stack; only the back icon finishes it, and any other id is ignored.
		switch (v.getId()) {
		case R.id.ll_pingan_baoxian://平安保险
			Intent intent1 = new Intent(mContext,PingAnInsuranceActivity.class);
			startActivity(intent1);
			break;
			
		case R.id.ll_renbao_baoxian://人保保险
			Intent intent2 = new Intent(mContext,RenBaoInsuranceActivity.class);
			startActivity(intent2);
			break;
			
		case R.id.ll_tai_baoxian:
			Intent intent3 = new Intent(mContext,TaiInsuranceActivity.class);
			startActivity(intent3);
			break;

		case R.id.img_item_title_back:
			finish();
			break;	
		default:
			break;
		}
		
	}

}
