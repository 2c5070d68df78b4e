/*
 * Shows one message's type label and content from the intent extras. When the state extra is "0",
 * it also marks the message read on the server through a MessageI JSON-RPC proxy. The proxy is
 * built when the activity object is created. The marking call runs on a background thread, and its
 * result is never reported back to the screen.
 */
package com.torrobex.main;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ActivityManager;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.MessageI;

import java.io.IOException;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 一条消息：显示类型和内容，未读的标为已读
 */
public class MessgeActivity extends Activity {

	String url = "http://api.fuelapp.example:9900/jiayouzhan_web//app_message.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	MessageI db = (MessageI) factory.createObject(MessageI.class, url);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_messge);
		ActivityManager.addActivitys(this);
		initTitle();

		// Reads the type_show, content, state and id extras; a missing type or content string
		// shows as empty text.
		Bundle bu = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_activity_messge_type)).setText(bu.getString("type_show"));
		((TextView) findViewById(R.id.tv_activity_messge_content)).setText(bu.getString("content"));

		// 未读消息标为已读
		if ("0".equals(bu.getString("state"))) {
			final String id = bu.getString("id");
			// Read on the main thread before the worker starts; it defaults to an empty string
			// when no user is stored.
			final String userId = PreferenceManager.getDefaultSharedPreferences(this).getString("t_user_id", "");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// "1" is the read state. Network and server errors are only printed, so
						// the message can stay unread on the server.
						db.setMessageState(id, "1", userId);
					} catch (JclientException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void initTitle() {
		TextView tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("消息详情");
		ImageView imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
