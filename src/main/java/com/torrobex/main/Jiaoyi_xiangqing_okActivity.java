/*
 * Shows the order that getOrderByTop returns for the stored user id. The screen starts on a
 * progress bar; a Runnable posted to a main-thread Handler then fetches the order through the
 * OderI proxy and fills the text views, the QR code and the check-time row. When isChoujiang
 * returns "true" and a draw URL is configured, a dialog that cannot be cancelled either opens a
 * web page for a result or goes straight to fetching discount tickets. Tickets are fetched on a
 * new thread, which reports back through MyHandler; it shows a popup that dims the window through
 * showAlpha. mOrderCodeZhifu, set while the order is filled in, is the key that links the dialog,
 * onActivityResult and the ticket fetch.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ActivityManager;
import com.common.HelpUtils;
import com.common.MyUtil;
import com.google.zxing.WriterException;
import com.torrobex.bean.DisTicketbean;
import com.torrobex.bean.T_order;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;
import com.torrobex.pay.DPayUtils;
import com.torrobex.qrcode.QRCodeManger;
import com.torrobex.rpc.OderI;
import com.torrobex.rpc.YouHuiI;
import com.torrobex.utils.MapUtils;
import com.torrobex.utils.ToastUtils;
import com.torrobex.window.PopupWindowUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

public class Jiaoyi_xiangqing_okActivity extends Activity implements PopupWindowUtil.BackgroundAlphaListener {
	private View vCheckTime;
	private Context mContext;
    private TextView tvNoOrder;
	private LinearLayout linearCheckTime,linearProgressBar,linearRootView,linearOrder;
	private TextView bianhao,jiaoyi_time,jiayouzhan_name,pinhao,caozuoyuan_name,jine,shiji_jine,
			youhui_type,youhui_jine,zhifu_type,zhifu_method,zhifuren,tarenzhifu,tvCompanyTicket,
			isheshi,ispingjia,heshi_time,tvPhnum;
	private TextView tvTitleName;
	private ImageView erweima,imgTitleBack;
	private LinearLayout linearErweima,ll_ispingjia;
	private SharedPreferences mSharedpreferences;
	/**
	 * Both JSON-RPC proxies are built during field initialisation, before onCreate runs, so db and
	 * db_youhui are ready for any later call.
	 */
	String url = "http://service.example:9900/jiayouzhan_web//order.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	OderI db = (OderI) factory.createObject(OderI.class, url);
	String url_youhui = "http://service.example:9900/jiayouzhan_web//youhui.jsonrpc";
	CreateProxyObject factory_youhui = new CreateProxyObject();
	YouHuiI db_youhui = (YouHuiI) factory_youhui.createObject(YouHuiI.class, url_youhui);
	/**
	 * Stays "0" until initData reads the stored id; the same "0" is also used when no id has been
	 * saved.
	 */
	private String userId = "0";
	/**
	 * Request code passed with the web page launch, and the result code that page must return
	 * before tickets are fetched after the draw.
	 */
	public static final int RequestCode=1;
	public static final int ResponseCode=2;
	/**
	 * Empty until loadXiangqing fills it from a loaded order; getDisticket is only reached after
	 * that, from the dialog or from onActivityResult.
	 */
	private String mOrderCodeZhifu = "";
	public static final String Title_Name = "幸运大转盘";
	/**
	 * The what codes that MyHandler dispatches on; each value is distinct, so every case in
	 * handleMessage is matched only by its own message.
	 */
	private static final int Success_Get_Disticket = 0;
	private static final int Fail_Get_Disticket = 1;
	private static final int Err_Internet = 404;
	private static final int Err_DataBase = 505;
	private MyHandler myHandler = null;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiaoyi_xiangqing);
		ActivityManager.addActivitys(this);
		mContext = this;
		mSharedpreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		myHandler = new MyHandler();
		// Order matters: initData sets userId and initView binds the views before loadXiangqing
		// posts the Runnable that reads both.
		initData();
		initView();
		loadXiangqing();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tickets are fetched only when the web page launched with RequestCode finishes with
		// ResponseCode (2); any other result leaves the screen as it is.
		if (requestCode==RequestCode && resultCode==ResponseCode){
			getDisticket(mOrderCodeZhifu);
		}
	}

	private void initData() {
		userId = mSharedpreferences.getString("t_user_id", "0");
	}

	private void initView() {
		initTitle();

		tvNoOrder = (TextView) findViewById(R.id.tv_activity_jyxq_no_order);
		linearOrder = (LinearLayout) findViewById(R.id.linear_activity_jyxq_order_info);
		linearProgressBar = (LinearLayout) findViewById(R.id.linear_activity_jyxq_pb);

		// Only the progress bar is visible until the load Runnable decides between the order
		// layout and the no-order text.
		linearProgressBar.setVisibility(View.VISIBLE);
		tvNoOrder.setVisibility(View.GONE);
		linearOrder.setVisibility(View.GONE);

		linearRootView = (LinearLayout) findViewById(R.id.linear_jyjl_rootView);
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
		erweima = (ImageView) findViewById(R.id.erweima);
		linearErweima = (LinearLayout) findViewById(R.id.linear_activity_jyjl_erweima);
		isheshi = (TextView) findViewById(R.id.isheshi);
		ispingjia = (TextView) findViewById(R.id.ispingjia);
		ll_ispingjia = (LinearLayout) findViewById(R.id.ll_ispingjia);
		heshi_time = (TextView) findViewById(R.id.heshi_time);
		linearCheckTime = (LinearLayout) findViewById(R.id.linear_activity_trading_record_details_check_time);
		vCheckTime = findViewById(R.id.view_activity_details_check_time_line);
		tvPhnum = (TextView) findViewById(R.id.tv_activity_trading_record_details_phone_number);
	}

	private void initTitle() {
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("成功交易订单");
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Jiaoyi_xiangqing_okActivity.this.finish();
					}
				});
	}

	private void loadXiangqing() {
       // The Handler is created on the main thread, so the posted Runnable runs there after
       // onCreate returns and can update views directly.
       mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The order is effectively captured by the evaluation click listener below,
					// which reads its code and station id when tapped.
					final T_order order = db.getOrderByTop(userId);
					if (order!=null){
                        linearProgressBar.setVisibility(View.GONE);
						tvNoOrder.setVisibility(View.GONE);
						linearOrder.setVisibility(View.VISIBLE);

						mOrderCodeZhifu = order.getOrder_code_zhifu();
						bianhao.setText(order.getOrder_code());
						jiaoyi_time.setText(MyUtil.toDate(order.getPay_date()));
						jiayouzhan_name.setText(order.getName());
						pinhao.setText(order.getYoupin());
						caozuoyuan_name.setText(TextUtils.isEmpty(order.getOp_user())?"":order.getOp_user());
						jine.setText(order.getTotal_price());
						// An empty evaluation keeps the row clickable and opens PingjiaActivity; a
						// non-empty one disables the row, so no new listener is set.
						if (TextUtils.isEmpty(order.getEvaluation())){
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
						}else{
							ispingjia.setText("已评价");
							ispingjia.setTextColor(Color.parseColor("#000000"));
							ll_ispingjia.setEnabled(false);
						}

						// The shown amount is what DPayUtils.getNumberSubtract returns for the
						// total price and the discount amount; when the total parses to zero, "0"
						// is shown instead.
						if (DPayUtils.getNumberFromString(order.getTotal_price()).doubleValue()!=0 && !TextUtils.isEmpty(order.getTotal_price())){
							shiji_jine.setText(""+DPayUtils.getNumberSubtract(order.getTotal_price(),order.getYouhui_jine()));
						}else{
							shiji_jine.setText("0");
						}


						// Type "0" maps to 定额 and "1" to 折扣; null, empty or any other value keeps
						// 无.
						String youhui_type_text = "无";
						if (!TextUtils.isEmpty(order.getYouhui_type())){
							switch (order.getYouhui_type()) {
								case "0":
									youhui_type_text = "定额";
									break;
								case "1":
									youhui_type_text = "折扣";
									break;
								default:
									break;
							}
						}
						youhui_type.setText(youhui_type_text);
						zhifu_method.setText(order.getPay_type());
						zhifu_type.setText(order.getPay_leixing());
						// The discount amount is shown with a leading minus sign, e.g. "5" is
						// shown as "-5".
						youhui_jine.setText("-"+order.getYouhui_jine());
						// Only the exact string "0" gives 否; null or any other value gives 是. The
						// text just set is then read back to choose the label and the account
						// shown.
						tarenzhifu.setText("0".equals(order.getIs_other_user_pay())?"否":"是");
						if ("否".equals(tarenzhifu.getText().toString())){
							tvPhnum.setText("支付账号");
							// For a self-paid order, the account shown is the login name saved in
							// preferences, not a field of the order.
							zhifuren.setText(mSharedpreferences.getString("login_name", ""));
						}else if ("是".equals(tarenzhifu.getText().toString())){
							tvPhnum.setText("司机账号");
							zhifuren.setText(TextUtils.isEmpty(order.getSiji_shouji())?"":order.getSiji_shouji());
						}
						tvCompanyTicket.setText(TextUtils.isEmpty(order.getFptaitou())?"":order.getFptaitou());
						// The check-time row is shown only when state is "1". A non-empty print
						// time is parsed as a long for HelpUtils.getDefinedTime, and an empty one
						// hides the time view.
						isheshi.setText("1".equals(order.getState())?"是":"否");
						if ("是".equals(isheshi.getText().toString())){
							vCheckTime.setVisibility(View.VISIBLE);
							linearCheckTime.setVisibility(View.VISIBLE);
							heshi_time.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(order.getPrint_shijian())){
								heshi_time.setText(HelpUtils.getDefinedTime(Long.parseLong(order.getPrint_shijian()), HelpUtils.definedTimeConnector));
							}else{
								heshi_time.setText("");
								heshi_time.setVisibility(View.GONE);
							}
						}else if ("否".equals(isheshi.getText().toString())){
							vCheckTime.setVisibility(View.GONE);
							linearCheckTime.setVisibility(View.GONE);
							heshi_time.setVisibility(View.GONE);
							isheshi.setTextColor(Color.RED);
						}

						// Scan payments hide the QR code and overwrite the check text set above.
						// Other payment types encode "qumaiyou;" plus the order code, e.g. order
						// code A1 gives "qumaiyou;A1".
						if ("扫码支付".equals(order.getPay_leixing())){
							erweima.setVisibility(View.GONE);
							linearErweima.setVisibility(View.GONE);
							isheshi.setText("扫码支付无需核实");
							linearCheckTime.setVisibility(View.GONE);
						}else{
							String orderCodes = "qumaiyou;" + order.getOrder_code();
							Bitmap bm = QRCodeManger.getInstance(mContext)
									.Create2DCode(orderCodes);
							erweima.setImageBitmap(bm);
						}

						// The dialog needs the exact string "true" and a non-empty LuckyAward_Url.
						// If QR generation throws, this call is skipped, because the
						// WriterException handler takes over.
						String ischoujiang = db.isChoujiang(order.getOrder_code());

						if (!TextUtils.isEmpty(ischoujiang) && "true".equals(ischoujiang) && !TextUtils.isEmpty(QmyConstant.LuckyAward_Url)){
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("温馨提示");
							builder.setMessage("恭喜您获得iPhone7抽奖机会，现在去抽奖？");
							//点击对话框以外的区域是否让对话框消失
							builder.setCancelable(false);
							//设置正面按钮
							builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent it = new Intent(mContext, WebPageActivity.class);
									Bundle bu = new Bundle();
									bu.putString("title", Title_Name);
									bu.putString("url", QmyConstant.LuckyAward_Url);
									it.putExtras(bu);
									// Launched for a result so that onActivityResult can fetch
									// tickets once the page returns ResponseCode.
									startActivityForResult(it, RequestCode);
								}
							});
							//设置反面按钮
							builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Declining the draw fetches the tickets at once; since the
									// dialog cannot be cancelled, one of these two paths is always
									// taken.
									getDisticket(mOrderCodeZhifu);
								}
							});
							//显示dialog
							builder.create().show();
						}

					}else{
						// A null order leaves the order layout hidden and shows only the no-order
						// text.
						linearProgressBar.setVisibility(View.GONE);
						tvNoOrder.setVisibility(View.VISIBLE);
					}
				} catch (JclientException e) {
					linearProgressBar.setVisibility(View.GONE);
					ToastUtils.getInstance().showNormalToast(mContext, "服务器端数据库错误");
				} catch (IOException e) {
					linearProgressBar.setVisibility(View.GONE);
					ToastUtils.getInstance().showNormalToast(mContext,"网络不稳定");
				} catch (WriterException e) {
					// The progress bar is not touched here, because this exception can only come
					// after the order branch has already hidden it.
					ToastUtils.getInstance().showNormalToast(mContext, "二维码生成失败");
				}
			}
		});
	}

	/**
	 * Runs the remote call on a new thread and hands every outcome to myHandler, which was created
	 * on the main thread, so the UI work happens in handleMessage. A null list becomes
	 * Fail_Get_Disticket, and each exception becomes its own error code.
	 */
	private void getDisticket(final String ordercodezhifu){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Map<String, String>> list = db_youhui.getYouhuiByOrderCodeZhifu(ordercodezhifu);
					if (list != null){
						Message msg = new Message();
						msg.what = Success_Get_Disticket;
						msg.obj = list;
						myHandler.sendMessage(msg);
					}else{
						myHandler.sendEmptyMessage(Fail_Get_Disticket);
					}
				} catch (JclientException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(Err_DataBase);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(Err_Internet);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak") class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Success_Get_Disticket:
					// Each returned map becomes a DisTicketbean that carries only its youhui_name
					// and jine entries; other keys are only passed to MapUtils.showMapContent.
					List<Map<String, String>> list = (List<Map<String,String>>) msg.obj;
					List<DisTicketbean> disList = new ArrayList<DisTicketbean>();
					for (int i = 0; i < list.size(); i++) {
						Map<String, String> map = list.get(i);
						MapUtils.showMapContent(map);
						DisTicketbean ticket = new DisTicketbean();
						ticket.setYouhui_name(map.get("youhui_name"));
						ticket.setJine(map.get("jine"));

						disList.add(ticket);
					}
					// Registers this activity as the static alpha listener before the popup is
					// created, so the popup can dim and restore this window through showAlpha.
					PopupWindowUtil.setBackgroundAlphaListener(Jiaoyi_xiangqing_okActivity.this);
					PopupWindowUtil pw = new PopupWindowUtil(mContext,linearRootView);
					pw.showDisticketWindow(disList);
					break;
				case Fail_Get_Disticket:
					// A null ticket list is only logged; the user sees nothing.
					Log.e("Tag","no ticket");
					break;
				case Err_Internet:
					ToastUtils.getInstance().showNormalToast(mContext, "网络不好");
					break;
				case Err_DataBase:
					ToastUtils.getInstance().showNormalToast(mContext, "服务器端数据操作错误");
					break;
				default:
					break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Changes the alpha of the whole activity window, which dims everything behind the popup.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}


	@Override
	public void showAlpha(boolean isShow) {
		if (isShow){
			backgroundAlpha(0.4f); //0.0-1.0
		}else {
			backgroundAlpha(1f); //0.0-1.0
		}

	}
}
