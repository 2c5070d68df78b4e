/*
 * Shows the user's electronic card balance, fetched over JSON-RPC on a background thread. onCreate
 * binds the view, reads the stored user id and creates MyHandler, then starts MyDianZiKaRunnable.
 * The runnable calls getCardInfoByUserId and posts one message code for each outcome: a non-empty
 * result, an empty result, a remote error or an I/O error. MyHandler runs on the UI thread and
 * turns each code into the first card's amount, a "0.00" balance, or a toast. initView must run
 * before the thread starts so that userId and myHandler are already set.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.torrobex.bean.T_huiyuanticket;
import com.torrobex.constant.BaseActivity;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.YouHuiI;

import java.io.IOException;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

public class DianZiKaActivity extends BaseActivity {
	/**
	 * Message codes shared by the worker runnable and MyHandler; each value selects exactly one
	 * branch in handleMessage.
	 */
	private static final int Load_Card_Info_Money = 10001;
	private static final int Load_Card_Info_Money_Kong = 20001;
	private static final int Err_DataBase_Content = 30001;
	private static final int Err_Net = 30002;
	private MyHandler myHandler = null;

	private TextView tv_dianzika_money;

	private SharedPreferences mSharedPreferences;
	private Context mContext;

	private String userId;// 用户ID

	/** 以下开启远程调用模块 */
	String url_card = "http://service.fuelapp.example:9900/jiayouzhan_web//fuelapp_youhui.jsonrpc";
	CreateProxyObject factory_card = new CreateProxyObject();
	/**
	 * The proxy is created with the activity instance, so every call on db_card goes to the
	 * service at url_card.
	 */
	YouHuiI db_card = (YouHuiI) factory_card.createObject(YouHuiI.class, url_card);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示程序的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 为当前窗口指定布局
		setContentView(R.layout.activity_dianzika);

		// 为初始化控件做淮备
		initView();

		new Thread(new MyDianZiKaRunnable()).start();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		mContext = this;

		// 获取SharedPreferences对象 获得ID
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// 通过get方法将数据取出来
		userId = mSharedPreferences.getString("t_user_id", "0");

		tv_dianzika_money = (TextView) findViewById(R.id.tv_dianzika_money);

		// Created here during onCreate, so the handler is bound to the main looper and
		// handleMessage may touch views.
		myHandler = new MyHandler();
		tv_dianzika_money = (TextView)findViewById(R.id.tv_dianzika_money);
		
	}

	private class MyDianZiKaRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// Runs off the UI thread; results travel only by message, and the text view is
				// changed solely inside MyHandler.
				List<T_huiyuanticket> list = db_card.getCardInfoByUserId(userId);
				if (list.size() > 0) {
					Message msg = new Message();
					msg.what = Load_Card_Info_Money;
					msg.obj = list;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(Load_Card_Info_Money_Kong);
				}
			} catch (JclientException e) {
				e.printStackTrace();
				// A JclientException maps to the remote-server-error toast, while an IOException
				// maps to the no-network toast.
				myHandler.sendEmptyMessage(Err_DataBase_Content);
			} catch (IOException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(Err_Net);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Load_Card_Info_Money:
				List<T_huiyuanticket> list = (List<T_huiyuanticket>) msg.obj;
				// Only the first record's amount is shown, even when the list holds several cards.
				tv_dianzika_money.setText(list.get(0).getAmount());
				break;
			case Load_Card_Info_Money_Kong:
				tv_dianzika_money.setText("0.00");
				break;
			case Err_DataBase_Content:
				Toast.makeText(mContext, "远程服务器错误", Toast.LENGTH_LONG).show();
				break;
			case Err_Net:
				Toast.makeText(mContext, "没连接网络", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	}
}
