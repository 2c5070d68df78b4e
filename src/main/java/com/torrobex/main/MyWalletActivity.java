/*
 * Wallet screen that shows the user's balance and tops it up through Alipay or WeChat Pay, then
 * credits the amount on the server over JSON-RPC. The recharge button checks the amount field and
 * opens a bottom popup to pick a channel. Alipay builds and signs an order string, pays on a
 * worker thread and hands the raw result to mHandler_zhifubao, which credits the balance on status
 * 9000. WeChat fetches prepay fields from the order service and sends a PayReq; the credit then
 * happens in onResume once the "iszhifu" preference reads "true". Outcomes from worker threads
 * reach the screen as codes posted to handler.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.Utils;
import com.fukuan.Result;
import com.fukuan.Rsa;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.OderI;
import com.torrobex.rpc.UserI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sellatra.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jclient.JclientException;

public class MyWalletActivity extends Activity {

	private TextView jilu, yue, chongzhi;
	private EditText jine;
	private Handler mHandler;
	private Context mContext;
	/**
	 * Static, so the popup and its inflated layout are shared by every instance of this screen and
	 * replaced on each showPopupWindow call.
	 */
	private static PopupWindow popupWindow = null;
	private static View view = null;
	private LinearLayout rootView;
	// 支付宝
	private Map<String, String> zhifubaoInfo;
	/**
	 * Message codes for mHandler_zhifubao; the Alipay thread below posts RQF_LOGIN, whose case
	 * shows the parsed result text.
	 */
	private final static int RQF_PAY = 1;
	private final static int RQF_LOGIN = 2;

	// 第一步：要访问的URL地址
	String url = "http://service.example:9900/jiayouzhan_web//app_user.jsonrpc";
	// 调用rpc创建一个代理对象
	jclient.CreateProxyObject factory = new jclient.CreateProxyObject();
	// 调用工厂方法创建对象
	UserI db = (UserI) factory.createObject(UserI.class, url);

	// 第一步：要访问的URL地址
	String url_order = "http://service.example:9900/jiayouzhan_web//app_order.jsonrpc";
	// 调用rpc创建一个代理对象
	jclient.CreateProxyObject factory_order = new jclient.CreateProxyObject();
	// 调用工厂方法创建对象
	OderI db_order = (OderI) factory_order.createObject(OderI.class, url_order);

	/**
	 * Turns codes posted from worker threads into toasts on the main thread: 1 and 2 are the
	 * credit result from add_yue, 6 a JclientException from the RPC layer, 7 an IOException, 10 a
	 * WeChat request that was not accepted; code 3, sent with the server's errorInfo, has no case
	 * and shows nothing.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "充值成功！",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "充值失败，请联系平台客户人员！",
						Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(MyWalletActivity.this, "微信未启动，请您打开微信再进行支付！",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "远程数据库错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(getApplicationContext(), "服务器无响应",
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
		setContentView(R.layout.wodeqianbao);

		com.common.ActivityManager.addActivitys(this);

		mContext = this;

		jilu = (TextView) findViewById(R.id.jilu);
		yue = (TextView) findViewById(R.id.yue);
		chongzhi = (TextView) findViewById(R.id.chongzhi);

		jine = (EditText) findViewById(R.id.tv_daifu_activity_consumption);

		rootView = (LinearLayout) findViewById(R.id.rootView);

		// 点击查看交易记录
		jilu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(MyWalletActivity.this, qianbao_jiaoyijiluActiviy.class);
				startActivity(it);
			}
		});

		// 回退
		ImageView goback = (ImageView) this
				.findViewById(R.id.img_edit_grxx_title_back);
		goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyWalletActivity.this.finish();
			}
		});

		chongzhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or lone "." amount is rejected before parsing, since Float.parseFloat
				// throws on either; "0" or "-5" pass this check and are stopped by the next
				// branch.
				if ("".equals(jine.getText().toString().trim()) || ".".equals(jine.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "充值金额不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (Float.parseFloat(jine.getText().toString()) <= 0) {
					Toast.makeText(getApplicationContext(), "充值金额必须大于零！",
							Toast.LENGTH_SHORT).show();
				} else {

					showPopupWindow();
				}
			}
		});

	}

	/**
	 * Inflates the channel chooser against rootView without attaching it, shows it at the bottom
	 * and wires the two channel rows; each row reads jine again, so the amount used is whatever
	 * the field holds at tap time.
	 */
	public void showPopupWindow() {

		view = LayoutInflater.from(mContext).inflate(
				R.layout.chongzhifangshi, rootView, false);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is needed for outside touches to dismiss the focusable popup;
		// colour 0 keeps it transparent.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置进入动画
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.setFocusable(true);
		// 设置点击popupwindow外屏其余部分dismiss
		popupWindow.setOutsideTouchable(true);
		// 设置显示在底部
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		// 支付宝和微信支付
		LinearLayout zhifubao = (LinearLayout) view
				.findViewById(R.id.zhifubao);
		LinearLayout weixin = (LinearLayout) view
				.findViewById(R.id.tv_edit_grxx_content_wechat_id);

		zhifubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Nothing is built or sent when Utils reports that Alipay is missing, and the
				// popup stays open in that case.
				boolean isZhi = Utils.isHasZhifubao(MyWalletActivity.this);
				if (!isZhi)
				{
					Toast.makeText(getApplicationContext(), "手机上没有运行或安装支付宝！",
							Toast.LENGTH_SHORT).show();
				}else
				{
				   // Example: "12.5" gives money 12.5f, and money+"" passes "12.5" on as
				   // total_fee.
				   Float money = Float.parseFloat(jine.getText().toString());					
				    try {
						// zhifubaoInfo is filled in onResume, so a tap before that load finishes
						// throws a NullPointerException inside getNewOrderInfo, which the catch
						// below turns into a toast.
						String info = getNewOrderInfo("订单号("+System.currentTimeMillis()+")",money+"");
						// The signature covers info exactly as built, so the sign and sign_type
						// pairs must be appended after signing and info must not change in
						// between.
						String sign = Rsa.sign(info, zhifubaoInfo.get("private"));
						sign = URLEncoder.encode(sign);
						final String payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();

						// PayTask.pay blocks until the Alipay flow ends, so it runs off the main
						// thread and its result string is handed back through mHandler_zhifubao.
						new Thread() {

							@Override
							public void run() {
								// 调起支付宝，结果交给 mHandler_zhifubao
								String result = new PayTask(MyWalletActivity.this).pay(payInfo, true);
								mHandler_zhifubao.sendMessage(mHandler_zhifubao.obtainMessage(RQF_LOGIN, result));
							}
						}.start();
					
					} catch (Exception e) {

						Toast.makeText(MyWalletActivity.this, "调用支付宝服务异常",
								Toast.LENGTH_SHORT).show();
					}
					popupWindow.dismiss();
				}
			}
		});

		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();

				Toast.makeText(MyWalletActivity.this, "正在调起微信支付...", Toast.LENGTH_SHORT)
						.show();
				new Thread() {
					public void run() {

						try {
							// 金额由元换算为分，允许带小数的金额
							int money_fen = Math.round(Float.parseFloat(jine.getText()
									.toString()) * 100);
							// The order service returns either an errorInfo entry or the prepay
							// fields that are copied into the PayReq below.
							Map<String, String> payMap = db_order.getPayRequest(
									money_fen, "充值", System.currentTimeMillis()
											+ "", Util.getIpAddress());
							String re = payMap.get("errorInfo");
							if (re != null) {
								Message msg = handler.obtainMessage(3, "flash");
								msg.obj = re;
								handler.sendMessage(msg);
							} else {
								// 微信支付
								IWXAPI api = WXAPIFactory.createWXAPI(
										MyWalletActivity.this, null);
								// The app is registered with the server's appid before sendReq,
								// the same id that goes into req.appId.
								api.registerApp(payMap.get("appid"));

								PayReq req = new PayReq();
								req.appId = payMap.get("appid");
								req.partnerId = payMap.get("partnerid");
								req.prepayId = payMap.get("prepayid");
								// WeChat Pay expects this fixed package value for app payments.
								req.packageValue = "Sign=WXPay";
								req.nonceStr = payMap.get("noncestr");
								req.sign = payMap.get("sign");
								req.timeStamp = payMap.get("timestamp");

								// False posts code 10; true only means WeChat took the request,
								// and the balance is credited later in onResume through the
								// "iszhifu" flag.
								boolean flag = api.sendReq(req);
								if (!flag) {
									Message msg = handler.obtainMessage(10,
											"flash");
									handler.sendMessage(msg);
								}
								System.out.println("调用微信 返回结果：" + flag);

							}
						} catch (NumberFormatException e1) {
							e1.printStackTrace();
						} catch (JclientException e) {
							Message msg = handler.obtainMessage(6, "flash");
							handler.sendMessage(msg);
						} catch (IOException e) {
							Message msg = handler.obtainMessage(7, "flash");
							handler.sendMessage(msg);
						}
					};
				}.start();
			}
		});

	}
	/**
	 * 添加余额的方法
	 * @param type 充值方式
	 */
	private void add_yue(String type) {
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The amount is re-parsed, so "12.50" is sent as "12.5"; the user id comes from the
			// "t_user_id" preference with "0" when unset, and only the exact reply "true" counts
			// as success.
			String result = db.chongzhiByUserId(
					sp.getString("t_user_id", "0"),
					Float.parseFloat(jine.getText().toString()) + "", type);
			if ("true".equals(result)) {

				Message msg = handler.obtainMessage(1, "flash");
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage(2, "flash");
				handler.sendMessage(msg);
			}
		} catch (NumberFormatException e1) {
		} catch (JclientException e) {
			Message msg = handler.obtainMessage(6, "flash");
			handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = handler.obtainMessage(7, "flash");
			handler.sendMessage(msg);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mHandler = new Handler();
		// The balance and the Alipay settings load on the main thread 100 ms after each resume; an
		// RPC failure here is ignored and leaves the previous values in place.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 显示余额
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(MyWalletActivity.this);
				try {
					String yueValue = db.getYueByUserId(sp.getString(
							"t_user_id", "0"));
					yue.setText(yueValue);
					
					// 获取支付宝信息
					zhifubaoInfo = db.getZhifuBaoInfo();
					
				} catch (JclientException e) {
				} catch (IOException e) {
				}
			}
		}, 100);
		
		// 判断是否是微信支付
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Coming back from WeChat shows up as a resume; when "iszhifu" is "true" the current
		// amount is credited and the flag is reset to "false" right away, so a later resume does
		// not credit it again.
		String iszhifu = sp.getString("iszhifu", "false");
		if ("true".equals(iszhifu)) {
			add_yue("微信支付");
			Editor editor = sp.edit();
			editor.putString("iszhifu", "false");
			editor.commit();
		}
	}
	
	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	/**
	 * Builds the order as key="value" pairs joined by &, each value's opening quote written with
	 * its key and its closing quote with the next key; the last pair and final quote are appended
	 * after the try. Example: fee "12.5" yields ...&total_fee="12.5"&notify_url=....
	 */
	private String getNewOrderInfo(String subject,String fee) {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("partner=\"");
			sb.append(zhifubaoInfo.get("hezuo_id"));
			sb.append("\"&out_trade_no=\"");
			sb.append(getOutTradeNo());
			sb.append("\"&subject=\"");
			sb.append("示例商户(充值订单)");
			sb.append("\"&body=\"");
			sb.append(subject);
			sb.append("\"&total_fee=\"");
			sb.append(fee);
			sb.append("\"&notify_url=\"");	
			sb.append(URLEncoder.encode("http://192.168.0.103:8888/jiayouzhan_web/notify_url.jsp", "UTF-8"));
			sb.append("\"&service=\"mobile.securitypay.pay");
			sb.append("\"&_input_charset=\"UTF-8");
			sb.append("\"&return_url=\"");
			sb.append(URLEncoder.encode("http://m.alipay.com", "UTF-8"));
			sb.append("\"&payment_type=\"1");
			sb.append("\"&seller_id=\"");
			sb.append(zhifubaoInfo.get("zhanghao"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return sb.toString();
	}
	
	/**
	 * Ten digits from MMddHHmmss followed by a random int, cut to 15 characters: 0312143005 plus
	 * 1234567890 gives 031214300512345.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}
	
		
	/**
	 * Runs on the main thread with the raw Alipay result. The string is split on ";" and only a
	 * first part equal to resultStatus={9000} counts as paid; m[2] is then expected to hold
	 * result={...}, whose &-separated key=value pairs are unquoted into xinxis before
	 * add_yue("支付宝") credits the balance. Any other status shows the incomplete-payment toast
	 * after the status toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler_zhifubao = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			String str = (String) msg.obj;
			String[] m = str.split(";");
						
			// Result wraps the same raw string to supply the text of the RQF_LOGIN toast.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				Toast.makeText(MyWalletActivity.this, "", Toast.LENGTH_SHORT).show();
				break;
			case RQF_LOGIN: {
				Toast.makeText(MyWalletActivity.this, result.getResult(),
						Toast.LENGTH_SHORT).show();

			}
				break;
			default:
				break;
			}
			if (m[0].equals("resultStatus={9000}")) {
				// 解析返回的结果
				String fukuan_msg = m[2].replace("result={", ""); // 返回信息
				System.out.println("信息：" + fukuan_msg);
				String[] fukuan_msgs = fukuan_msg.replace("}", "").split("&");
				Map<String, String> xinxis = new HashMap<String, String>();
				for (int i = 0; i < fukuan_msgs.length; i++) {
					String[] shuju = fukuan_msgs[i].split("="); // 键值对
					String key = shuju[0];
					String value = shuju[1].replaceAll("\"", "");
					xinxis.put(key, value);
				}
				Calendar cal = Calendar.getInstance();
				Date date = new Date();
				cal.setTime(date);
				// 增加余额到远程数据库
				System.out.println("支付成功：");
				add_yue("支付宝");
			}else
			{
				Toast.makeText(MyWalletActivity.this, "支付未完成，发生异常",
						Toast.LENGTH_SHORT).show();
			}
		};
	};
}
