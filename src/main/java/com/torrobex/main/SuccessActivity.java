/*
 * Confirms a successful submission and sends both its confirm button and its title back arrow to
 * PerfectSelfInfoActivity, then closes itself. onCreate finds the title views, then the button,
 * and only then attaches this as the listener, since initOnclick needs both views already found.
 */
package com.torrobex.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrobex.constant.BaseActivity;
import com.torrobex.jiayouzhan.R;

public class SuccessActivity extends BaseActivity implements OnClickListener{
	
	private Context mContext;
	private Button btn_success_commit; // 确定按钮
	private TextView tiele;// 标题
	private ImageView imgBack;// 返回按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because the platform rejects window features added
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_success);
		initTitle();
		initView();
		initOnclick();
	}
	/**
	 * 初始化点击事件
	 */
	private void initOnclick() {
		btn_success_commit.setOnClickListener(this);
		imgBack.setOnClickListener(this);

	}
	/**
	 * 初始化title
	 */
	private void initTitle() {
		tiele = (TextView) findViewById(R.id.tv_item_title_name);
		tiele.setText("提交成功");

		imgBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgBack.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// mContext is set here, so it is available once initView has run, which happens before any
		// click can arrive.
		mContext = this;
		btn_success_commit = (Button) findViewById(R.id.btn_success_commit);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_success_commit:

			intent = new Intent(mContext, PerfectSelfInfoActivity.class);
			// With CLEAR_TOP, an existing PerfectSelfInfoActivity in the task has the activities
			// above it cleared, instead of a second copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);// 跳转到完善信息页面

			this.finish();// 关闭当前页面
			break;

		case R.id.img_item_title_back:

			// The back arrow takes the same path as the confirm button rather than returning to
			// the previous screen.
			intent = new Intent(mContext, PerfectSelfInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);// 跳转到完善信息页面

			this.finish();// 关闭当前页面
			break;
		default:
			break;
		}
		
	}

   

}
