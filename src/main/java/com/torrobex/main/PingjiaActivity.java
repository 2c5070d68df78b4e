/*
 * Lets the user rate a station and write a review, then posts both to the station service. The
 * station id and order code come from intent extras, and the rating bar listener keeps the latest
 * rating in ratingtemp. Submitting requires a non-zero rating and non-blank text, then shows a
 * progress dialog and starts a worker thread. The worker builds a T_pingjia, calls addPingjia and
 * reports back through MyHandler with code 1, 2, 6 or 7. The handler closes the dialog first and
 * finishes the activity only on success.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ActivityManager;
import com.torrobex.bean.T_pingjia;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.JiayouZhanI;

import java.io.IOException;

import jclient.CreateProxyObject;
import jclient.JclientException;

@SuppressLint("ShowToast")
public class PingjiaActivity extends Activity {
	private ImageView imgTitleBack;
	private TextView tvTitleName;
	private RatingBar mRatingBar;
	/**
	 * Zero means no star has been chosen; submitEvaluateInfos refuses to send while it stays 0.
	 */
	private float ratingtemp = 0.0F;
	private Context mContext;
	private MyHandler myHandler;
	private TextView tvSubmit;
	private EditText content;
	ProgressDialog mProgressDialog = null;
	private SharedPreferences sp = null;
	String jiayouzhan_id = "";
	String strEvaluateContent = "";
	String order_code = "";
	String url = "http://service.fuelapp.example:9900/jiayouzhan_web//fuelapp_jiayouzhan.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * The proxy is created at field initialisation, so it exists before onCreate runs.
	 */
	JiayouZhanI db = (JiayouZhanI) factory.createObject(JiayouZhanI.class, url);// 加油站数据库

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingjia);
		ActivityManager.addActivitys(this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		myHandler = new MyHandler();
		mContext = this;
		// The extras are read before initView, and initView must run before the listener lines
		// below, because it assigns mRatingBar and tvSubmit.
		initIntentData();
		initTitle();
		initView();

		mRatingBar.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());

		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitEvaluateInfos();

			}
		});

	}

	private void submitEvaluateInfos() {

		// An exact comparison works here because the rating bar reports 0 while no star is
		// selected.
		if (ratingtemp == 0.0f) {
			Toast.makeText(mContext, "请设置加油站星级", Toast.LENGTH_SHORT).show();
		} else {
			if ("".equals(content.getText().toString().trim())) {
				Toast.makeText(mContext, "请填写评价内容", Toast.LENGTH_SHORT).show();
			} else {
				openDialog();
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The user id is read on the worker thread and falls back to "0" when none
						// is stored.
						String t_user_id = sp.getString("t_user_id", "0");
						T_pingjia pingjia = new T_pingjia();
						pingjia.setContent(content.getText().toString().trim());
						pingjia.setJiayouzhan_id(jiayouzhan_id);
						pingjia.setUser_id(t_user_id);
						// The float is sent as text; for example, 3.5 stars becomes "3.5".
						pingjia.setXingji(ratingtemp + "");
						pingjia.setOrder_code(order_code);
						try {
							String result = db.addPingjia(pingjia);
							// Only the literal "true" counts as success; null or any other reply
							// posts code 2.
							if ("true".equals(result)) {
								myHandler.sendEmptyMessage(1);// 评论成功
							} else {
								myHandler.sendEmptyMessage(2);// 评论失败
							}
						} catch (JclientException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(6);// 远程数据库错误
						} catch (IOException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(7);// 服务器无响应
						}
					}
				}).start();
			}
		}
		
		
	}

	private void initTitle() {
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("评价");
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		content = (EditText) findViewById(R.id.content);
		if (!TextUtils.isEmpty(strEvaluateContent)) {
			content.setText(strEvaluateContent);
		}
		tvSubmit = (TextView) findViewById(R.id.tv_activity_evaluate_submit);
		mRatingBar = (RatingBar) findViewById(R.id.tv_activity_evaluate_grade);

	}

	/**
	 * 初始化传过来的信息
	 */
	private void initIntentData() {
		// Expects the launching intent to carry extras. A missing key leaves the corresponding
		// field null.
		jiayouzhan_id = getIntent().getExtras().getString("jiayouzhan_id");
		order_code = getIntent().getExtras().getString("order_code");
	}

	private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// Records every change, whether it came from the user or from code.
			ratingtemp = rating;
		}
	}

	@SuppressLint("HandlerLeak") 
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissing before the switch means every code, including unknown ones, clears the
			// progress dialog.
			closeDialog();
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
				PingjiaActivity.this.finish();
				break;
			case 2:
				Toast.makeText(mContext, "评论失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(mContext, "远程数据库错误", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(mContext, "服务器无响应", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}

	public void openDialog() {
		// Each call builds a new dialog, and closeDialog dismisses only the most recent one.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍后...");
		mProgressDialog.setIndeterminate(true);
		// The user can cancel the dialog, but the worker keeps running and its result still
		// reaches the handler.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

	}

	public void closeDialog() {
		// The null check covers a message that arrives before any dialog has been opened.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

	}
}
