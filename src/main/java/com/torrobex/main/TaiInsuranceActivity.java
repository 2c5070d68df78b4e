/*
 * Runs a car-insurance application form. On creation it reads the user id from default shared
 * preferences and starts a background thread that asks a JSON-RPC proxy for the user's insurance
 * coupons. Checkbox clicks turn the form's flags into 是/否 strings and pick the coupon id. The
 * submit button checks the fields, then a second thread sends a T_tai record to another proxy.
 * Both threads report back only through MyHandler message codes, which update the views on the
 * main thread.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrobex.bean.T_inshrance_youhui;
import com.torrobex.bean.T_tai;
import com.torrobex.constant.BaseActivity;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.InsuranceI;

import java.io.IOException;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 太平洋保险业务办理界面
 */
public class TaiInsuranceActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Assigned in initView and used for toasts and for the preferences lookup in initData, so
	 * initView has to run before initData.
	 */
	private Context mContext;
	private TextView tv_item_title_name;

	private EditText et_tai_city;// 地区
	private TextView tv_tai_youhui_ticket;// 有优惠券时 可以选择 无优惠券 0
	private EditText et_tai_car_number;// 车牌号码
	private CheckBox cb_is_shangpai;// 是否已上牌
	/**
	 * This flag, c_new_energy_vehicles and c_car_year hold the literal strings 是 or 否 that are
	 * sent to the server. Each starts as 否 and changes only when its checkbox is clicked in
	 * onClick.
	 */
	private String c_new_car = "否";// 是否为新车 (是 或 否)
	private EditText et_tai_name;// 车主姓名
	private EditText et_tai_phone;// 手机号码
	private EditText et_tai_chejiahao;// 车架号
	private EditText et_tai_pinpai;
	private EditText et_tai_fadongji;// 发动机号
	private EditText et_tai_date;// 注册日期
	private EditText et_tai_id_number;// 身份证号
	private CheckBox cb_tai_nengyuan;// 是否是新能源车辆（是 或 否） 否
	private String c_new_energy_vehicles = "否";
	private CheckBox cb_tai_ershou;// 是否二手 否
	private String c_car_year = "否";
	private CheckBox cb_tai_ticket;// 有优惠券
	private Button btn_tai_ok;// 提交
	private SharedPreferences mSharedPreferences;
	private String userId;
	/**
	 * Id of the first coupon returned by the coupon lookup. It stays null until the success
	 * message arrives.
	 */
	private String youhui_id;
	/**
	 * Coupon id sent on submit. It is youhui_id while the coupon box is checked, and "0" when the
	 * box is unchecked or the lookup found no coupons. It stays null if neither event has happened
	 * before submit.
	 */
	private String c_couponId;

	/**
	 * The 1000x codes mean success, the 2000x codes mean a failure answer from the server, and the
	 * 3000x codes mean transport or remote errors. All of them are handled in MyHandler.
	 */
	private static final int Load_Youhui_Baoxian_success = 10001;
	private static final int Load_Youhui_Baoxian_Fail = 20001;

	private static final int Load_Add_Tai_Success = 10002;
	private static final int Load_Add_Tai_Fail = 20002;

	private static final int Err_Net = 30001;
	private static final int Err_DataBase_Content = 30002;

	private MyHandler myHandler = null;

	String url = "http://service.example:9900/jiayouzhan_web//app_youhui.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * db and db_tai are proxies of the same InsuranceI interface bound to two endpoints. The first
	 * serves coupon lookups and the second serves the application submission. Both are built when
	 * the activity instance is constructed.
	 */
	InsuranceI db = (InsuranceI) factory
			.createObject(InsuranceI.class, url);

	String url_tai = "http://service.example:9900/jiayouzhan_web//app_insurance.jsonrpc";
	CreateProxyObject factory_tai = new CreateProxyObject();
	InsuranceI db_tai = (InsuranceI) factory_tai
			.createObject(InsuranceI.class,url_tai);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_is_shangpai:// 是否上牌
			if (cb_is_shangpai.isChecked()) {
				c_new_car = "是";
			} else {
				c_new_car = "否";
			}

			break;
		case R.id.cb_tai_nengyuan:// 是否新能源
			if (cb_tai_nengyuan.isChecked()) {
				c_new_energy_vehicles = "是";
			} else {
				c_new_energy_vehicles = "否";
			}
			break;
		case R.id.cb_tai_ershou:// 二手车
			if (cb_tai_ershou.isChecked()) {
				c_car_year = "是";
			} else {
				c_car_year = "否";
			}
			break;

		case R.id.cb_tai_ticket:// 优惠券
			if (cb_tai_ticket.isChecked()) {
				// If the box is checked before the coupon lookup has answered, this copies null.
				c_couponId = youhui_id;
			} else {
				c_couponId = "0";
			}
			break;
		case R.id.btn_tai_ok:// 提交

			// The first empty field wins: one toast is shown and nothing is sent. Trimming makes a
			// field of only spaces count as empty.
			if ("".equals(et_tai_city.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入地区", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_tai_car_number.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入车牌号码", Toast.LENGTH_SHORT).show();
			} else if ("".equals(c_new_car)) {
				Toast.makeText(mContext, "请选择是否上牌", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_tai_name.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入车主姓名", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_tai_phone.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_tai_chejiahao.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入车架号", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_tai_pinpai.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入品牌", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_tai_fadongji.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入发动机", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_tai_date.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入注册日期", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_tai_id_number.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入身份证号", Toast.LENGTH_SHORT).show();
			} else if ("".equals(c_new_energy_vehicles)) {
				Toast.makeText(mContext, "请选择是否是新能源", Toast.LENGTH_SHORT).show();
			} else if ("".equals(c_car_year)) {
				Toast.makeText(mContext, "请选择是否过户", Toast.LENGTH_SHORT).show();
			} else {
				// MyHandler turns the button back on after a failure or error. On success the
				// activity finishes instead.
				btn_tai_ok.setEnabled(false);// 结果回来前不能再提交
				new Thread(new AddTaiUserRunnable()).start();
			}
			break;

		default:
			break;

		}

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tai_insurance);
		initTitle();
		initView();
		// The order matters: initView creates mContext and myHandler, initData needs mContext to
		// read userId, and initFWQ starts a thread that uses both.
		initData();
		initFWQ();
		initClick();
	}

	private void initClick() {
		cb_is_shangpai.setOnClickListener(this);
		cb_tai_nengyuan.setOnClickListener(this);
		cb_tai_ershou.setOnClickListener(this);
		cb_tai_ticket.setOnClickListener(this);
		btn_tai_ok.setOnClickListener(this);

	}

	/**
	 * 加载服务器数据
	 */
	private void initFWQ() {
		new Thread(new LoadInstanceTicketRunnable()).start();

	}

	/**
	 * 显示保险优惠卷信息
	 */
	private class LoadInstanceTicketRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// userId is "0" when no id is stored. An empty list leads to the Fail message.
				List<T_inshrance_youhui> list = db.getYouHuiBaoXianInfoByUserId(userId);
				if (list.size() != 0) {

					Message msg = new Message();
					msg.what = Load_Youhui_Baoxian_success;
					msg.obj = list;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(Load_Youhui_Baoxian_Fail);
				}
			} catch (JclientException e) {
				// No message is sent on these exceptions, so the coupon text and checkbox keep
				// their layout defaults.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 提交车主信息及优惠券
	 */
	private class AddTaiUserRunnable implements Runnable {

		@Override
		public void run() {
			// The request is built from trimmed text and the current flag strings at the moment
			// the thread runs.
			T_tai t_tai = new T_tai();
			t_tai.setC_car_city(et_tai_city.getText().toString().trim());
			t_tai.setC_license_plate_number(et_tai_car_number.getText()
					.toString().trim());
			t_tai.setC_new_car(c_new_car);
			t_tai.setC_owner_name(et_tai_name.getText().toString().trim());
			t_tai.setC_phone(et_tai_phone.getText().toString().trim());
			t_tai.setC_chassis_number(et_tai_chejiahao.getText().toString()
					.trim());
			t_tai.setC_brand_models(et_tai_pinpai.getText().toString().trim());
			t_tai.setC_engine_number(et_tai_fadongji.getText().toString().trim());
			t_tai.setC_registration_date(et_tai_date.getText().toString()
					.trim());
			t_tai.setC_id_number(et_tai_id_number.getText().toString().trim());
			t_tai.setC_new_energy_vehicles(c_new_energy_vehicles);
			t_tai.setC_car_year(c_car_year);
			t_tai.setC_userId(userId);
			t_tai.setC_couponId(c_couponId);

			try {
				String result = db_tai.addCplcUserInfo(t_tai);
				// Only the exact string "true" counts as success. Any other reply, null included,
				// is reported as a failure.
				if ("true".equals(result)) {
					Message msg = new Message();
					msg.what = Load_Add_Tai_Success;
					myHandler.sendMessage(msg);

				} else {
					myHandler.sendEmptyMessage(Load_Add_Tai_Fail);
				}

			} catch (JclientException e) {
				// A JclientException is reported as a remote database error and an IOException as
				// a network error. Both cases re-enable the submit button.
				e.printStackTrace();
				myHandler.sendEmptyMessage(Err_DataBase_Content);
			} catch (IOException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(Err_Net);
			}

		}

	}

	

	private void initData() {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		userId = mSharedPreferences.getString("t_user_id", "0");
	}

	private void initView() {
		mContext = this;
		et_tai_city = (EditText) findViewById(R.id.et_tai_city);
		tv_tai_youhui_ticket = (TextView) findViewById(R.id.tv_tai_youhui_ticket);
		et_tai_car_number = (EditText) findViewById(R.id.et_tai_car_number);
		et_tai_name = (EditText) findViewById(R.id.et_tai_name);
		et_tai_phone = (EditText) findViewById(R.id.et_tai_phone);
		et_tai_chejiahao = (EditText) findViewById(R.id.et_tai_chejiahao);
		et_tai_pinpai = (EditText) findViewById(R.id.et_tai_pinpai);
		et_tai_fadongji = (EditText) findViewById(R.id.et_tai_fadongji);
		et_tai_date = (EditText) findViewById(R.id.et_tai_date);
		et_tai_id_number = (EditText) findViewById(R.id.et_tai_id_number);

		cb_is_shangpai = (CheckBox) findViewById(R.id.cb_is_shangpai);
		cb_tai_nengyuan = (CheckBox) findViewById(R.id.cb_tai_nengyuan);
		cb_tai_ershou = (CheckBox) findViewById(R.id.cb_tai_ershou);
		cb_tai_ticket = (CheckBox) findViewById(R.id.cb_tai_ticket);
		btn_tai_ok = (Button) findViewById(R.id.btn_tai_ok);
		myHandler = new MyHandler();

	}

	private void initTitle() {
		tv_item_title_name = (TextView) findViewById(R.id.tv_item_title_name);
		tv_item_title_name.setText("太平洋车辆保险");
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Err_Net:
				Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
				btn_tai_ok.setEnabled(true);
				break;
			case Err_DataBase_Content:
				Toast.makeText(mContext, "远程数据库错误", Toast.LENGTH_LONG).show();
				btn_tai_ok.setEnabled(true);
				break;

			case Load_Youhui_Baoxian_success:
				List<T_inshrance_youhui> list = (List<T_inshrance_youhui>) msg.obj;
				// Only the first coupon is used. The sender posts this code only for a non-empty
				// list.
				youhui_id = list
						.get(0).getT_youhui_id();
				tv_tai_youhui_ticket.setText("有可用保险优惠券");
				cb_tai_ticket.setVisibility(View.VISIBLE);
				break;
			case Load_Youhui_Baoxian_Fail:
				tv_tai_youhui_ticket.setText("无可用保险优惠券");
				cb_tai_ticket.setVisibility(View.GONE);
				c_couponId = "0";
				break;
			case Load_Add_Tai_Success:
				Toast.makeText(mContext, "购买太平洋车险成功", Toast.LENGTH_SHORT).show();
				// Closes the form without re-enabling the button, since there is nothing left to
				// submit.
				finish();
				break;
			case Load_Add_Tai_Fail:
				Toast.makeText(mContext, "购买太平洋车险失败", Toast.LENGTH_SHORT).show();
				btn_tai_ok.setEnabled(true);
				break;
			}
		}
	}

}
