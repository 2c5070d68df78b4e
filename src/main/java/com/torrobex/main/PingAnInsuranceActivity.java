/*
 * Collects vehicle and owner details for an insurance purchase, checks them on the UI thread and
 * submits them over JSON-RPC from a background thread. onCreate wires the views and reads the
 * stored user id. It then starts a worker that fetches this user's insurance coupons. MyHandler
 * either shows the first coupon and reveals the checkbox, or hides the checkbox and sets the
 * coupon id to "0". Toggling the checkbox copies or clears that coupon id into pa_couponId, which
 * the submit worker sends with the form. Each worker reports back as a message code to MyHandler,
 * which re-enables the submit button on failure and closes the screen on success.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.HelpUtils;
import com.torrobex.bean.T_inshrance_youhui;
import com.torrobex.bean.T_pinan;
import com.torrobex.constant.BaseActivity;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.InsuranceI;

import java.io.IOException;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

public class PingAnInsuranceActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_pingan_chejiahao;
	private EditText et_pingan_fadongji;
	private EditText et_pingan_date;
	private EditText et_pingan_pinpai;
	private EditText et_pingan_name;
	private EditText et_pingan_phone;
	private EditText et_pingan_id_card;
	private EditText et_pingan_is_guohu;
	private Button btn_pingan_ok;
	/**
	 * Result codes that the worker threads post and MyHandler switches on. The two error codes are
	 * shared by the coupon lookup and the submission.
	 */
	private static final int Load_Youhui_Baoxian_success = 10001;
	private static final int Load_Youhui_Baoxian_Fail = 20001;
	private static final int Load_Add_Pingan_Success = 10002;
	private static final int Load_Add_Pingan_Fail = 20002;
	private static final int Err_Net = 30001;
	private static final int Err_DataBase_Content = 30002;
	private MyHandler myHandler = null;
	private SharedPreferences mSharedPreferences;
	private String userId ;
	private Context mContext;
	private TextView tv_pingan_youhui_ticket;
	private TextView tv_item_title_name;
	String url = "http://service.fuelapp.example:9900/jiayouzhan_web//fuelapp_youhui.jsonrpc";
	/**
	 * Both proxies implement InsuranceI against different endpoints and are built at field
	 * initialisation, before onCreate runs. Only db is used for the coupon lookup, and only
	 * db_pingan for the submission.
	 */
	CreateProxyObject factory = new CreateProxyObject();
	InsuranceI db = (InsuranceI) factory.createObject(InsuranceI.class, url);//优惠券
	String url_pingan = "http://service.fuelapp.example:9900/jiayouzhan_web//fuelapp_insurance.jsonrpc";
	CreateProxyObject factory_pingan = new CreateProxyObject();
	InsuranceI db_pingan = (InsuranceI) factory_pingan.createObject(InsuranceI.class, url_pingan);//平安保险用户信息
	/**
	 * Filled by MyHandler from the first coupon returned. It is copied into pa_couponId only while
	 * the checkbox is checked.
	 */
	private String youhui_id;
	private String pa_brand_models;
	private String pa_couponId;
	private String pa_transfer_vehicle;
	private String pa_id_number;
	private String pa_phone;
	private String pa_owner_name;
	private String pa_egistration_date;
	private String pa_engine_number;
	private String pa_frame_number;
	private CheckBox cb_pingan;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pingan_instance);
		// The order matters. initView sets mContext, which initData needs for the preferences.
		// initData creates myHandler before initFWQ starts a thread that posts to it. initClick
		// needs the views that initView found.
		initTitle();
		initView();
		initData();
		initFWQ();
		initClick();
	}

	// 获取当前保险优惠券
	private void initFWQ() {
		// Runs the coupon lookup off the UI thread; its outcome comes back through myHandler.
		new Thread(new LoadInstanceTicketRunnable()).start();
	}

	private void initTitle() {
		tv_item_title_name = (TextView) findViewById(R.id.tv_item_title_name);
		tv_item_title_name.setText("平安保险");
	}

	private void initData() {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Falls back to "0" when no user id has been stored.
		userId = mSharedPreferences.getString("t_user_id", "0");
		// A no-argument Handler binds to the looper of the thread that creates it, here the UI
		// thread, so handleMessage may touch views.
		myHandler = new MyHandler();
	}

	private void initClick() {
		cb_pingan.setOnClickListener(this);
		btn_pingan_ok.setOnClickListener(this);
	}

	private void initView() {
		mContext = this;
		et_pingan_chejiahao = (EditText) findViewById(R.id.et_pingan_chejiahao);
		et_pingan_fadongji = (EditText) findViewById(R.id.et_pingan_fadongji);
		et_pingan_date = (EditText) findViewById(R.id.et_pingan_date);
		et_pingan_pinpai = (EditText) findViewById(R.id.et_pingan_pinpai);
		et_pingan_name = (EditText) findViewById(R.id.et_pingan_name);
		et_pingan_phone = (EditText) findViewById(R.id.et_pingan_phone);
		et_pingan_id_card = (EditText) findViewById(R.id.et_pingan_id_card);
		et_pingan_is_guohu = (EditText) findViewById(R.id.et_pingan_is_guohu);
		btn_pingan_ok = (Button) findViewById(R.id.btn_pingan_ok);
		tv_pingan_youhui_ticket = (TextView) findViewById(R.id.tv_pingan_youhui_ticket);
		cb_pingan = (CheckBox) findViewById(R.id.cb_pingan);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_pingan:// 使用优惠券
			// Checked sends the loaded coupon id; unchecked sends "0", the same value used when no
			// coupon is available.
			if(cb_pingan.isChecked()){
				pa_couponId = youhui_id;
				Log.e("pa_couponId",pa_couponId);
			}else{
				pa_couponId = "0";
				Log.e("pa_couponId",pa_couponId);
			}
			break;
		case R.id.btn_pingan_ok:// 购买
			// Fields are checked in screen order, and the first blank one shows its toast and
			// stops. The phone number must also pass HelpUtils.isMobileNO. For example, if every
			// field is filled but the phone number fails that check, only "输入的手机号码有误" appears.
			if ("".equals(et_pingan_chejiahao.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入车架号", Toast.LENGTH_SHORT).show();
			} else {
				if("".equals(et_pingan_fadongji.getText().toString().trim())){
					Toast.makeText(mContext, "请输入发动机号", Toast.LENGTH_SHORT).show();
				}else {
					if ("".equals(et_pingan_date.getText().toString().trim())) {
						Toast.makeText(mContext, "请输入登记日期", Toast.LENGTH_SHORT).show();
					} else {
						if ("".equals(et_pingan_pinpai.getText().toString().trim())) {
							Toast.makeText(mContext, "请输入品牌型号", Toast.LENGTH_SHORT).show();
						} else {
							if ("".equals(et_pingan_name.getText().toString().trim())) {
								Toast.makeText(mContext, "请输入车主姓名", Toast.LENGTH_SHORT).show();
							} else {
								if ("".equals(et_pingan_phone.getText().toString().trim())) {
									Toast.makeText(mContext, "请输入车主手机号", Toast.LENGTH_SHORT).show();
								} else {
									if (HelpUtils.isMobileNO(et_pingan_phone.getText().toString().trim())) {
										if ("".equals(et_pingan_id_card.getText().toString().trim())) {
											Toast.makeText(mContext, "请输入证件号码", Toast.LENGTH_SHORT).show();
										} else {
											if ("".equals(et_pingan_is_guohu.getText().toString().trim())) {
												Toast.makeText(mContext, "请输入是否过户", Toast.LENGTH_SHORT).show();
											} else {
												// Blocks repeat submissions. MyHandler re-enables
												// the button on the fail and error codes; on success
												// the activity finishes instead.
												btn_pingan_ok.setEnabled(false);// 结果回来前不能再提交
												new Thread(new AddPingAnUserRunnable()).start();
											}
										}
									} else {
										Toast.makeText(mContext, "输入的手机号码有误", Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				}
			}
			break;
		default:			
			break;
		}
	}

	private class LoadInstanceTicketRunnable implements Runnable {// 获取当前保险优惠券

		@Override
		public void run() {
			try {
				// A non-empty list is posted as the message object under the success code, and an
				// empty list posts the fail code. A JclientException maps to the remote-database
				// error and an IOException to the network error.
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
				e.printStackTrace();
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
			case Load_Youhui_Baoxian_success:// 加载保险优惠劵
				List<T_inshrance_youhui> list = (List<T_inshrance_youhui>) msg.obj;
				// Only the first coupon in the list is ever used.
				youhui_id = list.get(0).getT_youhui_id();
				tv_pingan_youhui_ticket.setText("有可用保险优惠券");
				cb_pingan.setVisibility(View.VISIBLE);
				Log.e("youhui_id", youhui_id);
				break;
			case Load_Youhui_Baoxian_Fail:// 无可用保险优惠券
				tv_pingan_youhui_ticket.setText("无可用保险优惠券");
				cb_pingan.setVisibility(View.GONE);
				pa_couponId = "0";
				break;
			case Err_Net:
				Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
				// These error codes can also come from the coupon lookup, which never disabled the
				// button, so re-enabling it there changes nothing.
				btn_pingan_ok.setEnabled(true);
				break;
			case Err_DataBase_Content:
				Toast.makeText(mContext, "远程数据库错误", Toast.LENGTH_LONG).show();
				btn_pingan_ok.setEnabled(true);
				break;
            case Load_Add_Pingan_Success:
            	Toast.makeText(mContext, "您购买平安保险成功", Toast.LENGTH_SHORT).show();
            	// Closing the screen on success is why the submit button is not re-enabled in this
            	// branch.
            	PingAnInsuranceActivity.this.finish();
                break;
            case Load_Add_Pingan_Fail:
            	Toast.makeText(mContext, "您购买平安保险失败", Toast.LENGTH_SHORT).show();
            	btn_pingan_ok.setEnabled(true);
                break;
             }
		}
	}

	private class AddPingAnUserRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// The record is built from the trimmed field text, a fixed document type, the
				// stored userId and the current pa_couponId.
				T_pinan pinan = new T_pinan();
				pinan.setPa_frame_number(et_pingan_chejiahao.getText().toString().trim());// 车架号
				pinan.setPa_engine_number(et_pingan_fadongji.getText().toString().trim());// 发动机号
				pinan.setPa_egistration_date(et_pingan_date.getText().toString().trim());// 登记日期
				pinan.setPa_brand_models(et_pingan_pinpai.getText().toString().trim());// 品牌型号
				pinan.setPa_owner_name(et_pingan_name.getText().toString().trim());// 车主姓名
				pinan.setPa_phone(et_pingan_phone.getText().toString().trim());// 手机号
				pinan.setPa_document_type("身份证");// 证件类型
				pinan.setPa_id_number(et_pingan_id_card.getText().toString().trim());// 证件号码 
				pinan.setPa_transfer_vehicle(et_pingan_is_guohu.getText().toString().trim());// 是否过户车
				pinan.setPa_userId(userId);
				pinan.setPa_couponId(pa_couponId);
				String result = db_pingan.addPingAnUserInfo(pinan);
				// Only the literal string "true" counts as success; null or any other reply posts
				// the fail code.
				if ("true".equals(result)) {
					Message msg = new Message();
					msg.what = Load_Add_Pingan_Success;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(Load_Add_Pingan_Fail);
					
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
