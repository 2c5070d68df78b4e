/*
 * Collects a vehicle's and insured person's details from a form and submits them as an insurance
 * purchase over JSON-RPC, optionally with a coupon. onCreate binds the views, reads the stored
 * user id and presets the loan choice, then starts a worker thread that asks the coupon service
 * for this user's coupons. onClick validates the form and starts a second worker that builds a
 * T_renbao and sends it. Both workers report only by posting int codes to MyHandler, which updates
 * the views on the main thread.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.torrobex.bean.T_renbao;
import com.torrobex.constant.BaseActivity;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.InsuranceI;

import java.io.IOException;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * @title：人保车辆保险
 * @fileName: RenBaoInsuranceActivity.java
 */

public class RenBaoInsuranceActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_item_title_name;
	private EditText et_renbao_chejiahao, et_renbao_fadongji, et_renbao_pinpai, et_renbao_date,
			et_renbao_name, et_renbao_card_number;
	private TextView tv_renbao_daikuan_ok, tv_renbao_daikuan_no;
	private CheckBox cb_renbao;
	private Button btn_renbao_ok;
	private Context mContext;
	/**
	 * Codes posted by the worker threads and matched in MyHandler.handleMessage; each must be
	 * distinct.
	 */
	private static final int Load_Youhui_Baoxian_success = 10001;
	private static final int Load_Youhui_Baoxian_Fail = 20001;
	private static final int Load_Add_Renbao_Success = 10002;
	private static final int Load_Add_Renbao_Fail = 20002;
	private static final int Err_Net = 30001;
	private static final int Err_DataBase_Content = 30002;
	private SharedPreferences mSharedPreferences;
	private String userId;
	private String p_document_type, p_document_number, p_loan_vehicle, p_couponId, p_frame_number,
			p_engine_number, p_brand_models, p_registration_date, p_insured_name, p_userId;
	private MyHandler myHandler = null;
	private TextView tv_renbao_youhui_ticket;
	/**
	 * Set from the first coupon when the coupon load succeeds; it is null until then.
	 */
	private String youhui_id;
	String url = "http://service.example:9900/jiayouzhan_web//qumaiyou_youhui.jsonrpc";
	/**
	 * These proxies are built during field initialisation, before onCreate runs: db serves the
	 * coupon lookup and db_renbao the purchase, each at its own endpoint.
	 */
	CreateProxyObject factory = new CreateProxyObject();
	InsuranceI db = (InsuranceI) factory.createObject(InsuranceI.class, url);
	
	String url_renbao = "http://service.example:9900/jiayouzhan_web//qumaiyou_insurance.jsonrpc";
	CreateProxyObject factory_renbao = new CreateProxyObject();
	InsuranceI db_renbao = (InsuranceI) factory_renbao.createObject(InsuranceI.class, url_renbao);
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The choice is kept in p_loan_vehicle, which is sent as the loan flag; the chosen option
		// turns blue and the other turns gray.
		case R.id.tv_renbao_daikuan_ok:// 代贷款是
			p_loan_vehicle = "是";
			tv_renbao_daikuan_ok.setTextColor(Color.BLUE);
			tv_renbao_daikuan_no.setTextColor(Color.GRAY);

			break;
		case R.id.tv_renbao_daikuan_no:// 代贷款否
			p_loan_vehicle = "否";
			tv_renbao_daikuan_no.setTextColor(Color.BLUE);
			tv_renbao_daikuan_ok.setTextColor(Color.GRAY);
			break;
		// Checking copies youhui_id into p_couponId and unchecking sends "0"; without a click,
		// p_couponId keeps whatever MyHandler last set.
		case R.id.cb_rebao:// 选中中状态
			if (cb_renbao.isChecked()) {
				p_couponId = youhui_id;
			} else {
				p_couponId = "0";
			}
			break;
		case R.id.btn_renbao_ok:// 确定
			// 获取用户输入信息
			if("".equals(et_renbao_chejiahao.getText().toString().trim())){
				Toast.makeText(mContext, "请输入车辆识别代号", Toast.LENGTH_SHORT).show();
				break;
			}else if("".equals(et_renbao_fadongji.getText().toString().trim())){
				Toast.makeText(mContext, "请输入发动机号", Toast.LENGTH_SHORT).show();
				break;
			}else if("".equals(et_renbao_pinpai.getText().toString().trim())){
				Toast.makeText(mContext, "请输入品牌型号", Toast.LENGTH_SHORT).show();
				break;
			}else if("".equals(et_renbao_date.getText().toString().trim())){
				Toast.makeText(mContext, "请输入注册日期", Toast.LENGTH_SHORT).show();
				break;
			}else if("".equals(p_loan_vehicle)){
				Toast.makeText(mContext, "请选择车辆贷款", Toast.LENGTH_SHORT).show();
				break;
			}else if("".equals(et_renbao_name.getText().toString().trim())){
				Toast.makeText(mContext, "请输入被保险人姓名", Toast.LENGTH_SHORT).show();
				break;
			}else if("".equals(et_renbao_card_number.getText().toString().trim())){
				Toast.makeText(mContext, "请输入证件号码", Toast.LENGTH_SHORT).show();
				break;
			}
			// The button is disabled before the thread starts so a second tap cannot send a
			// duplicate purchase; MyHandler enables it again on the failure and error codes.
			btn_renbao_ok.setEnabled(false);// 结果回来前不能再提交
			new Thread(new AddRenBaoUserRunnable()).start();
			break;
		}

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_renbao_insurance);
		// Order matters: initView sets mContext and myHandler, initData needs mContext to read
		// userId, and the thread started by initFWQ reads both userId and myHandler.
		initTitle();
		initView();
		initData();
		initFWQ();
		initClick();
	}

	private void initClick() {
		btn_renbao_ok.setOnClickListener(this);
		tv_renbao_daikuan_ok.setOnClickListener(this);
		tv_renbao_daikuan_no.setOnClickListener(this);
		cb_renbao.setOnClickListener(this);
	}

	// 从服务器加载可用的保险优惠券
	private void initFWQ() {
		new Thread(new LoadInstanceTicketRunnable()).start();
	}

	private void initData() {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// "0" is used when no user id is stored, and that value is sent as-is to both services.
		userId = mSharedPreferences.getString("t_user_id", "0");
		p_loan_vehicle = "否";
	}

	private void initTitle() {
		tv_item_title_name = (TextView) findViewById(R.id.tv_item_title_name);
		tv_item_title_name.setText("中国人保车辆保险");
	}

	private void initView() {
		mContext = this;
		et_renbao_chejiahao = (EditText) findViewById(R.id.et_renbao_chejiahao);
		et_renbao_fadongji = (EditText) findViewById(R.id.et_renbao_fadongji);
		et_renbao_pinpai = (EditText) findViewById(R.id.et_renbao_pinpai);
		et_renbao_date = (EditText) findViewById(R.id.et_renbao_date);
		et_renbao_name = (EditText) findViewById(R.id.et_renbao_name);
		et_renbao_card_number = (EditText) findViewById(R.id.et_renbao_card_number);

		tv_renbao_daikuan_ok = (TextView) findViewById(R.id.tv_renbao_daikuan_ok);
		tv_renbao_daikuan_no = (TextView) findViewById(R.id.tv_renbao_daikuan_no);
		cb_renbao = (CheckBox) findViewById(R.id.cb_rebao);
		btn_renbao_ok = (Button) findViewById(R.id.btn_renbao_ok);

		tv_renbao_youhui_ticket = (TextView) findViewById(R.id.tv_renbao_youhui_ticket);
		myHandler = new MyHandler();
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Load_Youhui_Baoxian_success:
				// 设置优惠券信息
				List<T_inshrance_youhui> list = (List<T_inshrance_youhui>) msg.obj;
				youhui_id = list.get(0).getT_youhui_id(); // 保险优惠id
				tv_renbao_youhui_ticket.setText("有可用保险优惠券");
				cb_renbao.setVisibility(View.VISIBLE);
				break;
			case Load_Youhui_Baoxian_Fail:
				tv_renbao_youhui_ticket.setText("无可用保险优惠券");
				cb_renbao.setVisibility(View.GONE);
				// Resetting to "0" makes a later submission carry no coupon.
				p_couponId = "0";
				break;
			// Both worker threads post these codes, so a failed coupon load also enables the
			// button.
			case Err_Net:
				Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
				btn_renbao_ok.setEnabled(true);
				break;
			case Err_DataBase_Content:
				Toast.makeText(mContext, "远程数据库错误", Toast.LENGTH_LONG).show();
				btn_renbao_ok.setEnabled(true);
				break;
			// 方法成功返回处理
			case Load_Add_Renbao_Success:
				Toast.makeText(mContext, "购买人保车险成功", Toast.LENGTH_SHORT).show();
				// On success the activity closes and the button stays disabled.
				finish();
				break;
			case Load_Add_Renbao_Fail:
				Toast.makeText(mContext, "购买人保车险失败", Toast.LENGTH_SHORT).show();
				btn_renbao_ok.setEnabled(true);
				break;
			}
		}
	}

	private class LoadInstanceTicketRunnable implements Runnable {
		@Override
		public void run() {
			List<T_inshrance_youhui> list;
			try {
				// The call runs off the main thread. A JclientException maps to
				// Err_DataBase_Content and an IOException to Err_Net.
				list =  db.getYouHuiBaoXianInfoByUserId(userId);
				if (list.size() != 0) {
					Message msg = new Message();
					msg.what = Load_Youhui_Baoxian_success;
					msg.obj = list;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(Load_Youhui_Baoxian_Fail);
				}
			} catch (JclientException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(Err_DataBase_Content);
			} catch (IOException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(Err_Net);
			}
		}
	}

	private class AddRenBaoUserRunnable implements Runnable {
		@Override
		public void run() {
			T_renbao renbao = new T_renbao();
			// The EditText values are read when this thread runs, not when the button was tapped.
			renbao.setP_frame_number(et_renbao_chejiahao.getText().toString().trim());
			renbao.setP_engine_number(et_renbao_fadongji.getText().toString().trim());
			renbao.setP_brand_models(et_renbao_pinpai.getText().toString().trim());
			renbao.setP_registration_date(et_renbao_date.getText().toString().trim());
			renbao.setP_loan_vehicle(p_loan_vehicle);
			renbao.setP_insured_name(et_renbao_name.getText().toString().trim());
			// The document type is always the fixed "身份证"; the form collects only the number.
			renbao.setP_document_type("身份证");
			renbao.setP_document_number(et_renbao_card_number.getText().toString().trim());
			renbao.setP_userId(userId);
			renbao.setP_couponId(p_couponId);
			try {
				String result = db_renbao.addPlccUserInfo(renbao);
				// Only the exact string "true" counts as success; any other result, null included,
				// posts Load_Add_Renbao_Fail.
				if ("true".equals(result)) {
					Message msg = new Message();
					msg.what = Load_Add_Renbao_Success;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(Load_Add_Renbao_Fail);
				}
			} catch (JclientException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(Err_DataBase_Content);
			} catch (IOException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(Err_Net);
			}
		}
	}
}
