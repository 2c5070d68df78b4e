/*
 * Runs a fuel-payment screen in one of several modes chosen by the "Pay_Type" extra: fast pay,
 * paying for another driver, scan-code pay, or a recommended station. Station, product, price,
 * coupon and card data come from JSON-RPC proxies called on worker threads. Each worker posts a
 * code to MyHandler, which updates shared fields and starts the next load: setInitialInfo leads to
 * setProductJine, which starts the cash-ticket load whose reply closes the loading dialog. The
 * amount watcher recomputes the payable sum and clears picked coupons on every edit. toPay
 * validates input, then either submits a zero-cost order directly or opens a chooser for wallet,
 * Alipay or WeChat, and onResume checks a WeChat result again through shared preferences.
 */
package com.torrobex.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.Constant;
import com.common.HelpUtils;
import com.common.JineGridAdapter;
import com.common.Utils;
import com.fukuan.Rsa;
import com.google.gson.Gson;
import com.torrobex.adapter.SelectDisTicketsNewAdapter;
import com.torrobex.bean.CashTicketbean;
import com.torrobex.bean.DiscountTicketsToUse;
import com.torrobex.bean.SaomaInfo;
import com.torrobex.bean.SaomaZhifuObject;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_YouZhanXiangQing;
import com.torrobex.bean.T_huiyuanticket;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.bean.T_order;
import com.torrobex.bean.T_order_daifu;
import com.torrobex.bean.T_product;
import com.torrobex.bean.T_youhui;
import com.torrobex.bean.T_youpin;
import com.torrobex.bean.T_youpin_jine;
import com.torrobex.constant.BaseActivity;
import com.torrobex.jiayouzhan.R;
import com.torrobex.main.CashTicketRegulationActivity;
import com.torrobex.main.Jiaoyi_xiangqing_okActivity;
import com.torrobex.main.Jiayouzhan_Sousuo_zuijinActivity;
import com.torrobex.main.SelectDianZiQuanActiviy;
import com.torrobex.rpc.JiayouZhanI;
import com.torrobex.rpc.OderI;
import com.torrobex.rpc.UserI;
import com.torrobex.rpc.YouHuiI;
import com.torrobex.utils.Arith;
import com.torrobex.utils.MapUtils;
import com.torrobex.utils.RegexUtils;
import com.torrobex.utils.ToastUtils;
import com.torrobex.view.NoScrollGridView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sellatra.Util;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * Keeps all screen state in instance fields that worker threads read and MyHandler writes. The
 * toUseCashTicket and MyHandler paths compute the payable amount as payEtMoney minus sumMoney,
 * cashMoney and the card balance DiZiKaNum, floored at zero, and store the card-covered part in
 * eCard. The amount watcher computes it as payEtMoney minus DiZiKaNum only.
 */
@SuppressLint("InflateParams")
public class PayBaseActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PayBaseActivity";
	/**
	 * Pay-type values compared with the "Pay_Type" extra and shown as the screen title; the string
	 * switches in this class match them by value.
	 */
	public static final String PayType_Fast = "快捷支付";
	public static final String PayType_ForOther = "给他人支付";
	public static final String PayType_ScanCode = "扫码支付";
	public static final String PayType_Recommond = "推荐";
	/**
	 * Method labels stored in payMethod and sent as the order's pay_type, except when payByECard
	 * replaces the label.
	 */
	public static final String PayMethod_Wechat = "微信支付";
	public static final String PayMethod_Alipay = "支付宝";
	public static final String PayMethod_Wallet = "钱包";
	public static final String PayMethod_DisTicket = "电子券";
	/**
	 * Request code for the Alipay result, handled only by mHandler_zhifubao, not by MyHandler.
	 */
	private static final int RQF_PAY = 222222;

	/**
	 * Toast texts shown by MyHandler for the matching failure and error codes below.
	 */
	private static final String Err_Summit_PlateNumber = "车牌号信息更新失败";
	private static final String Err_Load_Station_Fail = "加载最近加油站信息失败";
	private static final String Err_Load_User_Fail = "加载用户信息失败";
	private static final String Err_Net_Notice = "请检查网络是否已连接";
	private static final String Err_DataBase_Content_Notice = "远程数据库错误";
	private static final String Err_WeChat_Not_Start_Notice = "微信未启动，请您打开微信再进行支付";
	private static final String Err_This_Order_Not_Exist_Notice = "此订单不存在";
	private static final String Fail_Load_CashTicketInfo_Notice = "现金红包信息未能成功加载";
	/**
	 * MyHandler dispatches all of these codes in one switch, so every value must stay distinct;
	 * success codes mostly sit near 10001, failures near 20001 and errors from 30001.
	 */
	private static final int Err_Net = 30001;
	private static final int Err_DataBase_Content = 30002;
	private static final int Err_WeChat_Not_Start = 30003;
	private static final int Err_This_Order_Not_Exist = 30004;

	private static final int Fail_Get_Time = 10010;
	private static final int Fail_Load_CashTicketInfo = 20001;
	private static final int Fail_Load_AliPayInfo = 20002;
	private static final int Fail_Load_InitialInfo = 20003;
	private static final int Fail_Summit_OrderInfo = 20004;
	private static final int Fail_WeChatPay = 20005;
	private static final int Fail_Summit_PlateNumber = 20006;
	private static final int Fail_Summit_OrderInfo_Alipay = 20007;
	private static final int Fail_Load_UserInfo = 20008;
	private static final int Fail_Load_Station = 20009;
	private static final int Fail_Load_Station_Info = 20011;
	private static final int Load_Card_Info_Money = 20015;
    private static final int Load_Card_Info_Money_Fail = 20016;
	private static final int Is_Discount_Tickets_Usable = 20013;
	private static final int Not_Discount_Tickets_Usable = 20014;
	private static final int Success_Load_CashTicketInfo = 10001;
	private static final int Success_Load_AliPayInfo = 10002;
	private static final int Success_Load_InitialInfo = 10003;
	private static final int Success_Summit_OrderInfo = 10004;
	private static final int Success_WeChatPay = 10005;
	private static final int Success_Ticket_Count = 10006;
	private static final int Success_Load_UserInfo = 10008;
	private static final int Success_Load_Station = 10009;

	private static final int Load_Station_Info_Success = 10011;
	private static final int Load_ticket_success = 20012;

	public static int temp = -1;
	private Context mContext;
	/**
	 * Plain handler created on the main thread in initData and used to defer work with post.
	 */
	private Handler mmHandler;
	private SharedPreferences mSharedPreferences;

	/**
	 * mStationId is empty or "0" until a station is known, and checkInput rejects both values.
	 * userId falls back to "0" when no login id is stored.
	 */
	private String mStationId, mOilerId, userId = "0", mCashTicketCurId;
	private String mStationName, mOilerName;
	/**
	 * Server time from the initial load; cash-ticket checks convert it with
	 * HelpUtils.date2TimeStamp and compare the result as a long with the ticket's start and end
	 * stamps.
	 */
	private String mInitialServerTime, payType = "";
	/**
	 * stationType is "0" for an ordinary station and "1" for a wash-car station, set in
	 * setInitialInfo. Many branches turn cash tickets off when it is "1".
	 */
	private String payMethod = "", stationType = "0";
	private String curProductId, curProductName;
	/**
	 * Usable e-ticket count as text from the server; it is parsed with Integer.parseInt, so it
	 * must stay numeric.
	 */
	private String mDisTicketNumber = "0";
	/**
	 * Discount from the tickets picked in SelectDianZiQuanActiviy, kept as text for display and
	 * parsed by getPayInfo.
	 */
	private String strDisMoneyFromDiscountTicket = "";
	/**
	 * First ids and comma-joined ids of the tickets returned by SelectDianZiQuanActiviy; "0" means
	 * none is picked.
	 */
	private String mDiscountTicketsId = "0", mUserDiscountTicketsId = "0";
	private String mDiscountTicketsIds = "0", mUserDiscountTicketsIds = "0";
	private String mDiscountTicketType, qCash;
	private String mPlateNumber = "", mInvoiceTitle = "";
	/**
	 * Positions are only ever added. MyHandler treats a ticket as chosen when the adapter's
	 * selected position appears in this list.
	 */
	private List<Integer> listInt = new ArrayList<Integer>();// 用来存储选中电子券的position
	private int tempPosition = -1;
	/**
	 * disMoney is filled by getSumDiscountMoney as the cash-ticket discount plus sumMoney.
	 * cashMoney is the cash-ticket value currently subtracted from the amount.
	 */
	private double disMoney, cashMoney;
	/**
	 * Part of the amount covered by the card balance, sent as the order's ecard field.
	 */
	private double eCard;
	boolean ischecked = true;
	/**
	 * True when a station came from the intent or the station picker. In that case the
	 * nearest-station result is ignored and initStation adopts a picked station.
	 */
	private boolean isFastPayFromStation = false;

	/**
	 * Lets the wash-car fallback in setProductJine take the first product only once per screen.
	 */
	private boolean isFirstProductTaken = false;
	/**
	 * Value of the e-ticket chosen from the in-page list. It stays 0 while none is chosen, and
	 * only then does typing an amount auto-select the cash ticket.
	 */
	private double sumMoney = 0;
	private List<T_youpin> mProductList = new ArrayList<T_youpin>();
	private List<T_youpin_jine> mProductsMoneyList = new ArrayList<T_youpin_jine>();
	/**
	 * Preset prices per product id from the initial load, read by setProductJine.
	 */
	private Map<String, List<T_youpin_jine>> mProductsMoneyMap = null;
	/**
	 * mSelectedDiscountTicketsNumber counts tickets returned by the picker activity; youHui_count
	 * is 1 or 0 for the in-page list.
	 */
	private int mSelectedDiscountTicketsNumber, youHui_count;
	/**
	 * True during the first load. In that state getTicketCountNumber leaves the shared loading
	 * dialog alone, because the cash-ticket reply closes it.
	 */
	private boolean isInitTicketsNumber = true;
	private double mDisTicketMoney, mCashTicketDiscountMoneyD;
	String url = "http://rpc.example:9900/web//order.jsonrpc";
	/**
	 * Each RPC interface gets its own proxy factory. Calls block on the network and throw
	 * JclientException or IOException, which most callers map to Err_DataBase_Content and Err_Net.
	 */
	CreateProxyObject factory = new CreateProxyObject();
	OderI db = (OderI) factory.createObject(OderI.class, url);

	String url_user = "http://rpc.example:9900/web//user.jsonrpc";
	CreateProxyObject factory_user = new CreateProxyObject();
	UserI db_user = (UserI) factory_user.createObject(UserI.class, url_user);

	String url_youhui = "http://rpc.example:9900/web//youhui.jsonrpc";
	CreateProxyObject factory_youhui = new CreateProxyObject();
	YouHuiI db_youhui = (YouHuiI) factory_youhui.createObject(YouHuiI.class, url_youhui);

	String url_jiayouzhan = "http://rpc.example:9900/web//jiayouzhan.jsonrpc";
	CreateProxyObject factory_jiayouzhan = new CreateProxyObject();
	JiayouZhanI db_jiayouzhan = (JiayouZhanI) factory_jiayouzhan.createObject(JiayouZhanI.class, url_jiayouzhan);

	/**
	 * db_ticket and db_allow talk to the same service as db_youhui, each through its own proxy.
	 */
	String url_ticket = "http://rpc.example:9900/web//youhui.jsonrpc";
	CreateProxyObject factory_ticket = new CreateProxyObject();
	YouHuiI db_ticket = (YouHuiI) factory_ticket.createObject(YouHuiI.class, url_ticket);

	String url_allow = "http://rpc.example:9900/web//youhui.jsonrpc";
	CreateProxyObject factory_allow = new CreateProxyObject();
	YouHuiI db_allow = (YouHuiI) factory_allow.createObject(YouHuiI.class, url_allow);

	/**
	 * mWalletSumMoney is the wallet balance and payEtMoney the typed amount. payMoney is what
	 * remains for wallet, Alipay or WeChat after discounts and the card balance.
	 */
	private double mWalletSumMoney, payEtMoney, payMoney;
	private boolean isCashTicketClicked = false;// 当前现金券是否被选中
	private ArrayList<Boolean> checkList = new ArrayList<Boolean>();
	private AlipayBean mAlipayBean;
	/**
	 * Starts empty and is replaced by MyHandler when the cash-ticket list arrives, so cash-ticket
	 * checks see empty fields until then.
	 */
	private CashTicketbean mCashTicketbean = new CashTicketbean();
	private MyHandler myHandler = null;
	/**
	 * Lowest payable amount for a wash-car product, looked up in the station's product prices by
	 * getMinCondition.
	 */
	private double minMoneyCondition = 0;
	/**
	 * Set to "1" once the WeChat request is sent, so that onResume checks the outcome; that check
	 * resets it to "0".
	 */
	private String isWeChatPayed = "0";
	/**
	 * Payment code sent with the WeChat request, later compared with the newest order on the
	 * server.
	 */
	private String weChatOrderCode = "";

	private ScrollView lv_pay_base_scroll;
	private TextView tv_pay_base_use_cash, tv_activity_pay_base_ticket_money;
	private TextView tv_activity_pay_base_zhifu_money;
	private RelativeLayout re_pay_base_cash, re_pay_base_ticket;
	private ImageView iv_pay_base_jiao, iv_pay_base_jiao1;
	private LinearLayout linearRootView, linearCashTicket, linearDiscountTicket, linearCashTicketsToSelect;
	private LinearLayout linearStation, linearStation1, linearStation2, linearProduct1, linearProduct2;
	private LinearLayout linearOperator, linearDriver, linearMoneyList, linearDiscountTicketsToSelect;
	private TextView tv_pay_base_ticket_num;
	private TextView tvTitleName, tvCashTicketsRemainMoney, tvCashTicketsDetail, tvDiscountTicketsMoney;
	private TextView tvDiscountTicketsNumberAll, tvDiscountTicketsNumberSelected, tvStation1, tvStation2;
	private TextView tvProduct1, tvProduct2, tvOperator, tvToPay;
	private EditText etDriverPhone, etMoney;
	private NoScrollGridView nsgvMoneyList;
	private ImageView imgTitleBack, imgCashTicketsSelect, imgDiscountTicketsSelect;
	/**
	 * Toggles for the collapsible cash-ticket and e-ticket sections; true means the next tap
	 * expands the section.
	 */
	boolean isClickCash = true;;
	boolean isClickTicket = true;

	private SelectDisTicketsNewAdapter mAdapter = null;
	private ListView lv_pay_base_ticket;
	private List<DiscountTicketsToUse> ticketsListToUse = new ArrayList<DiscountTicketsToUse>();
	/**
	 * Id and user-ticket id of the e-ticket chosen from the in-page list, both sent with the
	 * order.
	 */
	private String youHuiId = "";
	private String youHui_user_id = "";
	/**
	 * The scanned station's products with their prices. A failed station load sets it to null,
	 * which makes getMinCondition return 0.
	 */
	private List<T_product> listProduct = new ArrayList<T_product>();
	/**
	 * Static so that dismissAlipayNotice can reach the window opened by popupAlipayNotice.
	 */
	private static PopupWindow alipayNoticeWindow = null;
	/**
	 * Order id returned by the server for the Alipay request; it becomes out_trade_no and is
	 * matched against the newest order later.
	 */
	private String alipay_OrderId = "";

	/**
	 * Set to 1 in toPay when nothing is left to pay, which makes getOrderInfo send the card pay
	 * type.
	 */
	private int payByECard;
	/**
	 * Card balance that covers part of the amount. It stays 0 unless the card load for the
	 * matching station succeeds.
	 */
	private double DiZiKaNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_base);
		// initData must run first, because it sets payType and the station fields that doUIChange,
		// the loads and initEvent all switch on.
		initData();
		initView();
		initDataFromServer();
		initEvent();

	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, including the return from the station picker and
		// from WeChat.
		super.onResume();
		// Only the select value adopts a picked station; the one-tap value does nothing here.
		if (Constant.isXuanZe == "选择") {
			initStation();
		} else if (Constant.isXuanZe == "一键加油") {
		}
		// Finishes a WeChat payment started by registerWeChatPay, which ran just before the app
		// was left.
		checkWeChatPayIsSuccessOrNot();
	}

	/**
	 * Adopts Constant.curJiayouzhan_id as the station outside scan mode once a station was picked;
	 * "0" means none was picked. Station "314" starts the card-balance load, and any other station
	 * sets the balance to 0.
	 */
	private void initStation() {
		if (!PayType_ScanCode.equals(payType) && isFastPayFromStation) {
			if (!Constant.curJiayouzhan_id.equals("0")) {
				mStationId = Constant.curJiayouzhan_id;
				if ("314".equals(this.mStationId)) {
					Thread cardmoney = new Thread(new MyCardInfoMoneyrunnable());
					cardmoney.start();
				} else {
					this.DiZiKaNum = 0;
					this.tv_activity_pay_base_ticket_money.setText("0.00");
				}
				mStationName = Constant.curJiayouzhan_name;
				tvStation1.setText(mStationName);
				// From now on, ticket-count loads show and close their own loading dialog.
				isInitTicketsNumber = false;

			}
		}
	}

	private void initData() {
		mContext = this;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The order-code suffix is appended to the server time to form order_code_zhifu for every
		// order and payment request.
		userId = mSharedPreferences.getString("t_user_id", "0");
		userIdOrder = mSharedPreferences.getString("user_id_ordercodezhifu", "");
		payType = getIntent().getStringExtra("Pay_Type");

		// Must follow the payType read above, because it switches on it.
		getStationInfoInitial();
		mAlipayBean = new AlipayBean();
		// Both handlers are built on the main thread here, so the messages they receive are
		// handled there.
		myHandler = new MyHandler();
		mmHandler = new Handler();
	}

	/**
	 * Drops the tickets picked in SelectDianZiQuanActiviy and refreshes both ticket states. It is
	 * called on every amount edit and product change, so those picks are cleared whenever either
	 * changes; sumMoney from the in-page list is left as is.
	 */
	private void clearYouhuiQuan() {
		mUserDiscountTicketsId = "0";
		mDiscountTicketsId = "0";
		mDiscountTicketType = "";
		strDisMoneyFromDiscountTicket = "0";

		mUserDiscountTicketsIds = "0";
		mDiscountTicketsIds = "0";
		mSelectedDiscountTicketsNumber = 0;
		tvDiscountTicketsMoney.setText("" + strDisMoneyFromDiscountTicket);

		tvDiscountTicketsNumberSelected.setText("" + mSelectedDiscountTicketsNumber);
		tvDiscountTicketsNumberAll.setText("" + mDisTicketNumber);
		
		setCashTicketsSelectedStateUpdate(etMoney.getText().toString().trim());
		setDisCountTicketsSelectedStateUpdate();
	}

	/**
	 * Sets the station and operator from the intent for each pay type. A missing "Pay_Type" extra
	 * makes the string switch throw NullPointerException.
	 */
	private void getStationInfoInitial() {
		switch (payType) {
		case PayType_Fast:
			isFastPayFromStation = getIntent().getBooleanExtra("FastPay_FromStation", false);
			if (isFastPayFromStation) {
				mStationId = getIntent().getStringExtra("FastPay_StationID");
				mStationName = getIntent().getStringExtra("FastPay_StationName");
			} else {
				mStationId = "";
				mStationName = "";
			}

			mOilerId = "0";
			break;
		case PayType_ForOther:
			mStationId = "";
			mOilerId = "0";
			break;
		case PayType_ScanCode:
			// The scan result arrives as JSON under "result" and is parsed with Gson to get the
			// station and operator ids.
			String result = getIntent().getExtras().getString("result");
			Gson gson = new Gson();
			SaomaInfo sinfo = gson.fromJson(result, SaomaInfo.class);
			mStationId = sinfo.getJiayouzhan_id();
			mOilerId = sinfo.getJiayouyuan_id();
			break;
		case PayType_Recommond:
			// The recommended station is passed as a serializable extra; when it is null, the
			// station stays unset.
			T_jiayouzhan jyz = (T_jiayouzhan) getIntent().getSerializableExtra("tuijian");
			if (jyz != null)
				setStationInfo(jyz);
			break;
		}
	}

	/**
	 * Ignores stations that lack a name or an id, leaving the previous station in place.
	 */
	private void setStationInfo(T_jiayouzhan station) {
		if (!TextUtils.isEmpty(station.getName()) && !TextUtils.isEmpty(station.getId())) {
			mStationId = station.getId();
			Log.e("stationName", station.getName());
			tvStation1.setText(station.getName());
			// Only this one station name starts the card-balance load; any other name sets the
			// balance to 0.
			if ("中石化工第一加油站".equals(station.getName())) {
				Thread cardmoney = new Thread(new MyCardInfoMoneyrunnable());
				cardmoney.start();
			} else {
				this.DiZiKaNum = 0;
				this.tv_activity_pay_base_ticket_money.setText("0.00");
			}
		}
	}

	private void initView() {
		linearRootView = (LinearLayout) findViewById(R.id.linear_activity_pay_base_rootview);
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);

		/******************** 加油站信息 ***********************/
		linearStation = (LinearLayout) findViewById(R.id.linear_activity_pay_base_station);
		linearStation1 = (LinearLayout) findViewById(R.id.linear_activity_pay_base_station_1);
		tvStation1 = (TextView) findViewById(R.id.tv_activity_pay_base_station_1);
		linearProduct1 = (LinearLayout) findViewById(R.id.linear_activity_pay_base_product_1);
		tvProduct1 = (TextView) findViewById(R.id.tv_activity_pay_base_product_1);
		linearStation2 = (LinearLayout) findViewById(R.id.linear_activity_pay_base_station_2);
		tvStation2 = (TextView) findViewById(R.id.tv_activity_pay_base_station_2);
		linearProduct2 = (LinearLayout) findViewById(R.id.linear_activity_pay_base_product_2);
		tvProduct2 = (TextView) findViewById(R.id.tv_activity_pay_base_product_2);
		linearOperator = (LinearLayout) findViewById(R.id.linear_activity_pay_base_operator);
		tvOperator = (TextView) findViewById(R.id.tv_activity_pay_base_operator);
		linearDriver = (LinearLayout) findViewById(R.id.linear_activity_pay_base_driver);
		etDriverPhone = (EditText) findViewById(R.id.tv_activity_pay_base_driver_phone);
		etMoney = (EditText) findViewById(R.id.tv_activity_pay_base_money);
		linearMoneyList = (LinearLayout) findViewById(R.id.linear_activity_pay_base_moneys_show);
		nsgvMoneyList = (NoScrollGridView) findViewById(R.id.nsgv_activity_pay_base_moneys_list);

		/********************* 获取及使用现金券 ********************/
		linearCashTicket = (LinearLayout) findViewById(R.id.linear_item_cash_ticket_money_usable);
		tvCashTicketsRemainMoney = (TextView) findViewById(R.id.tv_item_cash_ticket_money_remain);
		tvCashTicketsDetail = (TextView) findViewById(R.id.tv_item_cash_tickets_use_detatil);
		linearCashTicketsToSelect = (LinearLayout) findViewById(R.id.linear_item_cash_ticket_select);
		imgCashTicketsSelect = (ImageView) findViewById(R.id.img_item_cash_ticket_select);

		/********************* 获取及使用电子券 *******************/
		linearDiscountTicket = (LinearLayout) findViewById(R.id.linear_item_discount_ticket_money_usable);

		linearDiscountTicketsToSelect = (LinearLayout) findViewById(R.id.linear_item_discount_ticket_to_select_tickets);
		imgDiscountTicketsSelect = (ImageView) findViewById(R.id.img_item_discount_ticket_to_select_tickets);
		tvDiscountTicketsNumberAll = (TextView) findViewById(R.id.tv_item_discount_ticket_all);
		tvDiscountTicketsNumberSelected = (TextView) findViewById(R.id.tv_item_discount_ticket_selected);
		tvDiscountTicketsMoney = (TextView) findViewById(R.id.tv_item_discount_ticket_money);

		/**************** 去支付 **************/
		tvToPay = (TextView) findViewById(R.id.tv_activity_pay_base_to_pay);
		tv_pay_base_use_cash = (TextView) findViewById(R.id.tv_pay_base_use_cash);
		tv_activity_pay_base_ticket_money = (TextView) findViewById(R.id.tv_activity_pay_base_ticket_money);
		re_pay_base_cash = (RelativeLayout) findViewById(R.id.re_pay_base_cash);
		re_pay_base_ticket = (RelativeLayout) findViewById(R.id.re_pay_base_ticket);
		iv_pay_base_jiao = (ImageView) findViewById(R.id.iv_pay_base_jiao);
		iv_pay_base_jiao1 = (ImageView) findViewById(R.id.iv_pay_base_jiao1);
		lv_pay_base_ticket = (ListView) findViewById(R.id.lv_pay_base_ticket);
		tv_pay_base_ticket_num = (TextView) findViewById(R.id.tv_activity_pay_base_ticket_num);
		tv_activity_pay_base_zhifu_money = (TextView) findViewById(R.id.tv_activity_pay_base_zhifu_money);

		lv_pay_base_scroll = (ScrollView) findViewById(R.id.lv_pay_base_scroll);
		// Applies the per-type layout once all views are bound.
		doUIChange();

	}

	/**
	 * Sets the title and rows for each pay type. Fast pay and paying for another use the
	 * selectable station row, and only paying for another shows the driver phone row. Scan code
	 * shows the fixed station row with the operator. The picker e-ticket row is hidden in all
	 * three.
	 */
	private void doUIChange() {
		tvTitleName.setText(payType);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		switch (payType) {
		case PayType_Fast:
			linearStation.setVisibility(View.VISIBLE);
			linearStation1.setVisibility(View.VISIBLE);
			linearStation2.setVisibility(View.GONE);
			linearOperator.setVisibility(View.GONE);
			linearDriver.setVisibility(View.GONE);
			linearDiscountTicket.setVisibility(View.GONE);
			tvStation1.setText(mStationName);
			break;
		case PayType_ForOther:
			linearStation.setVisibility(View.VISIBLE);
			linearStation1.setVisibility(View.VISIBLE);
			linearStation2.setVisibility(View.GONE);
			linearOperator.setVisibility(View.GONE);
			linearDriver.setVisibility(View.VISIBLE);
			linearDiscountTicket.setVisibility(View.GONE);
			break;
		case PayType_ScanCode:
			linearStation.setVisibility(View.VISIBLE);
			linearStation1.setVisibility(View.GONE);
			linearStation2.setVisibility(View.VISIBLE);
			linearOperator.setVisibility(View.VISIBLE);
			linearDriver.setVisibility(View.GONE);
			linearDiscountTicket.setVisibility(View.GONE);
			tvStation2.setText(mStationName);
			tvOperator.setText(mOilerName);
			break;
		}
	}

	/**
	 * Shows the cash-ticket row only in scan mode at an ordinary station. The recommended type
	 * matches no case, so its visibility stays unchanged.
	 */
	private void setCashTicketsVISIBLE() {
		switch (payType) {
		case PayType_Fast:
		case PayType_ForOther:
			linearCashTicket.setVisibility(View.GONE);
			break;
		case PayType_ScanCode:
			if ("0".equals(stationType)) {
				linearCashTicket.setVisibility(View.VISIBLE);
			} else if ("1".equals(stationType)) {
				linearCashTicket.setVisibility(View.GONE);
			}
			break;
		}

	}

	/**
	 * Refreshes the remaining cash-ticket money and its selection for the modes that allow cash
	 * tickets.
	 */
	public void cashTicketUIChange() {
		if (PayType_ForOther.equals(payType) || (PayType_ScanCode.equals(payType) && "1".equals(stationType))) {
		} else {
			tvCashTicketsRemainMoney.setText(mCashTicketbean.getCurrentSumMoney());
			setCashTicketsSelectedStateUpdate(etMoney.getText().toString().trim());
		}
	}

	/**
	 * Decides whether the cash ticket should be selected for the given amount. It is deselected
	 * for modes without tickets, for an empty amount, or when any of the balance, remaining uses,
	 * or discount with id is empty. Inside the ticket's time window it is selected when the amount
	 * meets the condition; outside the window the current state is kept.
	 */
	private void setCashTicketsSelectedStateUpdate(String currentMoney) {
		if (PayType_ForOther.equals(payType) || (PayType_ScanCode.equals(payType) && "1".equals(stationType))) {
			setCashTicketUnClicked();
		} else {
			if (TextUtils.isEmpty(currentMoney)) {
				setCashTicketUnClicked();
			} else if (HelpUtils.checkEmpty(mCashTicketbean.getCurrentSumMoney())) {
				setCashTicketUnClicked();
			} else if (HelpUtils.checkEmpty(mCashTicketbean.getUsableTimesRemain())) {
				setCashTicketUnClicked();
			} else if (HelpUtils.checkEmpty(mCashTicketbean.getDisCountMoney())
					&& HelpUtils.checkEmpty(mCashTicketbean.getId())) {
				setCashTicketUnClicked();
			} else {
				// 只有在有效期内且红包可用时才按金额条件更新选中状态
				if (Long.parseLong(HelpUtils.date2TimeStamp(mInitialServerTime, HelpUtils.definedTimeConnector)) >= Long
						.parseLong(mCashTicketbean.getStartTime())
						&& Long.parseLong(mCashTicketbean.getEndTime()) >= Long
								.parseLong(HelpUtils.date2TimeStamp(mInitialServerTime, HelpUtils.definedTimeConnector)
										)
						&& (!HelpUtils.checkEmpty(mCashTicketbean.getDisCountMoney())
						|| !"0".equals(mCashTicketbean.getId()))) {
					// Example: with condition "100", an amount of "80" deselects the ticket and
					// "120" selects it, but selection only happens for products that pass
					// checkProductType.
					double dcontidition = DPayUtils.getNumberFromString(mCashTicketbean.getCondition());
					double dCurrentMoney = DPayUtils.getNumberFromString(currentMoney);
					if (dCurrentMoney >= dcontidition) {
						setCashTicketClicked();
					} else {
						setCashTicketUnClicked();
					}
				}
			}
		}
	}

	/**
	 * Accepts only product names containing "汽油" or "柴油"; cash tickets apply only to such
	 * products.
	 */
	private boolean checkProductType(String product) {
		if (product == null || "".equals(product)) {
			return false;
		} else if (product.contains("汽油") || product.contains("柴油")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears the selection together with its discount, id and cashMoney, so a later order carries
	 * cash-ticket id "0".
	 */
	private void setCashTicketUnClicked() {
		if (PayType_ForOther.equals(payType) || (PayType_ScanCode.equals(payType) && "1".equals(stationType))) {

		} else {
			this.isCashTicketClicked = false;
			imgCashTicketsSelect.setImageResource(R.drawable.ic_rectangle_notice_unselected);
			mCashTicketDiscountMoneyD = 0;
			mCashTicketCurId = "0";
			cashMoney = 0;
		}
	}

	/**
	 * Selects only when the current product passes checkProductType. cashMoney is left as it was;
	 * only toUseCashTicket sets it.
	 */
	private void setCashTicketClicked() {
		if (PayType_ForOther.equals(payType) || (PayType_ScanCode.equals(payType) && "1".equals(stationType))) {

		} else {
			if (checkProductType(curProductName)) {
				imgCashTicketsSelect.setImageResource(R.drawable.ic_rectangle_notice_selected);
				mCashTicketDiscountMoneyD = DPayUtils.getNumberFromString(mCashTicketbean.getDisCountMoney());
				mCashTicketCurId = mCashTicketbean.getId();
				isCashTicketClicked = true;
			}
		}
	}

	/**
	 * Suffix read in initData and appended to server time to build payment codes.
	 */
	private String userIdOrder = "";

	/**
	 * With a count of 0 the picker icon shows "not use" and the ticket discount becomes 0. A
	 * selected cash ticket forces the same state, because cash and e-tickets are mutually
	 * exclusive.
	 */
	private void setDisCountTicketsSelectedStateUpdate() {

		if (Integer.parseInt(mDisTicketNumber) == 0) {
			imgDiscountTicketsSelect.setImageResource(R.drawable.ic_select_discount_ticket_not_use);
			strDisMoneyFromDiscountTicket = "0";
		} else {

			imgDiscountTicketsSelect.setImageResource(R.drawable.ic_select_discount_ticket_to_use);

		}
		
		if(isCashTicketClicked){
			imgDiscountTicketsSelect.setImageResource(R.drawable.ic_select_discount_ticket_not_use);
			strDisMoneyFromDiscountTicket = "0";
		}
	}

	/**
	 * Same count check as above, without the cash-ticket override; used right after the initial
	 * load.
	 */
	private void discountTicketUIChange() {
		if (Integer.parseInt(mDisTicketNumber) == 0) {
			imgDiscountTicketsSelect.setImageResource(R.drawable.ic_select_discount_ticket_not_use);
			strDisMoneyFromDiscountTicket = "0";
		} else {
			imgDiscountTicketsSelect.setImageResource(R.drawable.ic_select_discount_ticket_to_use);
		}
	}

	/**
	 * Auto-applies the cash ticket when the typed amount qualifies: every ticket field is present,
	 * server time is inside the start–end window, and the amount meets the condition.
	 */
	private void setCashTicketsSelected(String currentMoney) {
		if (PayType_ForOther.equals(payType) || (PayType_ScanCode.equals(payType) && "1".equals(stationType))) {

		} else {
			if (!TextUtils.isEmpty(currentMoney)) {
				if (!HelpUtils.checkEmpty(mCashTicketbean.getCurrentSumMoney())) {
					if (!HelpUtils.checkEmpty(mCashTicketbean.getUsableTimesRemain())) {
						if (!HelpUtils.checkEmpty(mCashTicketbean.getDisCountMoney())
								|| !HelpUtils.checkEmpty(mCashTicketbean.getId())) {
							if (!HelpUtils.checkEmpty(mCashTicketbean.getEndTime())) {
								if (Long.parseLong(HelpUtils.date2TimeStamp(mInitialServerTime, HelpUtils.definedTimeConnector)) >= Long
										.parseLong(mCashTicketbean.getStartTime())
										&& Long.parseLong(mCashTicketbean.getEndTime()) >= Long
												.parseLong(HelpUtils.date2TimeStamp(mInitialServerTime,
														HelpUtils.definedTimeConnector))) {
									double dcontidition = DPayUtils.getNumberFromString(mCashTicketbean.getCondition());
									double dCurrentMoney = DPayUtils.getNumberFromString(currentMoney);
									if (dCurrentMoney >= dcontidition) {
										// Posting defers the toggle until the current text
										// callback returns. Clearing the flag first makes
										// toUseCashTicket's flip end in the selected state.
										mmHandler.post(new Runnable() {

											@Override
											public void run() {
												isCashTicketClicked = false;
												toUseCashTicket();
											}
										});
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the grid highlight when the typed amount equals a preset price; otherwise it clears
	 * the highlight. Example: with presets 100 and 200, typing "200" keeps the highlight and "150"
	 * clears it.
	 */
	private void setMoneyGridViewInit(String money) {
		if (mProductsMoneyList != null) {
			int length = mProductsMoneyList.size();
			if (length != 0) {
				for (int i = 0; i < length; i++) {
					if (Double.parseDouble(mProductsMoneyList.get(i).getPrice()) == Double.parseDouble(money)) {
						return;
					}
				}
			}
		}

		if (moneyAdapter != null) {
			moneyAdapter.setSeclection(-1);
			moneyAdapter.notifyDataSetChanged();
		}
	}

	private void initEvent() {
		// Product and station taps are wired per pay type; the other listeners are shared by all
		// types.
		switch (payType) {
		case PayType_Fast:
		case PayType_ForOther:
			linearProduct1.setOnClickListener(this);
			tvStation1.setOnClickListener(this);
			break;
		case PayType_ScanCode:
			linearProduct2.setOnClickListener(this);
			break;
		}
		// The watcher must be attached after setProductJine may have filled the amount; from now
		// on every change triggers it.
		etMoney.addTextChangedListener(new MyMoneyTextChangedListener());
		linearDiscountTicketsToSelect.setOnClickListener(this);
		linearCashTicket.setOnClickListener(this);
		tvCashTicketsDetail.setOnClickListener(this);
		linearCashTicketsToSelect.setOnClickListener(this);
		tvToPay.setOnClickListener(this);
		re_pay_base_cash.setOnClickListener(this);
		re_pay_base_ticket.setOnClickListener(this);
		// Stops the outer ScrollView from intercepting touches so the embedded ticket list can
		// scroll. Returning false lets the list handle the event itself.
		lv_pay_base_ticket.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lv_pay_base_scroll.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

	}

	/**
	 * Shows the loading dialog and starts the initial-info load. The ticket count is loaded at
	 * once when the station is known (scan code or a station from the intent). Otherwise, except
	 * for the recommended type, the nearest station is fetched first.
	 */
	private void initDataFromServer() {
		// 加载页面菊花提示
		showDialog();
		isInitTicketsNumber = true;
		Thread initial = new Thread(new MyLoadInitialInfoRunnable());
		initial.start();
		if (!PayType_ScanCode.equals(payType)) {
			if (isFastPayFromStation) {
				getTicketCountNumber();
			} else if (!PayType_Recommond.equals(payType)) {
				Thread loadStation = new Thread(new MyLoadStationRunnable());
				loadStation.start();
			}
		} else {
			getTicketCountNumber();
		}
	}

	/***
	 * 获取支付所需的基本信息
	 */
	public void setInitialInfo(SaomaZhifuObject obj) {
		stationType = "0";
		if (!TextUtils.isEmpty(obj.getType_name()) && "洗车".equals(obj.getType_name())) {
			linearCashTicket.setVisibility(View.GONE);
			stationType = "1";
		}
		mInitialServerTime = obj.getCurTime();
		mProductList = obj.getYoupinList();
		curProductId = obj.getCurYoupin().getId();
		curProductName = obj.getCurYoupin().getName();
		if ("0".equals(stationType)) {
			// An ordinary station gets the store entry moved to the front and wash-car products
			// removed; a wash-car station keeps only wash-car products.
			mProductList = setStoreToListFirst(mProductList);
			mProductList = clearWashCar(mProductList);
		} else if ("1".equals(stationType)) {
			mProductList = clearNotWashCar(mProductList);
		}
		mProductsMoneyMap = obj.getJineMap();
		Log.e("resultString", "mProductsMoneyMap: " + String.valueOf(mProductsMoneyMap.get("27")));
		// Wallet balance as a number, shown later in the payment chooser and compared with
		// payMoney.
		mWalletSumMoney = DPayUtils.getNumberFromString(obj.getYue());
		discountTicketUIChange();

		if (PayType_ScanCode.equals(payType)) {
			mStationName = obj.getJiayouzhanNameAndBianhao();
			mOilerName = obj.getJiayouyuanNameAndBianhao();
			tvStation2.setText(mStationName);
			tvOperator.setText(mOilerName);
			Thread getOilerInfo = new Thread(new MyLoadCurrentStationInfo());
			getOilerInfo.start();

		} else {
			setProductJine();
		}
	}

	/**
	 * Moves every entry named "便利店" to the front of a new list, keeping the other entries in
	 * order; example: [A, 便利店, B] becomes [便利店, A, B]. The matches are removed from the given
	 * list, and i is stepped back after each removal so the shifted next entry is not skipped.
	 */
	private List<T_youpin> setStoreToListFirst(List<T_youpin> productList) {
		String name = "便利店";
		List<T_youpin> productList1 = new ArrayList<T_youpin>();
		int length = 0;
		if (productList != null) {
			length = productList.size();
		}

		for (int i = 0; i < length; i++) {
			if (name.equals(productList.get(i).getName())) {
				T_youpin store = productList.get(i);
				productList.remove(i);
				length = productList.size();
				i--;
				productList1.add(store);
			}
		}
		productList1.addAll(productList);
		return productList1;
	}

	/**
	 * Removes wash-car products from the given list in place and returns that same list.
	 */
	private List<T_youpin> clearWashCar(List<T_youpin> productList) {
		List<T_youpin> mData = new ArrayList<T_youpin>();
		int length = productList.size();
		for (int i = 0; i < length; i++) {
			if (isWashCarProduct(productList.get(i).getName())) {
				mData.add(productList.get(i));
			}
		}
		productList.removeAll(mData);
		return productList;
	}

	/**
	 * Without station product data, returns only the wash-car products of the given list.
	 * Otherwise it builds the list from listProduct, mapping each station product's youpin id and
	 * name into a T_youpin.
	 */
	private List<T_youpin> clearNotWashCar(List<T_youpin> productList) {
		List<T_youpin> mData = new ArrayList<T_youpin>();
		int length1 = this.listProduct.size();
		if (length1 == 0) {
			int length = productList.size();
			Log.e("resultString", "clearNotWashCar: " + length1 + listProduct);
			for (int i = 0; i < length; i++) {
				if (isWashCarProduct(productList.get(i).getName())) {
					mData.add(productList.get(i));
				}
			}
		} else {
			for (int i = 0; i < length1; i++) {
				T_youpin o = new T_youpin();
				o.setId(this.listProduct.get(i).getYoupin_id());
				o.setName(this.listProduct.get(i).getName());
				mData.add(o);
			}
		}

		return mData;
	}

	/**
	 * True when the name contains both "洗" and "车", or contains "蜡"; because && binds tighter than
	 * ||, "蜡" alone is enough.
	 */
	private boolean isWashCarProduct(String productName) {
		if (!TextUtils.isEmpty(productName)) {
			if (productName.contains("洗") && productName.contains("车") || productName.contains("蜡")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 商品价格
	 */
	private void setProductJine() {
		Log.e("resultString", "setProductJine1: " + curProductId + "stationType:" + stationType);
		if (TextUtils.isEmpty(curProductId)) {
			// When the store entry is present it sits at index 0 after setStoreToListFirst, so
			// index 1 is the first real product. The list must then hold at least two entries, or
			// at least one without a store.
			if (checkStore(mProductList)) {
				curProductId = mProductList.get(1).getId();
				curProductName = mProductList.get(1).getName();
			} else {
				curProductId = mProductList.get(0).getId();
				curProductName = mProductList.get(0).getName();
			}
		} else {
			switch (stationType) {
			case "0":
				// An ordinary station cannot keep a wash-car product. It falls back to the last
				// non-wash product saved in preferences, then to the first real product.
				if (isWashCarProduct(curProductName)) {
					if (!TextUtils.isEmpty(mSharedPreferences.getString("current_nowashcar_product_id", ""))) {
						curProductId = mSharedPreferences.getString("current_nowashcar_product_id", "");
						curProductName = mSharedPreferences.getString("current_nowashcar_product_name", "");
					} else if (checkStore(mProductList)) {
						curProductId = mProductList.get(1).getId();
						curProductName = mProductList.get(1).getName();
					} else {
						curProductId = mProductList.get(0).getId();
						curProductName = mProductList.get(0).getName();
					}
				}
				break;
			case "1":
				// A wash-car station cannot keep a non-wash product. It falls back to the saved
				// wash-car product, then once to the first list entry.
				if (!isWashCarProduct(curProductName)) {
					Log.e("resultString", "setProductJine2: " + curProductName);
					if (!TextUtils.isEmpty(mSharedPreferences.getString("current_washcar_product_id", ""))) {
						curProductId = mSharedPreferences.getString("current_washcar_product_id", "");
						curProductName = mSharedPreferences.getString("current_washcar_product_name", "");
					} else {

						Log.e("resultString", "checkStore: " + curProductName);
						if (isFirstProductTaken == false) {
							isFirstProductTaken = true;
							curProductId = mProductList.get(0).getId();
							curProductName = mProductList.get(0).getName();
						}
					}
				}
				break;

			}
		}

		Log.e("resultString", "mProductsMoneyMap1: " + curProductId + "||||" + String.valueOf(mProductsMoneyMap.get("27")));

		// A product without presets yields null here, which hides the price grid below.
		mProductsMoneyList = mProductsMoneyMap.get(curProductId);
		if (PayType_ScanCode.equals(payType)) {
			tvProduct2.setText(curProductName);
		} else {
			tvProduct1.setText(curProductName);
		}

		setConsumptionMoney(curProductName);
		minMoneyCondition = getMinCondition(curProductName);
		getCashTicketInfo();

		if (mProductsMoneyList == null || mProductsMoneyList.size() == 0) {
			linearMoneyList.setVisibility(View.GONE);
			Log.e("resultString", "setProductJine: ");
		} else {
			// Resets the static click index so a new grid starts with no remembered selection.
			Money_Click_Index = -1;
			linearMoneyList.setVisibility(View.VISIBLE);
			moneyAdapter = new JineGridAdapter(mContext, mProductsMoneyList);

			nsgvMoneyList.setAdapter(moneyAdapter);
			nsgvMoneyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					moneyAdapter.setSeclection(position);
					moneyAdapter.notifyDataSetChanged();

					// Tapping the same preset twice clears the amount. Setting the text fires the
					// amount watcher, which recomputes payMoney and refreshes the tickets.
					if (Money_Click_Index == position) {
						etMoney.setText("");
						Money_Click_Index = -1;
					} else {
						etMoney.setText(mProductsMoneyList.get(position).getPrice());
						Money_Click_Index = position;
					}
				}
			});

		}
	}

	/**
	 * Wash-car products have a fixed price: the amount is set to the station price, and TYPE_NULL
	 * stops keyboard input.
	 */
	private void setConsumptionMoney(String productName) {
		if (isWashCarProduct(productName)) {
			etMoney.setText("" + getMinCondition(productName));
			etMoney.setInputType(InputType.TYPE_NULL);
		}
	}

	/**
	 * Looks up the price of the product with exactly this name in the station products; returns 0
	 * when the list is null, empty or has no match.
	 */
	private double getMinCondition(String productName) {
		if (listProduct == null) {
			return 0;
		}

		int length = listProduct.size();
		if (length != 0) {

			Log.e("resultString", "getMinCondition: " + productName);
			for (int i = 0; i < length; i++) {
				if (productName.equals(listProduct.get(i).getName())) {
					return DPayUtils.getNumberFromString(listProduct.get(i).getPrice());
				}
			}
		}
		return 0;
	}

	/**
	 * True when any entry is named "便利店"; a null list counts as having none.
	 */
	private boolean checkStore(List<T_youpin> list) {
		if (list != null) {
			int length = list.size();
			for (int i = 0; i < length; i++) {
				if ("便利店".equals(list.get(i).getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Loads the user's cash tickets for the current product name. A null reply posts the fail
	 * code, whose handler marks no usable ticket.
	 */
	private void getCashTicketInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<Map<String, String>> list = db.getYouhuiexInfo(userId, curProductName);
					if (list != null) {
						Message msg = new Message();
						msg.what = Success_Load_CashTicketInfo;
						msg.obj = list;
						myHandler.sendMessage(msg);
					} else {
						myHandler.sendEmptyMessage(Fail_Load_CashTicketInfo);
					}
				} catch (JclientException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(Err_DataBase_Content);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(Err_Net);
				}
			}
		}).start();
	}

	/**
	 * Loads the usable e-ticket count for the station. After the first load it shows its own
	 * dialog, which the count reply closes.
	 */
	private void getTicketCountNumber() {
		if (!isInitTicketsNumber) {
			showDialog();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// An unknown station is sent as "0", and this also rewrites the shared
					// mStationId to "0".
					if (TextUtils.isEmpty(mStationId)) {
						mStationId = "0";
					}
					String count = db_youhui.getYouhuiCountUse(userId, mStationId);
					// An empty or null count posts nothing, so the label keeps its old value.
					if (count != null && !"".equals(count)) {
						Message msg = new Message();
						msg.what = Success_Ticket_Count;
						msg.obj = count;
						myHandler.sendMessage(msg);
					}
				} catch (JclientException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(Err_DataBase_Content);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(Err_Net);
				}
			}
		}).start();
	}

	/**
	 * 获取支付宝信息
	 */
	public void setAlipayInfo(Map<String, String> map) {
		mAlipayBean.setAlipayAppId(map.get("hezuo_id"));
		mAlipayBean.setAlipayPrivateKey(map.get("private"));
		mAlipayBean.setAlipayPublicKey(map.get("public"));
		mAlipayBean.setAlipayUserId(map.get("zhanghao"));
	}

	/**
	 * Keeps the amount text well formed and keeps dependent state in step with it. Every setText
	 * inside onTextChanged fires the watcher again with the corrected text.
	 */
	private class MyMoneyTextChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Cuts input to two decimals; example: "12.345" becomes "12.34".
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					etMoney.setText(s);
					etMoney.setSelection(s.length());
				}
			}

			// A lone "." becomes "0." with the cursor after it.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				etMoney.setText(s);
				etMoney.setSelection(2);
			}

			// A leading zero followed by a digit collapses to "0"; example: "05" becomes "0",
			// while "0.5" is kept.
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1
					&& !s.toString().substring(1, 2).equals(".")) {
				etMoney.setText(s.subSequence(0, 1));
				etMoney.setSelection(1);
			} else {
				// Auto-applies the cash ticket only while no in-page e-ticket is chosen.
				if (sumMoney == 0) {
					setCashTicketsSelected(s.toString());
				}
				
				if(s.toString()!=null && !"".equals(s.toString())){
					setMoneyGridViewInit(s.toString());
				}
				// Any valid change drops the tickets picked in SelectDianZiQuanActiviy, since they
				// were checked against the old amount.
				clearYouhuiQuan();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(final Editable s) {
			if ("0".equals(s.toString()) && "".equals(s.toString())) {
				tv_pay_base_ticket_num.setText("0张");
			} else {
				// 查询销用优惠券list

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Queries the tickets usable for the new amount on a worker thread;
							// the reply rebuilds the in-page list through Load_ticket_success. A
							// database error is only logged.
							List<T_youhui> list_ticket = db_ticket.getYouHuiInfoByMoney(mStationId, userId,
									s.toString());
							Message msg = new Message();
							msg.what = Load_ticket_success;
							msg.obj = list_ticket;
							myHandler.sendMessage(msg);
						} catch (JclientException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(Err_Net);
						}
					}
				}).start();

			}

			// Example: amount 200 with card balance 50 gives payMoney 150 and eCard 50; amount 30
			// with balance 50 gives payMoney 0 and eCard 30.
			if ("".equals(s.toString())) {
				payEtMoney = 0;
			} else {
				payEtMoney = DPayUtils.getNumberFromString(s.toString());
			}
			if ("".equals(s.toString())) {
				tv_activity_pay_base_zhifu_money.setText("0.00");
			}
			if (Arith.sub(payEtMoney, DiZiKaNum) <= 0) {
				tv_activity_pay_base_zhifu_money.setText("0.00");
				payMoney = 0;
				eCard = payEtMoney;
			} else {
				tv_activity_pay_base_zhifu_money.setText(Arith.sub(payEtMoney, DiZiKaNum) + "");
				payMoney = Arith.sub(payEtMoney, DiZiKaNum);
				eCard = DiZiKaNum;
			}

		}
	}

	/**
	 * 更新用户当前油品
	 */
	private void updateUserCurProduct() {
		// Saves the chosen product on the server and then locally, so setProductJine can restore
		// it on the next visit.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					db_user.setYoupin(userId, curProductId);
					updateUserCurProductToSharedpreference(curProductId, curProductName);
				} catch (JclientException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Writes the product under the key for the station kind (ordinary or wash-car). Paying for
	 * another driver leaves the user's saved product unchanged.
	 */
	protected void updateUserCurProductToSharedpreference(String id, String name) {
		if (TextUtils.isEmpty(id)) {
			id = "";
		}
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		if (!PayType_ForOther.equals(payType)) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			if ("0".equals(stationType)) {
				editor.putString("current_nowashcar_product_id", id);
				editor.putString("current_nowashcar_product_name", name);
			} else if ("1".equals(stationType)) {
				editor.putString("current_washcar_product_id", id);
				editor.putString("current_washcar_product_name", name);
			}
			editor.commit();
		}
	}

	/**
	 * 检查输入
	 */
	private boolean checkInput() {
		String strContent;
		switch (payType) {
		case PayType_Fast:
			if ("0".equals(mStationId) || TextUtils.isEmpty(mStationId)) {
				Toast.makeText(mContext, "请选择加油站", Toast.LENGTH_SHORT).show();
				return false;
			}
			strContent = etMoney.getText().toString();
			if ("".equals(strContent) || "0".equals(strContent)) {
				Toast.makeText(mContext, "价格不能小于0!", Toast.LENGTH_SHORT).show();
				return false;
			}
			break;
		case PayType_ForOther:
			if ("0".equals(mStationId) || TextUtils.isEmpty(mStationId)) {
				Toast.makeText(getApplicationContext(), "请选择加油站！", Toast.LENGTH_SHORT).show();
				return false;
			}

			strContent = etDriverPhone.getText().toString().trim();
			if ("".equals(strContent)) {
				Toast.makeText(getApplicationContext(), "请输入司机手机号!", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (!RegexUtils.isMobile(strContent)) {
				Toast.makeText(getApplicationContext(), "司机手机号格式错误！", Toast.LENGTH_SHORT).show();
				return false;
			}

			strContent = etMoney.getText().toString();
			if ("".equals(strContent) || "0".equals(strContent)) {
				Toast.makeText(getApplicationContext(), "价格不能小于0!", Toast.LENGTH_SHORT).show();
				return false;
			}
			break;
		case PayType_ScanCode:
			if ("0".equals(mStationId) || TextUtils.isEmpty(mStationId)) {
				Toast.makeText(mContext, "请选择加油站", Toast.LENGTH_SHORT).show();
				return false;
			}
			strContent = etMoney.getText().toString();
			if (!("1".equals(this.stationType)) && (TextUtils.isEmpty(strContent))) {
				Toast.makeText(PayBaseActivity.this, "价格不能小于0!", Toast.LENGTH_LONG).show();
				return false;
			}

			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Checks in order: product type, end time, not started, expired, balance, remaining uses,
	 * discount with id, amount present, amount meeting the condition. The first failure shows
	 * either the rules dialog or a toast. A too-small amount also clears the pending discount and
	 * id.
	 */
	private boolean isCashTicketUsable() {
		if (!this.checkProductType(this.curProductName)) {
			noticeCashTicketUseTips("完成首单支付即可使用现金红包,点击确定查看红包使用规则详情");
			return false;
		} else if (HelpUtils.checkEmpty(mCashTicketbean.getEndTime())) {
			noticeCashTicketUseTips("完成首单支付即可使用现金红包,点击确定查看红包使用规则详情");
			return false;
		} else if (Long.parseLong(HelpUtils.date2TimeStamp(mInitialServerTime,

				HelpUtils.definedTimeConnector)) < Long.parseLong(mCashTicketbean.getStartTime())) {
			noticeCashTicketUseTips("完成首单支付即可使用现金红包,点击确定查看红包使用规则详情");
			return false;

		} else if (Long.parseLong(mCashTicketbean.getEndTime()) < Long
				.parseLong(HelpUtils.date2TimeStamp(mInitialServerTime, HelpUtils.definedTimeConnector))) {
			Toast.makeText(mContext, "现金红包已到期，无法继续使用", Toast.LENGTH_LONG).show();
			return false;
		} else if (HelpUtils.checkEmpty(mCashTicketbean.getCurrentSumMoney())) {
			Toast.makeText(mContext, "现金红包已用完，无法继续使用", Toast.LENGTH_LONG).show();
			return false;
		} else if (HelpUtils.checkEmpty(mCashTicketbean.getUsableTimesRemain())) {
			noticeCashTicketUseTips("完成首单支付即可使用现金红包,点击确定查看红包使用规则详情");
			return false;
		} else if (HelpUtils.checkEmpty(mCashTicketbean.getDisCountMoney())
				&& "0".equals(mCashTicketbean.getId())) {
			noticeCashTicketUseTips("完成首单支付即可使用现金红包,点击确定查看红包使用规则详情");
			return false;
		} else if (TextUtils.isEmpty(etMoney.getText().toString().trim())) {
			Toast.makeText(mContext, "请填写消费金额", Toast.LENGTH_LONG).show();
			return false;
		} else {
			double dcontidition = DPayUtils.getNumberFromString(mCashTicketbean.getCondition());
			double dCurrentMoney = DPayUtils.getNumberFromString(etMoney.getText().toString().trim());
			if (dCurrentMoney < dcontidition) {
				Toast.makeText(mContext, "消费金额满" + mCashTicketbean.getCondition() + "元，才可使用现金红包", Toast.LENGTH_LONG).show();
				mCashTicketDiscountMoneyD = 0;
				mCashTicketCurId = "0";
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 加载支付宝信息线程
	 */

	private class MyLoadAliPayInfoRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// Fetches the Alipay partner id, account and keys; MyHandler passes them to
				// setAlipayInfo.
				Map<String, String> zhifubaoInfo1 = db_user.getZhifuBaoInfo();
				// map存母值：hezuo_id(合作伙伴ID，zhanghao(支付宝账号)private
				// public
				if (zhifubaoInfo1 != null) {
					Message msg1 = new Message();
					msg1.what = Success_Load_AliPayInfo;
					msg1.obj = zhifubaoInfo1;
					myHandler.sendMessage(msg1);
				} else {
					myHandler.sendEmptyMessage(Fail_Load_AliPayInfo);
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

	/**
	 * 获取初始信息的runnable
	 */
	private class MyLoadInitialInfoRunnable implements Runnable {
		@Override
		public void run() {
			try {
				SaomaZhifuObject dataMap;
				// Scan mode loads the payment data for the scanned operator; the other modes load
				// it for the user alone.
				if (PayType_ScanCode.equals(payType)) {
					dataMap = db.getZhifuObjectInfo(userId, mOilerId);
					Log.e("resultString", "run: " + dataMap);
				} else {
					dataMap = db.getZhifuObjectInfoDaifu(userId);
				}
				// The notify URL is set before the reply is posted, so it is present whenever the
				// keys are.
				mAlipayBean.setAlipay_notify_url(HelpUtils.getAlipayNotifyUrl());
				if (dataMap != null) {
					Message msg = new Message();
					msg.what = Success_Load_InitialInfo;
					msg.obj = dataMap;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(Fail_Load_InitialInfo);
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

	/**
	 * 获取当前加油站对应的信息
	 *
	 */
	private class MyLoadCurrentStationInfo implements Runnable {

		@Override
		public void run() {
			try {
				Log.e("resultString", "run: ");
				// Loads the scanned station's details. Both success and failure lead MyHandler to
				// call setProductJine, with failure setting listProduct to null.
				T_YouZhanXiangQing info = db_jiayouzhan.getYouzhanXiangQingById(mStationId);
				Log.e("resultString", "run: " + info);
				if (info != null) {
					Message msg = new Message();
					msg.what = Load_Station_Info_Success;
					msg.obj = info;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(Fail_Load_Station_Info);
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

	private class MyLoadUserRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// Posts the user only on success; a null user posts nothing.
				T_User user = db_user.getUserById(userId);
				if (user != null) {
					Message msg = new Message();
					msg.what = Success_Load_UserInfo;
					msg.obj = user;
					myHandler.sendMessage(msg);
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

	/**
	 * 最近加油站
	 */
	private class MyLoadStationRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// Takes only the nearest station under the fixed type filter; an empty list posts
				// nothing, so the station stays unset.
				List<T_jiayouzhan> list = db_jiayouzhan.getZuijinJiayouzhanUserId(userId, 1, "(1,2,3,-1)");
				if (list != null && list.size() > 0) {
					Message msg = new Message();
					msg.what = Success_Load_Station;
					msg.obj = list.get(0);
					myHandler.sendMessage(msg);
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

	/**
	 * Re-reads the product name from the visible label, the typed amount, and the picked-ticket
	 * discount right before an order is built.
	 */
	private void getPayInfo() {
		switch (payType) {
		case PayType_Fast:
		case PayType_ForOther:
			curProductName = tvProduct1.getText().toString();
			break;
		case PayType_ScanCode:
			curProductName = tvProduct2.getText().toString();
			break;
		}
		payEtMoney = DPayUtils.getNumberFromString(etMoney.getText().toString());
		mDisTicketMoney = DPayUtils.getNumberFromString(strDisMoneyFromDiscountTicket);
	}

	/**
	 * Example: a cash discount of 20 and an e-ticket of 10 give disMoney 30.
	 */
	private void getSumDiscountMoney() {
		disMoney = DPayUtils.getNumberAdd(mCashTicketDiscountMoneyD + "", sumMoney + "");
	}

	private void getMoneyToPayParse() {
	}

	/**
	 * 钱包支付
	 */
	protected void useWalletToPay() {
		// Refuses when the wallet holds less than payMoney. Zero payments are allowed only for
		// scan code at a wash-car station, because the second clause is true in every other case.
		if (payMoney > mWalletSumMoney) {
			Toast.makeText(mContext, "钱包余额不足,无法支付", Toast.LENGTH_SHORT).show();
		} else if (payMoney == 0
				&& (!PayType_ScanCode.equals(payType) || !(PayType_ScanCode.equals(payType) && "1".equals(stationType)))) {
			ToastUtils.getInstance().showNormalToast(mContext, "只有洗车才支持0元支付");
		} else {
			payMethod = PayMethod_Wallet;
			submitOrder();
		}
	}

	/**
	 * 支付宝支付
	 */
	protected void useAliPayToPay() {
		// Returns quietly when Utils.isHasZhifubao reports false, before any order data is built.
		if (!Utils.isHasZhifubao(this)) {
			return;
		}

		if (payMoney == 0
				&& (!PayType_ScanCode.equals(payType) || !(PayType_ScanCode.equals(payType) && "1".equals(stationType)))) {
			ToastUtils.getInstance().showNormalToast(mContext, "只有洗车才支持0元支付");
		} else {
			payMethod = PayMethod_Alipay;
			// Runs off the main thread because the RPC calls and PayTask.pay block until they
			// finish.
			Thread submitApply = new Thread() {
				public void run() {
					String isDaifu = "0";
					if (PayType_ForOther.equals(payType)) {
						isDaifu = "1";
					} else {
						isDaifu = "0";
					}
					Map<String, String> map = null;
					String curTime = "";
					try {
						// Retries server time once after 100 ms; a second empty value posts
						// Fail_Get_Time and stops.
						curTime = db.getCurrentTime();
						if (TextUtils.isEmpty(curTime)) {
							Thread.sleep(100);
							curTime = db.getCurrentTime();
						}
						if (TextUtils.isEmpty(curTime)) {
							myHandler.sendEmptyMessage(Fail_Get_Time);
							return;
						}

						// The server creates the payment from the order JSON and returns the order
						// id used as out_trade_no.
						map = db.getPayRequestParam_alipay(getdingdanjson(curTime), isDaifu);

					} catch (JclientException e) {
						myHandler.sendEmptyMessage(Err_DataBase_Content);
					} catch (IOException e) {
						myHandler.sendEmptyMessage(Err_Net);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (map != null) {
						alipay_OrderId = map.get("order_id");
						// The body carries the order id and the pay-for-another flag joined by
						// ";;;"; example: "A1;;;0". The fee is payMoney.
						String orderInfo = getNewOrderInfo(alipay_OrderId + ";;;" + isDaifu, payMoney + "", curTime
								+ userIdOrder);
						// 对订单做RSA 签名
						String sign = Rsa.sign(orderInfo, mAlipayBean.getAlipayPrivateKey());
						try {
							sign = URLEncoder.encode(sign, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, "支付宝启动失败", Toast.LENGTH_LONG).show();
							return;
						}

						// 完整的符合支付宝参数规范的订单信息
						String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

						PayTask alipay = new PayTask(PayBaseActivity.this);
						// The result text goes to mHandler_zhifubao, which reads its status part.
						String result = alipay.pay(payInfo, true);
						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						mHandler_zhifubao.sendMessage(msg);
					}
				}
			};
			submitApply.start();
		}

	}

	/**
	 * 微信支付
	 */
	protected void useWeChatToPay() {
		// Applies the same zero-payment rule as the wallet; otherwise it asks the server for a
		// WeChat prepay request on a worker thread.
		if (payMoney == 0
				&& (!PayType_ScanCode.equals(payType) || !(PayType_ScanCode.equals(payType) && "1".equals(stationType)))) {

			ToastUtils.getInstance().showNormalToast(mContext, "只有洗车才支持0元支付");
		} else {
			isWeChatPayed = "0";
			payMethod = PayMethod_Wechat;
			Thread wechat = new Thread() {
				@Override
				public void run() {
					try {
						// Retries server time once at once; a second empty value posts
						// Fail_Get_Time.
						String curTime = db.getCurrentTime();
						if (TextUtils.isEmpty(curTime)) {
							curTime = db.getCurrentTime();
						}
						if (TextUtils.isEmpty(curTime)) {
							myHandler.sendEmptyMessage(Fail_Get_Time);
							return;
						}
						// Same code form as getOrderInfo's order_code_zhifu, so the later order
						// check can compare the two.
						String order_code_zhifu = curTime + userIdOrder;
						// Converts yuan to fen with rounding rather than truncation; example: 1.15
						// * 100 is 114.99999999999999 as a double, and Math.round gives 115.
						int money_fen = (int) Math.round(payMoney * 100);
						Log.i(TAG, "money_fen: " + money_fen);

						Map<String, String> payMap = db.getPayRequest_Android(money_fen, "去买油订单(" + order_code_zhifu + ")", ""
								+ order_code_zhifu, Util.getIpAddress(), getdingdanjson(curTime), PayType_ForOther
								.equals(payType) ? "1" : "0");
						weChatOrderCode = order_code_zhifu;
						// An "errorInfo" entry marks failure, and its text is shown as a toast.
						String result = payMap.get("errorInfo");
						MapUtils.showMapContent(payMap);
						if (result != null) {
							Message msg = new Message();
							msg.what = Fail_WeChatPay;
							msg.obj = result;
							myHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = Success_WeChatPay;
							msg.obj = payMap;
							myHandler.sendMessage(msg);
						}
					} catch (JclientException e) {
						myHandler.sendEmptyMessage(Err_DataBase_Content);
					} catch (IOException e) {
						myHandler.sendEmptyMessage(Err_Net);
					}
				}
			};
			wechat.start();
		}
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// Creates the order directly for wallet and picker-ticket payments: paying for another
		// sends T_order_daifu, the other modes send T_order. Only the reply "true" counts as
		// success.
		showDialog();
		Thread order = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String curTime = db.getCurrentTime();
					if (TextUtils.isEmpty(curTime)) {
						myHandler.sendEmptyMessage(Fail_Get_Time);
						return;
					}
					String result = "";
					if (PayType_ForOther.equals(payType)) {
						T_order_daifu order = getOrderInfoD(curTime);
						Log.e("runtest: ", "112");
						result = db.addOrderDaifu(order);
					} else {
						T_order order = getOrderInfo(curTime);
						result = db.addOrder(order);
					}

					if ("true".equals(result)) {
						myHandler.sendEmptyMessage(Success_Summit_OrderInfo);
					} else {
						myHandler.sendEmptyMessage(Fail_Summit_OrderInfo);
					}
				} catch (JclientException e) {
					myHandler.sendEmptyMessage(Err_DataBase_Content);
				} catch (IOException e) {
					myHandler.sendEmptyMessage(Err_Net);
				}
			}
		});
		order.start();
	}

	/**
	 * 获取订单信息
	 */
	private T_order getOrderInfo(String currentTime) {
		// Builds the order for the own-payment modes from the current shared fields. It reads the
		// in-page ticket fields (youHuiId, sumMoney, youHui_count), not the picker-ticket ids.
		T_order order = new T_order();

		order.setIs_other_user_pay(PayType_ForOther.equals(payType) ? "1" : "0");
		order.setOp_user_id(TextUtils.isEmpty(mOilerId) ? "0" : mOilerId);
		order.setTijiao_user_id(userId);
		order.setJiayouzhan_id(mStationId);
		order.setChepai(mPlateNumber);
		// Zero-payment orders placed through toPay are labelled as card payments instead of
		// payMethod.
		if (payByECard == 1) {
			order.setPay_type("电子卡");
		} else {
			order.setPay_type(payMethod);
		}
		order.setTotal_price(payEtMoney + "");

		order.setYoupin(curProductName);
		Log.e("youHuiIdhhh", youHuiId);
		order.setYouhui_id(TextUtils.isEmpty(youHuiId) ? "0" : youHuiId);
		order.setYouhui_user_id(youHui_user_id);
		order.setEcard(eCard + "");
		order.setYouhui_type(mDiscountTicketType);
		order.setYouhui_usecount(youHui_count + "");
		order.setYouhui_user_ids(youHui_user_id);
		order.setPay_leixing(payType);
		// The payment code is server time plus userIdOrder, matching the codes sent to WeChat.
		order.setOrder_code_zhifu(currentTime + userIdOrder);
		order.setYouhui_jine(sumMoney + "");
		order.setCdate(currentTime);
		order.setFptaitou(mInvoiceTitle);
		if (PayType_ForOther.equals(payType)) {
			Log.e("getOrderInfo:", etDriverPhone.getText().toString());
			order.setSiji_shouji(etDriverPhone.getText().toString());
		}
		order.setYouhuiex_user_id(mCashTicketCurId);

		return order;
	}

	/**
	 * 获取给他人支付的订单信息
	 */
	private T_order_daifu getOrderInfoD(String currentTime) {
		// Builds the order used for paying for another and for several zero-payment cases. Picker
		// tickets are added only when some were returned, and youhui_jine is the cash discount
		// plus sumMoney.
		T_order_daifu order = new T_order_daifu();
		order.setIs_other_user_pay(PayType_ForOther.equals(payType) ? "1" : "0");
		order.setTijiao_user_id(userId);
		order.setJiayouzhan_id(mStationId);
		order.setChepai(mPlateNumber);
		order.setPay_type(payMethod);
		order.setTotal_price(payEtMoney + "");
		order.setYoupin(curProductName);
		order.setYouhui_id(TextUtils.isEmpty(youHuiId) ? "0" : youHuiId);
		order.setYouhui_user_id(youHui_user_id);
		if (mSelectedDiscountTicketsNumber > 0) {
			order.setYouhui_ids(mDiscountTicketsIds);
			order.setYouhui_user_ids(mUserDiscountTicketsIds);
			order.setYouhui_type(mDiscountTicketType);
			order.setYouhui_usecount(mSelectedDiscountTicketsNumber + "");
		}
		order.setPay_leixing(payType);
		order.setOrder_code_zhifu(currentTime + userIdOrder);
		getSumDiscountMoney();
		order.setYouhui_jine(disMoney + "");
		order.setCdate(currentTime);
		order.setFptaitou(mInvoiceTitle);
		if (PayType_ForOther.equals(payType)) {
			order.setSiji_shouji(etDriverPhone.getText().toString());
		}
		Log.e("runtest: ", "0000");
		order.setYouhuiex_user_id(mCashTicketCurId);
		return order;
	}

	/**
	 * Serialises the order that submitOrder would create into JSON for the payment-request RPCs.
	 */
	private String getdingdanjson(String currentTime) {
		Log.e("runtest: ", "2222");
		String json = "";
		if (PayType_ForOther.equals(payType)) {
			T_order_daifu order = getOrderInfoD(currentTime);
			Gson gson = new Gson();
			json = gson.toJson(order);
		} else {
			T_order order = getOrderInfo(currentTime);
			Gson gson = new Gson();
			json = gson.toJson(order);
		}
		return json;
	}

	/**
	 * 拼接支付宝订单参数
	 */
	private String getNewOrderInfo(String content, String jine, String zhifu_code) {
		// Builds Alipay's key="value" string joined by &; example:
		// partner="P"&out_trade_no="O".... The service, charset, payment type and timeout are
		// fixed values.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(mAlipayBean.getAlipayAppId());
		sb.append("\"&out_trade_no=\"").append(alipay_OrderId);
		sb.append("\"&subject=\"").append("去买油订单(" + alipay_OrderId + ")");
		sb.append("\"&body=\"").append(content);
		sb.append("\"&total_fee=\"").append(jine);
		sb.append("\"&notify_url=\"").append(mAlipayBean.getAlipay_notify_url());
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"").append(mAlipayBean.getAlipayUserId());
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return sb.toString();
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 查看使用详情
	 */
	private void cashTicketUseRegulations() {
		// Passes the cash ticket's uses, balance, time window and condition to the rules screen.
		Intent intent = new Intent(mContext, CashTicketRegulationActivity.class);
		intent.putExtra("current_times", mCashTicketbean.getUsableTimesRemain());
		intent.putExtra("current_money", mCashTicketbean.getCurrentSumMoney());
		intent.putExtra("end_time", mCashTicketbean.getEndTime());
		intent.putExtra("start_time", mCashTicketbean.getStartTime());
		intent.putExtra("cash_condition", mCashTicketbean.getCondition());
		startActivity(intent);
	}

	/**
	 * 去选择电子券
	 */
	private void selectDiscountTicket() {
		// 检验数据输入
		if (checkInput()) {
			// Cash tickets and picker tickets exclude each other. The picker opens only when the
			// count label shows tickets, and its reply comes back under request code 9000.
			if (isCashTicketClicked) {
				Toast.makeText(mContext, "电子券和现金红包无法同时使用", Toast.LENGTH_LONG).show();
			} else {
				String usableTickets = tvDiscountTicketsNumberAll.getText().toString();
				if (!usableTickets.equals("0") && !usableTickets.equals("")) {
					String strPrice = etMoney.getText().toString().trim();
					Bundle bu = new Bundle();
					bu.putString("jiayouzhan_id", mStationId);
					bu.putString("t_user_id", userId);
					bu.putString("jine", strPrice);
					bu.putString("curYouhaoId", curProductId);
					bu.putString("etPlateNumber", mPlateNumber);
					// The picker always receives the fast-pay type and a non-wash flag, whatever
					// the current mode.
					bu.putString("strPayType", PayType_Fast);
					bu.putString("is_wash_car", "false");

					Intent it = new Intent();
					it.setClass(mContext, SelectDianZiQuanActiviy.class);
					it.putExtras(bu);
					startActivityForResult(it, 9000);
				} else {
					Toast.makeText(getApplicationContext(), "你没有可用电子券！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9000 && resultCode == 9000) {
			// 选择电子券返回：记下选中的电子券和优惠金额
			List<DiscountTicketsToUse> list = (List<DiscountTicketsToUse>) data.getSerializableExtra("DiscountTickets");
			// Example: picked tickets (y1,u1) and (y2,u2) give ids "y1,y2", user ids "u1,u2" and a
			// count of 2. The type comes from the last ticket, and an empty list gives "0" ids and
			// empty joined lists.
			List<String> ids = new ArrayList<String>(), userIds = new ArrayList<String>();
			for (DiscountTicketsToUse ticket : list) {
				ids.add(ticket.getYouhui_id());
				userIds.add(ticket.getId());
				mDiscountTicketType = ticket.getYouhui_type();
			}
			mSelectedDiscountTicketsNumber = list.size();
			mDiscountTicketsId = list.isEmpty() ? "0" : ids.get(0);
			mUserDiscountTicketsId = list.isEmpty() ? "0" : userIds.get(0);
			mDiscountTicketsIds = TextUtils.join(",", ids);
			mUserDiscountTicketsIds = TextUtils.join(",", userIds);
			strDisMoneyFromDiscountTicket = "" + data.getDoubleExtra("DiscountMoney", 0);
			tvDiscountTicketsNumberSelected.setText("" + mSelectedDiscountTicketsNumber);
			tvDiscountTicketsMoney.setText(strDisMoneyFromDiscountTicket);
		}
	}

	/**
	 * 选择加油站
	 */
	private void selectStation() {
		// Marks the station as user-picked so that initStation adopts the picker's choice on
		// return.
		isFastPayFromStation = true;
		Log.e("resultString", "selectStation: ");
		Intent it = new Intent(mContext, Jiayouzhan_Sousuo_zuijinActivity.class);
		it.putExtra("Pay_Type", "Pay");
		startActivity(it);
	}

	private void toPay() {
		// Besides checkInput, scan mode checks the amount against the picker-ticket discount. For
		// a wash-car station whose tickets cover everything, it asks to pay by ticket alone.
		// Otherwise a negative remainder, or a wash-car amount below the minimum, stops here.
		if (checkInput()) {
			if (PayType_ScanCode.equals(payType)) {
				String jine_text = etMoney.getText().toString().trim();
				if (("1".equals(this.stationType))
						&& DPayUtils.getNumberSubtract(jine_text, this.tvDiscountTicketsMoney.getText().toString()) <= 0) {
					if (!TextUtils.isEmpty(tvDiscountTicketsNumberSelected.getText().toString())
							&& !"0".equals(tvDiscountTicketsNumberSelected.getText().toString())) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("温馨提示");
						builder.setMessage("是否使用电子券完成支付?");
						builder.setCancelable(false);
						builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								double youhui_jine = DPayUtils
										.getNumberFromString(tvDiscountTicketsMoney.getText().toString());
								if (youhui_jine < 0) {
									youhui_jine = 0;
								}
								// Example: with a minimum of 30, a ticket value of 20 is refused
								// and 30 submits the order.
								if (youhui_jine < minMoneyCondition) {
									Toast.makeText(mContext, "实际支付金额不可以少于" + minMoneyCondition + "元", Toast.LENGTH_LONG).show();
									return;
								} else {
									payMethod = PayMethod_DisTicket;
									getPayInfo();
									submitOrder();
								}

							}
						});
						builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
						builder.create().show();
						return;
					} else {
						Toast.makeText(mContext, "请确认是否输入了金额！", Toast.LENGTH_LONG).show();
						return;
					}
				} else if (DPayUtils.getNumberSubtract(jine_text, this.tvDiscountTicketsMoney.getText().toString()) < 0) {
					Toast.makeText(mContext, "实付金额不可以小于0", Toast.LENGTH_LONG).show();
					return;
				} else if (isWashCarProduct(this.curProductName)
						&& DPayUtils.getNumberFromString(jine_text) < this.minMoneyCondition) {
					Toast.makeText(mContext, "实际支付金额不可以少于" + minMoneyCondition + "元", Toast.LENGTH_LONG).show();
					return;
				}
			}

			// A selected cash ticket needs the amount to meet its condition. With nothing left to
			// pay, the order goes straight to PayInfoRunnable; otherwise the payment chooser
			// opens.
			if (isCashTicketClicked
					&& DPayUtils.getNumberFromString(etMoney.getText().toString()) < DPayUtils
							.getNumberFromString(mCashTicketbean.getCondition())) {

				ToastUtils.getInstance().showNormalToast(mContext,
						"消费金额满" + mCashTicketbean.getCondition() + "元，才可使用现金红包");
			} else if (payMoney == 0) {
				payByECard = 1;
				Thread Pay = new Thread(new PayInfoRunnable());
				Pay.start();
			} else {
				getPayInfo();
				showPopupWindow();
			}

		}

	}

	public void selectYouhao(Context context) {
		// Shows the product list full screen and dims the activity to 40% until dismissed. Taps on
		// the four edge views close it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.list_address, linearRootView, false);
		final PopupWindow productWindow = new PopupWindow(view);
		productWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		productWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		productWindow.setBackgroundDrawable(new ColorDrawable(0));
		productWindow.setFocusable(true);
		productWindow.setOutsideTouchable(true);

		productWindow.showAtLocation(linearRootView, Gravity.CENTER, 0, 0);

		View viewTop = view.findViewById(R.id.view_item_address_top);
		View viewBottom = view.findViewById(R.id.view_item_address_bottom);
		View viewLeft = view.findViewById(R.id.view_item_address_left);
		View viewRight = view.findViewById(R.id.view_item_address_right);
		// 点空出部分时，关闭菜单弹出窗
		viewTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				productWindow.dismiss();
			}
		});
		viewBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				productWindow.dismiss();
			}
		});
		viewLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				productWindow.dismiss();
			}
		});
		viewRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				productWindow.dismiss();
			}
		});
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		productWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// A wash-car station trims the list to wash-car products before it is shown.
		if ("1".equals(this.stationType)) {
			mProductList = clearNotWashCar(mProductList);
		}
		ListView listview = (ListView) view.findViewById(R.id.address_listview);
		YouhaoAdapter adapter = new YouhaoAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

				productWindow.dismiss();

				// Wash-car products can be chosen only at a wash-car station. A valid pick clears
				// the amount and reruns setProductJine.
				if (isWashCarProduct(mProductList.get(position).getName())) {
					if (!"1".equals(stationType)) {
						Toast.makeText(mContext, "洗车功能只能使用“扫码支付”方式", Toast.LENGTH_LONG).show();
						return;
					}
				}
				curProductName = mProductList.get(position).getName();
				curProductId = mProductList.get(position).getId();
				etMoney.setText("");
				setProductJine();
			}
		});
	}

	/**
	 * Reads mProductList live, so changes to the list show on the next redraw; getItem returns the
	 * position itself.
	 */
	class YouhaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProductList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(PayBaseActivity.this);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_address_item, null);
				holder.youhao = (TextView) convertView.findViewById(R.id.youhao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.youhao.setText(mProductList.get(position).getName());
			holder.id = mProductList.get(position).getId();
			Log.e("resultString", "getView: " + String.valueOf(mProductList));
			return convertView;
		}

		public final class ViewHolder {
			public TextView youhao;
			public String id;
		}

	}

	/**
	 * 现金红包使用规则提示
	 * 
	 * @param msg
	 */
	public void noticeCashTicketUseTips(String msg) {
		// Explains the cash-ticket rule; confirming opens the rules screen and cancelling does
		// nothing.
		new AlertDialog.Builder(mContext).setCancelable(false).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cashTicketUseRegulations();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

	/**
	 * Creates zero-payment orders. Fast pay sends T_order when the in-page ticket covers the whole
	 * amount and T_order_daifu otherwise; other modes always send T_order_daifu. Example: amount
	 * 50 with a ticket of 50 gives 0, so T_order is used.
	 */
	class PayInfoRunnable implements Runnable {

		@Override
		public void run() {

			try {
				String curTime = db.getCurrentTime();
				if (TextUtils.isEmpty(curTime)) {
					myHandler.sendEmptyMessage(Fail_Get_Time);
					return;
				}

				String result = "";

				if (PayType_Fast.equals(payType)) {
					if (DPayUtils.getNumberSubtract(payEtMoney + "", sumMoney + "") == 0) {
						T_order order = getOrderInfo(curTime);
						// Overwrites the youhui_id that the builders default to "0" with youHuiId
						// unchanged, so an empty id is sent as empty.
						order.setYouhui_id(youHuiId);
						Log.e("runtest: ", "3333");
						result = db.addOrder(order);
					} else {
						T_order_daifu order = getOrderInfoD(curTime);
						order.setYouhui_id(youHuiId);
						Log.e("runtest: ", "3333");
						result = db.addOrderDaifu(order);
					}
				} else {
					T_order_daifu order = getOrderInfoD(curTime);
					order.setYouhui_id(youHuiId);
					Log.e("runtest: ", "3333");
					result = db.addOrderDaifu(order);
				}

				if ("true".equals(result)) {
					myHandler.sendEmptyMessage(Success_Summit_OrderInfo);
				} else {
					myHandler.sendEmptyMessage(Fail_Summit_OrderInfo);
				}
			} catch (JclientException e) {
				myHandler.sendEmptyMessage(Err_DataBase_Content);
			} catch (IOException e) {
				myHandler.sendEmptyMessage(Err_Net);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Routes taps on the views registered in initEvent.
		switch (v.getId()) {
		case R.id.linear_activity_pay_base_product_1:
		case R.id.linear_activity_pay_base_product_2:
			selectProduct();
			break;
		case R.id.linear_item_discount_ticket_to_select_tickets:
			selectDiscountTicket();
			break;
		case R.id.linear_item_cash_ticket_select:
			toUseCashTicket();
			break;
		case R.id.linear_item_cash_ticket_money_usable:
		case R.id.tv_item_cash_tickets_use_detatil:
			cashTicketUseRegulations();
			break;
		case R.id.tv_activity_pay_base_station_1:
			selectStation();
			break;
		case R.id.tv_activity_pay_base_to_pay:
			// 获取支付宝信息
			Thread loadAliPayInfo = new Thread(new MyLoadAliPayInfoRunnable());
			loadAliPayInfo.start();
			toPay();
			break;
		case R.id.re_pay_base_cash:
			// Expands or collapses the cash-ticket row and flips the arrow icon.
			if (isClickCash) {
				iv_pay_base_jiao.setBackgroundResource(R.drawable.xiajiao);
				linearCashTicket.setVisibility(View.VISIBLE);
				isClickCash = false;
			} else {
				iv_pay_base_jiao.setBackgroundResource(R.drawable.xiajiaoright);
				linearCashTicket.setVisibility(View.GONE);
				isClickCash = true;
			}
			break;
		case R.id.re_pay_base_ticket:
			if (isClickTicket) {
				iv_pay_base_jiao1.setBackgroundResource(R.drawable.xiajiao);
				lv_pay_base_ticket.setVisibility(View.VISIBLE);
				isClickTicket = false;
			} else {
				iv_pay_base_jiao1.setBackgroundResource(R.drawable.xiajiaoright);
				lv_pay_base_ticket.setVisibility(View.GONE);
				isClickTicket = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears picker tickets before the product list opens, because a new product invalidates them.
	 */
	private void selectProduct() {
		Log.e("resultString", "selectProduct: ");
		clearYouhuiQuan();
		selectYouhao(mContext);
	}

	/**
	 * 使用现金红包
	 */
	private void toUseCashTicket() {
		// Toggles the cash ticket once isCashTicketUsable passes, refusing while an in-page
		// e-ticket is chosen. Example: amount 200, cash 20, card 50 leaves 180 above 50, so
		// payMoney is 130 and eCard 50. Amount 60 leaves 40, which is not above 50, so payMoney is
		// 0 and eCard 40.
		if (PayType_ForOther.equals(payType) || (PayType_ScanCode.equals(payType) && "1".equals(stationType))) {

		} else {
			if (isCashTicketUsable()) {
				if (sumMoney != 0) {
					Toast.makeText(mContext, "现金红包和电子券无法同时使用", Toast.LENGTH_LONG).show();
				} else {
					if (isCashTicketClicked) {
						isCashTicketClicked = false;
					} else {
						isCashTicketClicked = true;
					}
					if (isCashTicketClicked) { // 时它变成点击时的图标
						imgCashTicketsSelect.setImageResource(R.drawable.ic_rectangle_notice_selected);
						mCashTicketDiscountMoneyD = DPayUtils.getNumberFromString(mCashTicketbean.getDisCountMoney());
						mCashTicketCurId = mCashTicketbean.getId();
						cashMoney = mCashTicketDiscountMoneyD;
						if (payEtMoney - sumMoney - cashMoney <= DiZiKaNum) {
							tv_activity_pay_base_zhifu_money.setText("0.00");
							payMoney = 0;
							eCard = payEtMoney - sumMoney - cashMoney;
						} else {
							double b = Arith.sub(payEtMoney, sumMoney);
							double a = Arith.sub(b, cashMoney);
							tv_activity_pay_base_zhifu_money.setText(Arith.sub(a, DiZiKaNum) + "");
							payMoney = Arith.sub(a, DiZiKaNum);
							eCard = DiZiKaNum;
						}
					} else {
						imgCashTicketsSelect.setImageResource(R.drawable.ic_rectangle_notice_unselected);
						mCashTicketDiscountMoneyD = 0;
						mCashTicketCurId = "0";
						cashMoney = 0;
						if (payEtMoney - sumMoney - cashMoney <= DiZiKaNum) {
							tv_activity_pay_base_zhifu_money.setText("0.00");
							payMoney = 0;
							eCard = payEtMoney - sumMoney - cashMoney;
						} else {
							double b = Arith.sub(payEtMoney, sumMoney);
							double a = Arith.sub(b, cashMoney);
							tv_activity_pay_base_zhifu_money.setText(Arith.sub(a, DiZiKaNum) + "");
							payMoney = Arith.sub(a, DiZiKaNum);
							eCard = DiZiKaNum;
						}
					}
				}
			}
		}

	}

	public void showPopupWindow() {
		// Shows the wallet, Alipay and WeChat options at the bottom of the screen. The wallet
		// option shows only when the "qianbao" preference is "T".
		View view = LayoutInflater.from(mContext).inflate(R.layout.fukuanfangshi, linearRootView, false);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(linearRootView, Gravity.BOTTOM, 0, 0);

		final LinearLayout linearUseWallet = (LinearLayout) view.findViewById(R.id.qianbao);
		TextView tvWalletRemainMoney = (TextView) view.findViewById(R.id.qianbao_text);
		tvWalletRemainMoney.setText("钱包(余额：" + mWalletSumMoney + "元)");
		final LinearLayout linearUseAlipay = (LinearLayout) view.findViewById(R.id.zhifubao);
		final LinearLayout linearUseWeChat = (LinearLayout) view.findViewById(R.id.tv_edit_grxx_content_wechat_id);
		if ("T".equals(mSharedPreferences.getString("qianbao", "F"))) {
			linearUseWallet.setVisibility(View.VISIBLE);
		} else {
			linearUseWallet.setVisibility(View.GONE);
		}

		// Refreshes the product, amount and discount just before a method is chosen.
		getPayInfo();
		// 添加支付方式的选择事件
		linearUseWallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				useWalletToPay();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		linearUseAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				useAliPayToPay();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		linearUseWeChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				useWeChatToPay();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Price-grid adapter, rebuilt by setProductJine for each product.
	 */
	private JineGridAdapter moneyAdapter;
	/**
	 * Static, so the last tapped grid position is shared by every instance of this screen; -1
	 * means none.
	 */
	private static int Money_Click_Index = -1;

	/*************** 支付宝支付回调 ************************/
	@SuppressLint("HandlerLeak")
	Handler mHandler_zhifubao = new Handler() {
		// Created along with the activity, so it handles messages on the main thread. The status
		// part before the first ";" decides the branch: "{9000}" starts the order check, "{6001}"
		// shows the cancel toast, and anything else shows the failure toast.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			switch (msg.what) {
			case RQF_PAY:
				result = (String) msg.obj;
				String[] resultArr = result.split(";");
				if (resultArr[0].equals("resultStatus={9000}")) {
					popupAlipayNotice("查询订单中...");
					mmHandler.post(new MyCheckAlipayOrderRunnable());
				} else if (resultArr[0].equals("resultStatus={6001}")) {
					Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "支付未完成，发生异常", Toast.LENGTH_SHORT).show();
				}

				break;

			}
		}
	};

	/**
	 * Waits 1.5 s, then treats the payment as done only when the user's newest order carries
	 * alipay_OrderId as its payment code. The notice window is closed on every path.
	 */
	class MyCheckAlipayOrderRunnable implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1500);
				T_order order = db.getOrderByTop(userId);
				if (!TextUtils.isEmpty(order.getOrder_code_zhifu()) && alipay_OrderId.equals(order.getOrder_code_zhifu())) {
					myHandler.sendEmptyMessage(Success_Summit_OrderInfo);
				} else {
					myHandler.sendEmptyMessage(Fail_Summit_OrderInfo_Alipay);
				}

				dismissAlipayNotice();
			} catch (JclientException e) {
				myHandler.sendEmptyMessage(Err_DataBase_Content);
				dismissAlipayNotice();
			} catch (IOException e) {
				myHandler.sendEmptyMessage(Err_Net);
				dismissAlipayNotice();
			} catch (InterruptedException e) {
				e.printStackTrace();
				dismissAlipayNotice();
			}
		}
	}

	/**
	 * Receives the codes posted by the workers and applies them on the main thread, usually by
	 * updating shared fields and views or starting the next load.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Is_Discount_Tickets_Usable:
				// Toggles the ticket's checkbox, then applies or clears it depending on whether
				// the adapter's selected position is in listInt. Example: amount 200, ticket 30,
				// no cash, card 50 leaves 170 above 50, so payMoney is 120.
				SelectDisTicketsNewAdapter.ViewHolder vHollder = (SelectDisTicketsNewAdapter.ViewHolder) msg.obj;
				vHollder.cbToUse.toggle();
				// 当前选中的电子券在已点击列表中则使用该券，否则取消使用
				if (listInt.contains(mAdapter.getSelectPosition())) {
					youHui_user_id = vHollder.id;
					youHuiId = vHollder.youhui_id;
					sumMoney = Double.parseDouble(vHollder.jine);
					youHui_count = 1;
					Log.e("youHuiId", youHuiId);
					Log.e("sumMoney", sumMoney + "");
					if (payEtMoney - sumMoney - cashMoney <= DiZiKaNum) {
						tv_activity_pay_base_zhifu_money.setText("0.00");
						payMoney = 0;
						eCard = payEtMoney - sumMoney - cashMoney;
					} else {
						double b = Arith.sub(payEtMoney, sumMoney);
						double a = Arith.sub(b, cashMoney);
						tv_activity_pay_base_zhifu_money.setText(Arith.sub(a, DiZiKaNum) + "");
						payMoney = Arith.sub(a, DiZiKaNum);
						eCard = DiZiKaNum;
					}
				} else {
					youHui_user_id = "";
					youHuiId = "0";
					sumMoney = 0;
					youHui_count = 0;
					Log.e("fff", youHuiId + sumMoney + "");
					if (payEtMoney - sumMoney - cashMoney <= DiZiKaNum) {
						tv_activity_pay_base_zhifu_money.setText("0.00");
						payMoney = 0;
						eCard = payEtMoney - sumMoney - cashMoney;
					} else {
						double b = Arith.sub(payEtMoney, sumMoney);
						double a = Arith.sub(b, cashMoney);
						tv_activity_pay_base_zhifu_money.setText(Arith.sub(a, DiZiKaNum) + "");
						payMoney = Arith.sub(a, DiZiKaNum);
						eCard = DiZiKaNum;
					}
				}
				break;
			case Not_Discount_Tickets_Usable:
				// 服务器不认点的这张券：券和优惠退回到仍选中的那张，没有就不用券
				Toast.makeText(mContext, msg.obj + "", Toast.LENGTH_SHORT).show();
				int inUse = mAdapter.getSelectPosition();
				youHuiId = inUse < 0 ? "0" : ((T_youhui) mAdapter.getItem(inUse)).getYouhui_id();
				sumMoney = inUse < 0 ? 0 : Double.parseDouble(((T_youhui) mAdapter.getItem(inUse)).getJine());
				break;
			case Fail_Load_CashTicketInfo:
				tv_pay_base_use_cash.setText("无可用红包");
				Toast.makeText(mContext, Fail_Load_CashTicketInfo_Notice, Toast.LENGTH_LONG).show();
				break;

			case Success_Load_CashTicketInfo:
				List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
				Log.e("list.toString()", list.toString());
				// Each entry replaces mCashTicketbean, so the last entry in the list is the one
				// used. A balance of "0" hides the row.
				int length = list.size();
				for (int i = 0; i < length; i++) {
					Map<String, String> map = list.get(i);
					mCashTicketbean = new CashTicketbean();

					mCashTicketbean.setCondition(map.get("youhuiex_money_condition"));
					mCashTicketbean.setCurrentSumMoney(map.get("yue_sum_money"));
					mCashTicketbean.setDisCountMoney(map.get("youhuiex_user_money"));
					mCashTicketbean.setEndTime(map.get("expiretime"));
					mCashTicketbean.setId(map.get("youhuiex_user_id"));
					mCashTicketbean.setStartTime(map.get("youhuiex_use_starttime"));
					mCashTicketbean.setUsableTimesRemain(map.get("month_use_count"));
					if (map.get("yue_sum_money").equals("0")) {
						tv_pay_base_use_cash.setText("无可用红包");
						linearCashTicket.setVisibility(View.GONE);
					} else {
						tv_pay_base_use_cash.setText("有可用红包");
						linearCashTicket.setVisibility(View.VISIBLE);
					}
				}
				// Re-applies the per-mode visibility, refreshes the selection and closes the
				// initial loading dialog.
				setCashTicketsVISIBLE();
				cashTicketUIChange();
				closeDialog();
				break;

			case Fail_Load_AliPayInfo:
				Toast.makeText(mContext, Err_Net_Notice, Toast.LENGTH_LONG).show();
				break;
			case Success_Load_AliPayInfo:
				Map<String, String> zhifubaoInfo = (Map<String, String>) msg.obj;
				setAlipayInfo(zhifubaoInfo);
				break;
			case Fail_Load_UserInfo:
				Toast.makeText(mContext, Err_Load_User_Fail, Toast.LENGTH_SHORT).show();
				break;

			case Fail_Load_Station:
				Toast.makeText(mContext, Err_Load_Station_Fail, Toast.LENGTH_SHORT).show();
				break;

			case Fail_Load_InitialInfo:
				Toast.makeText(mContext, Err_Net_Notice, Toast.LENGTH_LONG).show();
				break;
			case Success_Load_InitialInfo:
				SaomaZhifuObject saomaZhifuObject = (SaomaZhifuObject) msg.obj;
				setInitialInfo(saomaZhifuObject);
				break;

			// Saves the chosen product and opens the transaction-detail screen; this screen
			// finishes.
			case Success_Summit_OrderInfo:
				updateUserCurProduct();
				Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				Intent it = new Intent(mContext, Jiaoyi_xiangqing_okActivity.class);
				startActivity(it);
				finish();
				break;
			case Fail_Summit_OrderInfo:
				Toast.makeText(mContext, "提交订单失败！", Toast.LENGTH_SHORT).show();
				break;
			case Fail_WeChatPay:
				String strWeChatPayNotice = msg.obj + "";
				Toast.makeText(mContext, strWeChatPayNotice, Toast.LENGTH_SHORT).show();
				break;
			case Success_WeChatPay:
				Map<String, String> payMap = (Map<String, String>) msg.obj;
				registerWeChatPay(payMap);
				break;

			case Fail_Summit_PlateNumber:
				Toast.makeText(mContext, Err_Summit_PlateNumber, Toast.LENGTH_SHORT).show();
				break;
			case Success_Ticket_Count:
				// Stores the count that clearYouhuiQuan and the ticket picker read; after the
				// first load it also closes this load's dialog.
				mDisTicketNumber = (String) msg.obj;
				Log.e("TAGG", "count=" + mDisTicketNumber);
				tvDiscountTicketsNumberAll.setText(mDisTicketNumber);
				if (!isInitTicketsNumber) {
					closeDialog();
				}
				break;

			case Fail_Load_Station_Info:
				// With listProduct null, setProductJine falls back to a 0 minimum price.
				listProduct = null;
				setProductJine();
				break;

			case Load_Station_Info_Success:
				T_YouZhanXiangQing info = (T_YouZhanXiangQing) msg.obj;
				listProduct = info.getPList();
				setProductJine();
				break;

			case Success_Load_Station:
				T_jiayouzhan station = (T_jiayouzhan) msg.obj;
				// Ignored once the user has picked a station, so a late nearest-station reply does
				// not override the pick.
				if (!isFastPayFromStation)
					setStationInfo(station);
				break;

			case Err_Net:
				Toast.makeText(mContext, Err_Net_Notice, Toast.LENGTH_LONG).show();
				break;
			case Err_WeChat_Not_Start:
				Toast.makeText(mContext, Err_WeChat_Not_Start_Notice, Toast.LENGTH_SHORT).show();
				break;
			case Err_This_Order_Not_Exist:
				Toast.makeText(mContext, Err_This_Order_Not_Exist_Notice, Toast.LENGTH_SHORT).show();
				break;
			case Err_DataBase_Content:
				Toast.makeText(mContext, Err_DataBase_Content_Notice, Toast.LENGTH_LONG).show();
				break;
			case Fail_Get_Time:
				ToastUtils.getInstance().showNormalToast(mContext, "获取时间失败，请检查网络状态");
				closeDialog();
				break;
			case Fail_Summit_OrderInfo_Alipay:
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("请稍后从订单列表中查询该订单")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
				break;
			case Load_ticket_success:
				// Rebuilds the in-page ticket list for the current amount and shows its size.
				List<T_youhui> list_ticket = (List<T_youhui>) msg.obj;
				tv_pay_base_ticket_num.setText(list_ticket.size() + "张");
				mAdapter = new SelectDisTicketsNewAdapter((Activity) mContext, list_ticket);
				lv_pay_base_ticket.setAdapter(mAdapter);
				lv_pay_base_ticket.setOnItemClickListener(new MyItemOnclickListener());
				break;
			case Load_Card_Info_Money:
				List<T_huiyuanticket> list2 = (List<T_huiyuanticket>) msg.obj;
				// Uses the first card's amount as the balance that reduces the payable sum.
				String dianzikamoney = list2.get(0).getAmount();
				tv_activity_pay_base_ticket_money.setText(dianzikamoney);
				DiZiKaNum = DPayUtils.getNumberFromString(dianzikamoney);
				Log.e("DiZiKaNum", DiZiKaNum+"");
				break;
			case Load_Card_Info_Money_Fail:
				tv_activity_pay_base_ticket_money.setText("0.00");
				DiZiKaNum = 0;
				break;

			}
		}
	}

	/**
	 * Blocks e-tickets while a cash ticket is applied. Otherwise it tentatively records the ticket
	 * and asks the server whether it fits the station, amount, product, plate, driver phone and
	 * pay type. A null reply or an exception posts nothing.
	 */
	private class MyItemOnclickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 使用优惠券
			SelectDisTicketsNewAdapter.ViewHolder vHollder = (SelectDisTicketsNewAdapter.ViewHolder) view.getTag();
			final String ticketId = vHollder.youhui_id;
			final SelectDisTicketsNewAdapter.ViewHolder holder = vHollder;
			final int po = position;

			if (cashMoney != 0) {
				Toast.makeText(mContext, "加油券和红包不能同时使用", Toast.LENGTH_SHORT).show();
			} else {

				listInt.add(position);
				youHuiId = vHollder.youhui_id;
				sumMoney = Double.parseDouble(vHollder.jine);
				Log.e("youHuiId", youHuiId);
				Log.e("sumMoney", sumMoney + "");

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Holder and position travel with the success message, so MyHandler
							// can toggle that row's checkbox.
							Map<String, String> map = db_allow.isAllow(mStationId, userId, etMoney.getText().toString()
									.trim(), ticketId, curProductId, mPlateNumber, etDriverPhone.getText().toString(),
									payType);
							if (map != null) {
								if ("true".equals(map.get("result"))) {
									Message msg = new Message();
									msg.what = Is_Discount_Tickets_Usable;
									msg.obj = holder;
									msg.arg1 = po;
									myHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = Not_Discount_Tickets_Usable;
									msg.obj = map.get("msg");
									myHandler.sendMessage(msg);
								}
							}
						} catch (JclientException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}).start();

			}
		}
	}

	/**
	 * Builds the WeChat PayReq from the server's prepay fields with the fixed package value. A
	 * failed send posts Err_WeChat_Not_Start, and the pending flags are set so that onResume
	 * checks the outcome.
	 */
	public void registerWeChatPay(Map<String, String> payMap) {
		closeDialog();
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
		// 将该app注册到微信
		msgApi.registerApp(payMap.get("appid"));
		PayReq req = new PayReq();
		req.appId = payMap.get("appid");
		req.partnerId = payMap.get("partnerid");
		req.prepayId = payMap.get("prepayid");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = payMap.get("noncestr");
		req.sign = payMap.get("sign");
		req.timeStamp = payMap.get("timestamp");
		Toast.makeText(mContext, "正在调起微信支付...", Toast.LENGTH_SHORT).show();
		if (!msgApi.sendReq(req)) {
			myHandler.sendEmptyMessage(Err_WeChat_Not_Start);
		}
		isWeChatPayed = "1";
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("iszhifued", "false");
		editor.commit();
	}

	private void checkWeChatPayIsSuccessOrNot() {
		// When the "iszhifu" preference reads "true", the payment succeeded and the order screen
		// opens. Otherwise a dialog offers to check the newest order against weChatOrderCode, and
		// "iszhifued" is set to "true" so the dialog is not offered again.
		String iszhifu = mSharedPreferences.getString("iszhifu", "false");
		if ("1".equals(isWeChatPayed) && ("true".equals(iszhifu))) {
			isWeChatPayed = "0";
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("iszhifu", "false");
			editor.commit();
			myHandler.sendEmptyMessage(Success_Summit_OrderInfo);
		} else if ("1".equals(isWeChatPayed) && ("false".equals(mSharedPreferences.getString("iszhifued", "false")))) {
			isWeChatPayed = "0";
			AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
			ab.setTitle("提  示");
			ab.setMessage("查看交易详情");
			ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Thread checkOrder = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								T_order order = db.getOrderByTop(userId);
								SharedPreferences.Editor editor = mSharedPreferences.edit();
								editor.putString("iszhifued", "true");
								if (order != null) {
									if (!TextUtils.isEmpty(order.getOrder_code_zhifu())
											&& weChatOrderCode.equals(order.getOrder_code_zhifu())) {
										editor.putString("iszhifu", "false");
										editor.commit();
										myHandler.sendEmptyMessage(Success_Summit_OrderInfo);
									} else {
										editor.commit();
										myHandler.sendEmptyMessage(Err_This_Order_Not_Exist);
									}
								} else {
									editor.commit();
									myHandler.sendEmptyMessage(Err_This_Order_Not_Exist);
								}
							} catch (JclientException e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(Err_DataBase_Content);
							} catch (IOException e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(Err_Net);
							}
						}
					});
					checkOrder.start();
				}
			});
			ab.create().show();
		}
	}

	private void popupAlipayNotice(String notice) {
		// Opens a full-screen notice for the order check; the text is set and then hidden.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_alipay_notice_window, linearRootView, false);
		alipayNoticeWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		alipayNoticeWindow.setBackgroundDrawable(new ColorDrawable(0));
		alipayNoticeWindow.setAnimationStyle(R.style.popupAnimation);
		alipayNoticeWindow.setFocusable(true);
		alipayNoticeWindow.setOutsideTouchable(true);
		alipayNoticeWindow.showAtLocation(linearRootView, Gravity.BOTTOM, 0, 0);
		TextView tv = (TextView) view.findViewById(R.id.tv_item_alipay_notice_window);
		tv.setText(notice);
		tv.setVisibility(View.GONE);
	}

	/**
	 * Closes the notice if one was opened; when none was opened it does nothing.
	 */
	private void dismissAlipayNotice() {
		if (alipayNoticeWindow != null) {
			alipayNoticeWindow.dismiss();
		}
	}

	private class MyCardInfoMoneyrunnable implements Runnable {
		@Override
		public void run() {
			try {
				// Loads the user's cards; an empty list posts the failure code, which sets the
				// balance to 0, and exceptions are only logged.
				List<T_huiyuanticket> list = db_ticket.getCardInfoByUserId(userId);
				if (list.size() > 0) {
					Message msg = new Message();
					msg.what = Load_Card_Info_Money;
					msg.obj = list;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(Load_Card_Info_Money_Fail);
				}

			} catch (JclientException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

}
