/*
 * Contact screen that shows a fixed phone number, chat account and website, and opens each with an
 * Intent when its text is tapped. onCreate sets the StrictMode policies, then initView binds the
 * title bar and fills the three TextViews, and then initEvent attaches the click handlers.
 * initEvent has to run after initView, because it uses the fields that initView assigns.
 */
package com.torrobex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ActivityManager;
import com.torrobex.jiayouzhan.R;

public class LianxiActivity extends Activity {

	// 三个常量，用来存储我们要用的信息
	private static final String PhoneNumber = "4000000000";
	private static final String QQ = "10000000000";
	private static final String Web = "www.fuelshop.example";
	private Context mContext;
	private TextView qq;
	private TextView url;
	private TextView dianhua;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lianxi);
		ActivityManager.addActivitys(this);
		mContext = LianxiActivity.this;
		setNet();
		initView();
		initEvent();
	}

	// 初始化监听
	private void initEvent() {
		dianhua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 步骤1：创建一个Intent对象
				try {
					// The toast appears before the call is attempted, so it shows even when the
					// call fails.
					Toast toast = Toast.makeText(mContext, "正在联系“油站通”客服", Toast.LENGTH_LONG);
					toast.show();
					Intent intent = new Intent();
					// 步骤2: 设置拨打电话的"动作"
					intent.setAction("android.intent.action.CALL");
					// ACTION_CALL dials at once rather than opening the dialer, and needs the
					// call-phone permission. Any exception, such as a SecurityException when that
					// permission is missing, ends in the permission toast.
					intent.setData(Uri.parse("tel:" + PhoneNumber));
					// 步骤3：运行Intent
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(LianxiActivity.this, "请开启相关的权限", Toast.LENGTH_LONG).show();
				}

			}
		});
		// QQ账号
		qq.setOnClickListener(new OnClickListener() {

			// 响应事件
			@Override
			public void onClick(View arg0) {
				// 跳转到qq对话界面

				Toast toast = Toast.makeText(mContext, "正在前往QQ客服", Toast.LENGTH_LONG);
				toast.show();// 显示Toast信息提示框

				// 通过ACTION_VIEW打开QQ会话
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + QQ + "&version=1&src_type=web&web_src=null"));
				// Only an app registered for the mqqwpa scheme can take this Intent; the QQ
				// constant is placed in its uin parameter.
				startActivity(in);// 打开QQ客户端

			}
		});
		// 官网
		url.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 显示Toast信息提示框
				Toast toast = Toast.makeText(mContext, "正在前往“油站通网”", Toast.LENGTH_LONG);
				toast.show();
				// 步骤1：创建一个Intent对象
				Intent intent = new Intent();
				// 2. setAction(Str) - 设置intent的操作
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://" + Web);
				// 3. setData(Uri) - 设置intent的数据
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}

	// activity在oncreat方法中 调用此方法
	public void setNet() {
		// On this thread, disk reads, disk writes and network access are logged as violations.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		// Leaked SQLite objects are logged and then kill the process, because penaltyDeath is set.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
	}

	// 定义控件，利于后期维护使用
	private void initView() {
		// 初始化title
		TextView tvTitle = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitle.setText("联系我们");
		// The back arrow is made visible and simply finishes this screen.
		ImageView imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 显示电话
		dianhua = (TextView) findViewById(R.id.dianhua);
		// Each TextView shows its constant, and initEvent reuses the same constants to build the
		// Intents.
		dianhua.setText(PhoneNumber);
		// 显示QQ
		qq = (TextView) findViewById(R.id.tv_lianxi_qq);
		qq.setText(QQ);
		url = (TextView) findViewById(R.id.url);
		url.setText(Web);
	}
}
