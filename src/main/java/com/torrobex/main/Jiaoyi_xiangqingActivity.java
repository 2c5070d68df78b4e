/*
 * Shows the full details of one order, identified by the `id` extra in the launching intent,
 * fetched from a JSON-RPC order service. `onCreate` binds the views with a loading spinner shown,
 * then calls `loadXiangqing`. `onResume` calls it again, so the first display fetches twice, and
 * coming back from another screen refreshes the data. The load task runs on the UI thread. It
 * either fills every field or shows the no-order view. Along the way it derives the paid amount,
 * the payer label, whether the verification row is visible, whether the evaluation row is
 * clickable, and whether a QR code of the order code is shown.
 */
package com.torrobex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ActivityManager;
import com.common.HelpUtils;
import com.common.MyUtil;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.torrobex.bean.T_order;
import com.torrobex.jiayouzhan.R;
import com.torrobex.pay.DPayUtils;
import com.torrobex.qrcode.QRCodeManger;
import com.torrobex.rpc.OderI;
import com.torrobex.utils.ToastUtils;

import java.io.IOException;

import jclient.CreateProxyObject;
import jclient.JclientException;

public class Jiaoyi_xiangqingActivity extends Activity {

	private ImageView erweima;
	private TextView ispingjia;
	private TextView isheshi, heshi_time;
	private TextView bianhao, jiaoyi_time, jiayouzhan_name, pinhao,
			caozuoyuan_name, jine, shiji_jine, youhui_type, youhui_jine,
			zhifu_type, zhifu_method, zhifuren, tarenzhifu, tvCompanyTicket;
	private String id;
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private ImageView imgTitleBack;
	private TextView tvTitleName, tvPhnum;
	private LinearLayout linearProgressBar, linearOrder;
	private TextView tvNoOrder;
	private LinearLayout linearErweima, linearCheckTime;
	private View vCheckTime;
	private LinearLayout ll_ispingjia;

	private Handler mHandler;
	String url = "http://rpc.example:9900/jiayouzhan_web//app_order.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	OderI db = (OderI) factory.createObject(OderI.class, url);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiaoyi_xiangqing);
		ActivityManager.addActivitys(this);
		// The activity must be started with extras that hold `id`; without any extras,
		// `getExtras()` returns null and this line throws.
		id = getIntent().getExtras().getString("id");
		mContext = this;
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		initView();
		loadXiangqing();
	}

	private void initView() {
		initTitle();
		tvNoOrder = (TextView) findViewById(R.id.tv_activity_jyxq_no_order);
		linearOrder = (LinearLayout) findViewById(R.id.linear_activity_jyxq_order_info);
		linearProgressBar = (LinearLayout) findViewById(R.id.linear_activity_jyxq_pb);
		// Start state: only the spinner is visible until the load decides between the order view
		// and the no-order view.
		linearProgressBar.setVisibility(View.VISIBLE);
		tvNoOrder.setVisibility(View.GONE);
		linearOrder.setVisibility(View.GONE);

		bianhao = (TextView) findViewById(R.id.bianhao);
		jiaoyi_time = (TextView) findViewById(R.id.jiaoyi_time);
		jiayouzhan_name = (TextView) findViewById(R.id.tv_daifu_activity_oil_station_search);
		pinhao = (TextView) findViewById(R.id.pinhao);
		caozuoyuan_name = (TextView) findViewById(R.id.caozuoyuan_name);
		jine = (TextView) findViewById(R.id.tv_daifu_activity_consumption);
		shiji_jine = (TextView) findViewById(R.id.shiji_jine);
		youhui_type = (TextView) findViewById(R.id.youhui_type);
		youhui_jine = (TextView) findViewById(R.id.youhui_jine);
		zhifu_type = (TextView) findViewById(R.id.zhifu_type);
		zhifu_method = (TextView) findViewById(R.id.zhifu_method);
		zhifuren = (TextView) findViewById(R.id.zhifuren);
		tarenzhifu = (TextView) findViewById(R.id.linear_shouye_pay_money);
		tvCompanyTicket = (TextView) findViewById(R.id.tv_activity_order_company_ticket);
		isheshi = (TextView) findViewById(R.id.isheshi);
		ispingjia = (TextView) findViewById(R.id.ispingjia);
		heshi_time = (TextView) findViewById(R.id.heshi_time);

		linearCheckTime = (LinearLayout) findViewById(R.id.linear_activity_trading_record_details_check_time);
		vCheckTime = findViewById(R.id.view_activity_details_check_time_line);
		tvPhnum = (TextView) findViewById(R.id.tv_activity_trading_record_details_phone_number);
		erweima = (ImageView) findViewById(R.id.erweima);
		linearErweima = (LinearLayout) findViewById(R.id.linear_activity_jyjl_erweima);
		ll_ispingjia = (LinearLayout) findViewById(R.id.ll_ispingjia);
	}

	private void initTitle() {
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("交易记录");
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Jiaoyi_xiangqingActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadXiangqing();
	}

	private void loadXiangqing() {
		// A new Handler is made on the main thread for each load, so the posted task runs on the
		// UI thread.
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final T_order order = db.getOrderByOrderId(id);
					Gson gson = new Gson();
					// The order is turned into JSON only for the log line below; a null order logs
					// as "null".
					String orderJson = gson.toJson(order);
					Log.e("loadXiangqingrun: ", "___" + orderJson);
					if (order != null) {
						linearProgressBar.setVisibility(View.GONE);
						tvNoOrder.setVisibility(View.GONE);
						linearOrder.setVisibility(View.VISIBLE);

						bianhao.setText(order.getOrder_code());
						jiaoyi_time.setText(MyUtil.toDate(order.getPay_date()));
						jiayouzhan_name.setText(order.getName());
						pinhao.setText(order.getYoupin());
						caozuoyuan_name.setText(order.getOp_user());
						jine.setText((TextUtils.isEmpty(order.getTotal_price()) ?
								"0" : order.getTotal_price()));
						// The paid amount is computed only when the total is non-empty and not
						// numerically zero, as the total minus the discount via `DPayUtils`. An
						// empty or zero total shows "0.00".
						if (!TextUtils.isEmpty(order.getTotal_price()) && DPayUtils.getNumberFromString(order.getTotal_price()).doubleValue() != 0) {
							shiji_jine.setText("" + DPayUtils.getNumberSubtract(order.getTotal_price(), order.getYouhui_jine()));
						} else {
							shiji_jine.setText("0.00");
						}
						// Discount type code "0" maps to fixed amount, "1" to percentage discount,
						// and any other value, including null, to none.
						if ("0".equals(order.getYouhui_type())) {
							youhui_type.setText("定额");
						} else if ("1".equals(order.getYouhui_type())) {
							youhui_type.setText("折扣");
						} else {
							youhui_type.setText("无");
						}
						zhifu_method.setText(order.getPay_type());
						zhifu_type.setText(order.getPay_leixing());
						youhui_jine.setText("-" + order.getYouhui_jine());
						// Only "0" means nobody else paid; any other value, including null, shows
						// "yes".
						tarenzhifu.setText(("0".equals(order.getIs_other_user_pay())) ?
								"否" : "是");
						// The branch reads back the label just set, so the inner "yes" check below
						// always holds when this outer check fails.
						if ("否".equals(tarenzhifu.getText().toString())) {
							tvPhnum.setText("支付账号");
							zhifuren.setText(mSharedPreferences.getString(
									"login_name", ""));
						} else {
							if ("是".equals(tarenzhifu.getText().toString())) {
								// When someone else paid and the logged-in user is the submitter,
								// the driver's phone is shown under a driver-account label.
								// Otherwise the submitter's name is shown as the paying account.
								if (mSharedPreferences.getString("login_name", "").equals(order.getTijiao_name())) {
									tvPhnum.setText("司机账号");
									zhifuren.setText(TextUtils.isEmpty(order.getSiji_shouji()) ? "暂无数据" : order.getSiji_shouji());
								} else {
									tvPhnum.setText("支付账号");
									zhifuren.setText(TextUtils.isEmpty(order.getTijiao_name()) ? "" : order.getTijiao_name());
								}
							}
						}
						tvCompanyTicket.setText(TextUtils.isEmpty(order.getFptaitou()) ?
								"" : order.getFptaitou());
						// Only state "1" counts as verified.
						isheshi.setText(("1".equals(order.getState())) ? "是" : "否");
						if ("是".equals(isheshi.getText().toString())) {
							vCheckTime.setVisibility(View.VISIBLE);
							linearCheckTime.setVisibility(View.VISIBLE);
							heshi_time.setVisibility(View.VISIBLE);
							// A non-empty `print_shijian` must be a decimal integer string,
							// because it is passed to `Long.parseLong` before formatting.
							heshi_time.setText(TextUtils.isEmpty(order.getPrint_shijian()) ? "暂无数据" : HelpUtils.getDefinedTime(Long.parseLong(order.getPrint_shijian()), HelpUtils.definedTimeConnector));
						} else if ("否".equals(isheshi.getText().toString())) {
							linearCheckTime.setVisibility(View.GONE);
							vCheckTime.setVisibility(View.GONE);
							heshi_time.setVisibility(View.GONE);
							isheshi.setTextColor(Color.RED);
						}
						// An empty evaluation makes the row clickable; the click opens
						// `PingjiaActivity` with the order code and station id. Once an evaluation
						// exists, the row is disabled, so a listener left from an earlier load
						// does not fire.
						if (TextUtils.isEmpty(order.getEvaluation())) {
							ispingjia.setText("未评价");
							ispingjia.setTextColor(Color.RED);
							ll_ispingjia.setEnabled(true);
							ll_ispingjia.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent it = new Intent();
									it.putExtra("order_code", order.getOrder_code());
									it.putExtra("jiayouzhan_id", order.getJiayouzhan_id());
									it.setClass(mContext, PingjiaActivity.class);
									startActivity(it);
								}
							});
						} else {
							ispingjia.setText("已评价");
							ispingjia.setTextColor(Color.BLACK);
							ll_ispingjia.setEnabled(false);
						}

						// This runs after the verification block, so for scan-to-pay orders it
						// overwrites the verified text and hides the QR code and check-time row.
						if ("扫码支付".equals(order.getPay_leixing())) {
							erweima.setVisibility(View.GONE);
							linearErweima.setVisibility(View.GONE);
							isheshi.setText("扫码支付无需核实");
							linearCheckTime.setVisibility(View.GONE);
						} else {
							// The QR payload is the fixed prefix "qumaiyou;" followed by the order
							// code.
							Bitmap bm = QRCodeManger.getInstance(mContext).Create2DCode("qumaiyou;" + order.getOrder_code());
							erweima.setImageBitmap(bm);
						}
					} else {
						linearProgressBar.setVisibility(View.GONE);
						tvNoOrder.setVisibility(View.VISIBLE);
						linearOrder.setVisibility(View.GONE);
					}
				} catch (JclientException e) {
					// On a service error, only the spinner is hidden, so neither the order view
					// nor the no-order view becomes visible.
					linearProgressBar.setVisibility(View.GONE);
					ToastUtils.getInstance().showNormalToast(mContext, "服务器端数据库错误");
				} catch (IOException e) {
					linearProgressBar.setVisibility(View.GONE);
					ToastUtils.getInstance().showNormalToast(mContext, "网络不稳定");
				} catch (WriterException e) {
					// QR generation is the last step, so when it fails the order fields are
					// already filled and the spinner is already hidden.
					ToastUtils.getInstance().showNormalToast(mContext, "二维码生成失败");
				}
			}
		});
	}
}
