/*
 * Screen for choosing the user's preferred oil grade. Shortly after creation it loads the current
 * grade and the full list over JSON-RPC, adds one clickable row per grade, and tracks the tapped
 * one in curpinhao_id and lastSelected; the save button sends that id to the server. Results are
 * posted as codes to handler, which closes the screen on success.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrobex.bean.T_youpin;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;

import java.io.IOException;
import java.util.List;

import jclient.JclientException;

@SuppressLint("NewApi")
public class OilsActivity extends Activity {

	private TextView curpinhao, baocun,lastSelected;

	private TextView tvTitleName;
	
	private ImageView imgTitleBack;
	
	private Handler mHandler;
	private String curpinhao_id;
	private LinearLayout content;
	
	private LinearLayout linearRootView;
	// 第一步：要访问的URL地址
	String url = "http://service.example:9900/jiayouzhan_web//app_user.jsonrpc";
	// 调用rpc创建一个代理对象
	jclient.CreateProxyObject factory = new jclient.CreateProxyObject();
	// 调用工厂方法创建对象
	UserI db = (UserI) factory.createObject(UserI.class, url);
	
	/**
	 * Codes: 1 is an IOException and 2 a JclientException from saving, 5 a saved grade (toast,
	 * then finish), 6 a reply other than "true".
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(OilsActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(OilsActivity.this, "服务器端数据库操作发生错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(OilsActivity.this, "网络不给力哦！",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(OilsActivity.this, "设置常用品号成功！",
						Toast.LENGTH_SHORT).show();
				finish();
				break;	
			case 6:
				Toast.makeText(OilsActivity.this, "设置常用品号失败！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.setyoupin);

		com.common.ActivityManager.addActivitys(OilsActivity.this);
		
		initTitle();

		curpinhao = (TextView) findViewById(R.id.curpinhao);
		baocun = (TextView) findViewById(R.id.baocun);
		content = (LinearLayout) findViewById(R.id.content);
		linearRootView = (LinearLayout) findViewById(R.id.linear_setyoupin_rootview);
		
		// 强制获取网络
		setNet();
		
		// 加载当前品号及全部品号
		mHandler = new Handler();
		// The Handler is created on the main thread, so this load runs there 10 ms later and may
		// touch views directly; a JclientException or IOException stops it without a message.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {

					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(OilsActivity.this);
					T_youpin youpin = db.getYoupinByUserId(sp.getString("t_user_id", "0"));
					curpinhao.setText(youpin.getName());
					// Starts as the user's saved grade, so saving without a tap resends the
					// current one.
					curpinhao_id = youpin.getId();
					
					List<T_youpin> list = db.getALLyoupin();
					LayoutInflater inflater = LayoutInflater.from(OilsActivity.this);
					for(int i = 0;i < list.size();i++)
					{
						// Inflated against linearRootView for its layout params but not attached;
						// content.addView adds it.
						final View convertView = inflater.inflate(R.layout.item_show_all_oils, linearRootView, false);
						final T_youpin yp = list.get(i);
						TextView youpin_textview = (TextView)convertView.findViewById(R.id.tv_item_show_oils_content);
						youpin_textview.setText(yp.getName());
						youpin_textview.setOnClickListener(new OnClickListener() {
							
							@Override
							@SuppressLint("ResourceAsColor")
							public void onClick(View v) {
								// A tap makes this grade the one baocun will save and moves the
								// highlight: the tapped row gets pinhao_bg and the previous row,
								// if any, goes back to white.
								curpinhao.setText(yp.getName());
								// 记录下品号的id
								curpinhao_id = yp.getId();							
								// 切换选中项的背景
								TextView tv = (TextView)v;
								tv.setBackgroundResource(R.color.pinhao_bg);
								if (lastSelected != null)
								{
									lastSelected.setBackgroundResource(R.color.white);
								}
								lastSelected = tv;									
							
							}
						});
						content.addView(convertView);
					}
				
					
				} catch (JclientException e) {
				} catch (IOException e) {
				}
			}
		}, 10);

	
		baocun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 设置常用品号
				try {
					
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(OilsActivity.this);
					// Called on the main thread inside the click; only the exact reply "true"
					// counts as success.
					String result = db.setYoupin(sp.getString("t_user_id","0"), curpinhao_id);
					if ("true".equals(result)) {

						Message msg = handler.obtainMessage(5, "flash");
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage(6, "flash");
						handler.sendMessage(msg);
					}
				
				} catch (JclientException e) {
					Message msg = handler.obtainMessage(2, "flash");
					handler.sendMessage(msg);
				} catch (IOException e) {
					Message msg = handler.obtainMessage(1, "flash");
					handler.sendMessage(msg);
				}
				
			}
		});

	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("常用品号");
		
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		// The back arrow in the shared title layout is shown here and closes the screen.
		imgTitleBack.setVisibility(View.VISIBLE);
		
		imgTitleBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OilsActivity.this.finish();
			}
		});
		
	}
	
	
	/**
	 *  设置开启网络的方法
	 */
    public void setNet(){

	// Replaces the thread policy with one that only logs disk and network access, which lets the
	// blocking RPC calls in this screen run on the main thread; the VM policy ends the process
	// when a leaked SQLite object is found.
	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	        .detectDiskReads()
	        .detectDiskWrites()
	        .detectNetwork() // or .detectAll() for all detectable problems
	        .penaltyLog()
	        .build());
	    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	        .detectLeakedSqlLiteObjects()
	        .penaltyLog()
	        .penaltyDeath()
	        .build());
    }
}
