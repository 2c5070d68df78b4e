/*
 * Shows one station's detail page: the name and address come from the launching intent, and the
 * rating, photo, price list and latest review are fetched from a JSON-RPC service, along with
 * review keyword tags. Server results come back as messages to MyHandler, whose codes route each
 * result to a loader method. onCreate reads the intent before building views because the station
 * type sets the price unit, the pay button and the type code sent for keywords. Station details
 * are fetched again on every onResume. Taps lead to route planning, quick pay, the full review
 * list, or a scan-to-pay screen that first asks for camera permission on API 23 and up.
 */
package com.torrobex.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BNDemoGuideActivity;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.common.ActivityManager;
import com.common.MyUtil;
import com.common.scan.MipcaActivityCapture;
import com.torrobex.adapter.StationInfoPriceListAdapter;
import com.torrobex.bean.T_YouZhanXiangQing;
import com.torrobex.bean.T_pingjia;
import com.torrobex.jiayouzhan.R;
import com.torrobex.pay.PayBaseActivity;
import com.torrobex.permission.PermissionManger;
import com.torrobex.rpc.JiayouZhanI;
import com.torrobex.view.HorizontalListView;
import com.torrobex.view.XCFlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

public class StationInfoActivity extends Activity implements View.OnClickListener {
	public static final String RESET_END_NODE = "resetEndNode";
	public static final String VOID_MODE = "voidMode";
	public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
	/**
	 * Extra key under which DemoRoutePlanListener passes the start node to BNDemoGuideActivity.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	private Context mContext;

	private ImageView imgTitleBack;
	/**
	 * Type code sent to the hot-keys query: "1" for the 洗车 type, "0" otherwise. initView sets it,
	 * so it must run before loadEvaluateView.
	 */
	private String stationType = "0";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView tvTitleName;
	private ImageView imgStation;
	private TextView tvStationName;
	private ImageView imgStarOne, imgStarTwo, imgStarThree, imgStarFour,
			imgStarFive, imgStarOne1, imgStarTwo1, imgStarThree1, imgStarFour1,
			imgStarFive1;
	private ImageView imgGo;
	private TextView tvStationAddress;
	private HorizontalListView lvPrice;
	private TextView tvProductName;
	private TextView tvProductNotice;
	private LinearLayout linearEvaluateContent, linearEvaluateNone;
	private TextView tvUserEvaluate;
	private TextView tvUserPhoneNumber;
	private TextView tvUserEvaluateTime;
	private TextView tvMoreEvaluate;
	private LinearLayout linearPayContent, linearPayScan;
	private LinearLayout linearPay;

	DisplayImageOptions options;

	// 与服务器的接口设定
	String url = "http://service.station.example:9900/jiayouzhan_web//station_jiayouzhan.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * The proxy is built during field initialisation, before onCreate. Its calls block until the
	 * server answers and report failures as JclientException or IOException.
	 */
	JiayouZhanI db = (JiayouZhanI) factory
			.createObject(JiayouZhanI.class, url);
	private MyHandler myHandler = null;
	/**
	 * Codes in the 1xxxx range carry a result in msg.obj, 2xxxx codes mean the server returned
	 * null, and 30001 covers both exception types.
	 */
	private static final int Load_Station_Info_Success = 10001;
	private static final int Load_Station_Info_Fail = 20001;
	private static final int Load_Evaluate_Success = 10002;
	private static final int Load_Evaluate_Fail = 20002;
	private static final int Load_Internet_err = 30001;

	/**
	 * Created in onCreate, so messages posted from the worker thread in loadStationInfo are
	 * handled on the thread that owns the views.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Load_Station_Info_Success:
				// The cast relies on the sender putting a T_YouZhanXiangQing in obj for this code;
				// the evaluate case relies on a List of maps the same way.
				T_YouZhanXiangQing info = (T_YouZhanXiangQing) msg.obj;
				loadStationInfoSuccess(info);
				break;
			case Load_Station_Info_Fail:
				Toast.makeText(mContext, "未能成功加载站点的信息", Toast.LENGTH_LONG)
						.show();
				break;
			case Load_Evaluate_Success:
				List<Map<String, String>> evaluateList = (List<Map<String, String>>) msg.obj;
				loadEvaluateInfoSuccess(evaluateList);
				break;
			case Load_Evaluate_Fail:
				// A null keyword list hides the tag area, the same result setEvaluateKeyWord gives
				// for an empty list.
				xcflKeyWord.setVisibility(View.GONE);
				break;
			case Load_Internet_err:
				Toast.makeText(mContext, "加载失败,请检查网络状态", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	}

	/**
	 * Fills the server-side parts of the page: the header star count, the photo, the price strip
	 * and, when the review list is non-empty, only its first review. With no reviews it shows the
	 * placeholder panel instead.
	 */
	private void loadStationInfoSuccess(T_YouZhanXiangQing xingqing) {
		String startemp = xingqing.getJiayouzhan().getStar();
		// A null or empty star string is treated as zero stars, so all five header stars stay
		// hidden rather than the parse failing on "".
		if (startemp == null || "".equals(startemp)) {
			startemp = "0";
		}
		setEvaluateStarNumber(Integer.parseInt(startemp));

		imageLoader.displayImage("http://service.station.example:9900/jiayouzhan_web/" + xingqing
				.getJiayouzhan().getPic_path(), imgStation, options);
		// strUnit and the wash flag were fixed in initView from the intent's station type, so the
		// adapter formats prices per station kind.
		StationInfoPriceListAdapter priceListAdapter = new StationInfoPriceListAdapter(
				xingqing.getPList(), mContext, strUnit, isWashStation());
		lvPrice.setAdapter(priceListAdapter);

		// Only index 0 is shown here; the rest are reached through the more-reviews link.
		if (xingqing.getPjList().size() > 0) {
			T_pingjia pj = xingqing.getPjList().get(0);
			tvUserPhoneNumber.setText(hideShouji(pj.getLogin_name()));
			tvUserEvaluateTime.setText(MyUtil
					.toDate(pj.getPingjia_date()));
			tvUserEvaluate.setText(pj.getContent());

			// An empty rating string counts as 0, which hides all five review stars.
			setEvaluateStarNumber1(TextUtils.isEmpty(pj.getXingji()) ? 0 : Integer.parseInt(pj.getXingji()));

			linearEvaluateContent.setVisibility(View.VISIBLE);
			linearEvaluateNone.setVisibility(View.GONE);
		} else {
			linearEvaluateNone.setVisibility(View.VISIBLE);
			linearEvaluateContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Price unit passed to the adapter; it stays empty when the intent's station type matches none
	 * of the four branches in initView.
	 */
	private String strUnit = "";

	/**
	 * Turns each keyword map into its "key" value, in list order, and hands the array to
	 * setEvaluateKeyWord. An empty list gives a zero-length array, which hides the tag area.
	 */
	public void loadEvaluateInfoSuccess(List<Map<String, String>> evaluateList2) {
		int evaluateLength = evaluateList2.size();
		String[] evaluateArr = new String[evaluateLength];
		for (int i = 0; i < evaluateLength; i++) {
			Map<String, String> map = evaluateList2.get(i);
			evaluateArr[i] = map.get("key");
		}

		setEvaluateKeyWord(evaluateArr);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_station_info);
		ActivityManager.addActivitys(this);

		mContext = this;
		myHandler = new MyHandler();
		mPermissionManger = new PermissionManger(mContext);
		initIntentData();
		initTitle();
		initView();

		loadEvaluateView();

		// RGB_565 uses 2 bytes per pixel instead of 4. The stub, empty-URI and failure cases all
		// show the same placeholder.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_no_image)
				.showImageForEmptyUri(R.drawable.ic_no_image)
				.showImageOnFail(R.drawable.ic_no_image).cacheInMemory(true)
				.cacheOnDisc(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		initEvent();

	}

	private PermissionManger mPermissionManger;
	private static final String PACKAGE_URL_SCHEME = "package:";// 方案
	private static final int REQUEST_CODE_PERMISSION = 111;

	private void initEvent() {
		imgGo.setOnClickListener(this);
		linearPayScan.setOnClickListener(this);
		linearPay.setOnClickListener(this);
		tvMoreEvaluate.setOnClickListener(this);
	}

	/**
	 * Binds every view and hides all ten star images until a rating arrives. It then adapts the
	 * labels and pay controls to the intent's station type and search flag.
	 */
	private void initView() {
		imgStation = (ImageView) findViewById(R.id.img_activity_station_info_icon);
		tvStationName = (TextView) findViewById(R.id.tv_activity_station_info_name);
		imgStarOne = (ImageView) findViewById(R.id.img_activity_station_info_evaluate_yellow_1);
		imgStarTwo = (ImageView) findViewById(R.id.img_activity_station_info_evaluate_yellow_2);
		imgStarThree = (ImageView) findViewById(R.id.img_activity_station_info_evaluate_yellow_3);
		imgStarFour = (ImageView) findViewById(R.id.img_activity_station_info_evaluate_yellow_4);
		imgStarFive = (ImageView) findViewById(R.id.img_activity_station_info_evaluate_yellow_5);
		imgStarOne.setVisibility(View.GONE);
		imgStarTwo.setVisibility(View.GONE);
		imgStarThree.setVisibility(View.GONE);
		imgStarFour.setVisibility(View.GONE);
		imgStarFive.setVisibility(View.GONE);
		imgGo = (ImageView) findViewById(R.id.img_activity_station_info_go_there);
		tvStationAddress = (TextView) findViewById(R.id.tv_activity_station_info_place);
		lvPrice = (HorizontalListView) findViewById(R.id.lv_activity_station_info_price);
		tvProductName = (TextView) findViewById(R.id.tv_activity_station_info_product_name);
		tvProductNotice = (TextView) findViewById(R.id.tv_activity_station_info_product_notice);

		tvMoreEvaluate = (TextView) findViewById(R.id.tv_activity_station_info_more_evaluate);
		tvUserPhoneNumber = (TextView) findViewById(R.id.tv_item_list_evaluate_new_phone_number);
		tvUserEvaluateTime = (TextView) findViewById(R.id.tv_item_list_evaluate_new_time);
		imgStarOne1 = (ImageView) findViewById(R.id.img_item_list_evaluate_yellow_1);
		imgStarTwo1 = (ImageView) findViewById(R.id.img_item_list_evaluate_yellow_2);
		imgStarThree1 = (ImageView) findViewById(R.id.img_item_list_evaluate_yellow_3);
		imgStarFour1 = (ImageView) findViewById(R.id.img_item_list_evaluate_yellow_4);
		imgStarFive1 = (ImageView) findViewById(R.id.img_item_list_evaluate_yellow_5);
		imgStarOne1.setVisibility(View.GONE);
		imgStarTwo1.setVisibility(View.GONE);
		imgStarThree1.setVisibility(View.GONE);
		imgStarFour1.setVisibility(View.GONE);
		imgStarFive1.setVisibility(View.GONE);
		tvUserEvaluate = (TextView) findViewById(R.id.tv_item_list_evaluate_new_content);

		linearEvaluateContent = (LinearLayout) findViewById(R.id.linear_activity_station_info_evaluate_content);
		linearEvaluateNone = (LinearLayout) findViewById(R.id.linear_activity_station_info_evaluate_none);

		linearPayContent = (LinearLayout) findViewById(R.id.linear_activity_station_pay_content);
		linearPay = (LinearLayout) findViewById(R.id.linear_activity_station_to_pay);
		linearPayScan = (LinearLayout) findViewById(R.id.linear_activity_station_scan_to_pay);

		xcflKeyWord = (XCFlowLayout) findViewById(R.id.flowlayout_activity_station_info_keyword);

		tvStationName.setText(strStationName);
		tvStationAddress.setText(strStationAddress);

		// 默认不显示评价内容
		linearEvaluateContent.setVisibility(View.GONE);
		linearEvaluateNone.setVisibility(View.VISIBLE);

		tvProductName.setText("油号");
		tvProductNotice.setText("油价详情");

		// Only the 洗车 type hides the quick-pay button and switches stationType to "1". The three
		// fuel or charging types keep "0" and differ only in the unit string.
		if ("洗车".equals(strStationType)) {
			linearPay.setVisibility(View.GONE);
			tvProductName.setText("车型");
			tvProductNotice.setText("洗车价格");
			strUnit = "元/辆";
			stationType = "1";
		} else if ("加油站".equals(strStationType)) {
			strUnit = "元/升";
			stationType = "0";
		} else if ("加气站".equals(strStationType)) {
			strUnit = "元/立方";
			stationType = "0";
		} else if ("充电站".equals(strStationType)) {
			strUnit = "元/度";
			stationType = "0";
		}

		// Comparing against the literal also covers a null flag (a missing "sousuo" extra): that
		// case falls through and the pay area stays visible.
		if ("true".equals(strIsFromSearch)) {
			linearPayContent.setVisibility(View.GONE);
		} else {
			linearPayContent.setVisibility(View.VISIBLE);
		}

	}

	private boolean isWashStation() {
		return "洗车".equals(strStationType);

	}

	/**
	 * Adds one rounded yellow TextView per keyword, each with a 10-pixel margin on every side.
	 * Views are appended without clearing the layout first, so it expects to be called once per
	 * screen.
	 */
	private void setEvaluateKeyWord(String[] evaluateArr) {
		if (evaluateArr.length == 0) {
			xcflKeyWord.setVisibility(View.GONE);
		} else {
			xcflKeyWord = (XCFlowLayout) findViewById(R.id.flowlayout_activity_station_info_keyword);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.topMargin = 10;
			lp.bottomMargin = 10;
			for (int i = 0; i < evaluateArr.length; i++) {
				TextView view = new TextView(this);
				view.setText(evaluateArr[i]);
				view.setTextColor(ContextCompat.getColor(mContext,
						R.color.button_yellow_line));
				view.setBackgroundResource(R.drawable.bg_rounded_rectangle_yellow_line);
				xcflKeyWord.addView(view, lp);
			}
		}

	}

	private XCFlowLayout xcflKeyWord;

	/**
	 * Fetches hot review keywords for stationType and reports the outcome to myHandler. A list
	 * means success, null means failure, and either exception means a network error.
	 */
	private void loadEvaluateView() {
		try {
			List<Map<String, String>> evaluateList = db
					.getZhanDianPingJiaHotKeys(stationType);
			if (evaluateList != null) {
				Message msg = new Message();
				msg.what = Load_Evaluate_Success;
				msg.obj = evaluateList;
				myHandler.sendMessage(msg);
			} else {
				myHandler.sendEmptyMessage(Load_Evaluate_Fail);
			}
		} catch (JclientException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(Load_Internet_err);
		} catch (IOException e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(Load_Internet_err);
		}
	}

	/**
	 * Resets all five header stars, then shows the first n. For example, 3 makes stars one to
	 * three visible. Zero or a negative value leaves all hidden. Any value above 5 shows an error
	 * toast and leaves all hidden.
	 */
	private void setEvaluateStarNumber(int number) {
		imgStarOne.setVisibility(View.GONE);
		imgStarTwo.setVisibility(View.GONE);
		imgStarThree.setVisibility(View.GONE);
		imgStarFour.setVisibility(View.GONE);
		imgStarFive.setVisibility(View.GONE);

		if (number > 5) {
			Toast.makeText(mContext, "评分系统发生错误", Toast.LENGTH_SHORT).show();
		} else if (number == 1) {
			imgStarOne.setVisibility(View.VISIBLE);
			imgStarTwo.setVisibility(View.GONE);
			imgStarThree.setVisibility(View.GONE);
			imgStarFour.setVisibility(View.GONE);
			imgStarFive.setVisibility(View.GONE);
		} else if (number == 2) {
			imgStarOne.setVisibility(View.VISIBLE);
			imgStarTwo.setVisibility(View.VISIBLE);
			imgStarThree.setVisibility(View.GONE);
			imgStarFour.setVisibility(View.GONE);
			imgStarFive.setVisibility(View.GONE);
		} else if (number == 3) {
			imgStarOne.setVisibility(View.VISIBLE);
			imgStarTwo.setVisibility(View.VISIBLE);
			imgStarThree.setVisibility(View.VISIBLE);
			imgStarFour.setVisibility(View.GONE);
			imgStarFive.setVisibility(View.GONE);
		} else if (number == 4) {
			imgStarOne.setVisibility(View.VISIBLE);
			imgStarTwo.setVisibility(View.VISIBLE);
			imgStarThree.setVisibility(View.VISIBLE);
			imgStarFour.setVisibility(View.VISIBLE);
			imgStarFive.setVisibility(View.GONE);
		} else if (number == 5) {
			imgStarOne.setVisibility(View.VISIBLE);
			imgStarTwo.setVisibility(View.VISIBLE);
			imgStarThree.setVisibility(View.VISIBLE);
			imgStarFour.setVisibility(View.VISIBLE);
			imgStarFive.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same rule as setEvaluateStarNumber, applied to the five stars of the single review row.
	 */
	private void setEvaluateStarNumber1(int number) {
		imgStarOne1.setVisibility(View.GONE);
		imgStarTwo1.setVisibility(View.GONE);
		imgStarThree1.setVisibility(View.GONE);
		imgStarFour1.setVisibility(View.GONE);
		imgStarFive1.setVisibility(View.GONE);

		if (number > 5) {
			Toast.makeText(mContext, "评分系统发生错误", Toast.LENGTH_SHORT).show();
		} else if (number == 1) {
			imgStarOne1.setVisibility(View.VISIBLE);
			imgStarTwo1.setVisibility(View.GONE);
			imgStarThree1.setVisibility(View.GONE);
			imgStarFour1.setVisibility(View.GONE);
			imgStarFive1.setVisibility(View.GONE);
		} else if (number == 2) {
			imgStarOne1.setVisibility(View.VISIBLE);
			imgStarTwo1.setVisibility(View.VISIBLE);
			imgStarThree1.setVisibility(View.GONE);
			imgStarFour1.setVisibility(View.GONE);
			imgStarFive1.setVisibility(View.GONE);
		} else if (number == 3) {
			imgStarOne1.setVisibility(View.VISIBLE);
			imgStarTwo1.setVisibility(View.VISIBLE);
			imgStarThree1.setVisibility(View.VISIBLE);
			imgStarFour1.setVisibility(View.GONE);
			imgStarFive1.setVisibility(View.GONE);
		} else if (number == 4) {
			imgStarOne1.setVisibility(View.VISIBLE);
			imgStarTwo1.setVisibility(View.VISIBLE);
			imgStarThree1.setVisibility(View.VISIBLE);
			imgStarFour1.setVisibility(View.VISIBLE);
			imgStarFive1.setVisibility(View.GONE);
		} else if (number == 5) {
			imgStarOne1.setVisibility(View.VISIBLE);
			imgStarTwo1.setVisibility(View.VISIBLE);
			imgStarThree1.setVisibility(View.VISIBLE);
			imgStarFour1.setVisibility(View.VISIBLE);
			imgStarFive1.setVisibility(View.VISIBLE);
		}
	}

	private String strStationName = "", strStationX1 = "", strStationY1 = "",
			strStationX2 = "", strStationY2 = "", strStationType = "",
			strStationAddress = "", strIsFromSearch = "false",
			strStationID = "0";

	/**
	 * Without extras, the empty defaults, "false" and station id "0" are kept. With extras, any
	 * missing key becomes null, because Bundle.getString returns null for absent keys.
	 */
	private void initIntentData() {
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			strStationName = bundle.getString("name");
			strStationX1 = bundle.getString("x1");
			strStationY1 = bundle.getString("y1");
			strStationX2 = bundle.getString("x2");
			strStationY2 = bundle.getString("y2");
			strStationType = bundle.getString("StationType");
			strStationAddress = bundle.getString("address");
			strIsFromSearch = bundle.getString("sousuo");
			strStationID = bundle.getString("jiayouzhan_id");
		}
	}

	private void initTitle() {
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("站点详情");
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadStationInfo();
	}

	/**
	 * Runs the blocking server call on a new thread and passes the result or error code back
	 * through myHandler; views are only touched in handleMessage.
	 */
	private void loadStationInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					T_YouZhanXiangQing xingqing = db.getYouzhanXiangQingById(strStationID);
					if (xingqing != null) {
						Message msg = new Message();
						msg.what = Load_Station_Info_Success;
						msg.obj = xingqing;
						myHandler.sendMessage(msg);
					} else {
						myHandler.sendEmptyMessage(Load_Station_Info_Fail);
					}
				} catch (JclientException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(Load_Internet_err);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(Load_Internet_err);
				}
			}
		}).start();

	}

	/**
	 * Masks the middle digits of an 11-character login name. "13812345678" becomes "138****5678".
	 * A longer value is first cut to 11 characters, so "138123456789" also becomes "138****5678".
	 * Anything shorter than 11 is returned unchanged.
	 */
	private String hideShouji(String shouji) {
		String phoneNumber = shouji;
		if (phoneNumber.length() < 11) {
			return phoneNumber;
		}
		if (phoneNumber.length() != 11) {
			phoneNumber = phoneNumber.substring(0, 11);
		}
		phoneNumber = phoneNumber.substring(0, 3) + "****"
				+ phoneNumber.substring(7, phoneNumber.length());
		return phoneNumber;
	}

	/**
	 * Parses the four coordinate strings, passing y before x to each node, and plans a route from
	 * (x1, y1) to (x2, y2). A non-numeric or null string throws from Double.parseDouble before
	 * navigation starts.
	 */
	private void routeplanToNavi(int coType, String x1, String y1, String x2,
			String y2) {
		BNRoutePlanNode sNode = new BNRoutePlanNode(Double.parseDouble(y1),
				Double.parseDouble(x1), "", null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(Double.parseDouble(y2),
				Double.parseDouble(x2), "", null, coType);
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true,
					new DemoRoutePlanListener(sNode));
		}
	}

	/**
	 * Receives the route-plan outcome. On success it opens the guidance screen with the start
	 * node; on failure it shows a toast.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(StationInfoActivity.this,
					BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(StationInfoActivity.this, "算路失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private ProgressDialog mProgressDialog = null;

	/**
	 * Each call creates a new dialog. setCancelable(false) means only closeDialog can dismiss it.
	 */
	public void openDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false); // 屏蔽返回键取消对话框
		mProgressDialog.show();
	}

	/**
	 * Does nothing if openDialog has never been called.
	 */
	public void closeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_activity_station_info_go_there:
			// Tapping go does nothing until the navigation SDK reports that it has initialised.
			if (BaiduNaviManager.isNaviInited()) {
				routeplanToNavi(3, strStationX1,
						strStationY1, strStationX2, strStationY2);
			}
			break;
		case R.id.linear_activity_station_to_pay:
			Intent it = new Intent(StationInfoActivity.this, PayBaseActivity.class);
			Bundle bu = new Bundle();
			// These four extras are what PayBaseActivity reads for a quick pay started from a
			// station, carrying the station's name and id.
			bu.putString("Pay_Type", "快捷支付");
			bu.putBoolean("FastPay_FromStation", true);
			bu.putString("FastPay_StationName", strStationName);
			bu.putString("FastPay_StationID", strStationID);
			it.putExtras(bu);
			startActivity(it);
			break;
		case R.id.tv_activity_station_info_more_evaluate:
			Bundle bu2 = new Bundle();
			bu2.putString("jiayouzhan_id", strStationID);
			bundleIntent(bu2, PingjiaListActiviy.class);
			break;
		case R.id.linear_activity_station_scan_to_pay:
			// Below API 23, camera permission is granted at install time, so the scan screen opens
			// directly.
			if (Build.VERSION.SDK_INT >= 23) {
				if (!new PermissionManger(mContext)
						.isPermissionGranted(Manifest.permission.CAMERA)) {
					// A true result means a permission dialog was shown and the scan waits for
					// onRequestPermissionsResult, so this tap must not also open it.
					if (showContacts(Manifest.permission.CAMERA)) {
						return;
					}
				}
			}
			startScanPay();
			break;
		}

	}

	private void bundleIntent(Bundle bu, Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtras(bu);
		startActivity(intent);
	}

	private static final int BAIDU_READ_PHONE_STATE = 100;

	@TargetApi(Build.VERSION_CODES.M)
	public boolean showContacts(String... perArray) {
		boolean result = false;
		List<String> permissions = new ArrayList<String>();
		for (String per : perArray) {
			if (!mPermissionManger.isPermissionGranted(per)) {
				permissions.add(per);
			}
		}
		if (permissions.size() > 0) {
			String[] pers = new String[permissions.size()];
			for (int i = 0; i < permissions.size(); i++) {
				pers[i] = permissions.get(i);
			}
			final String[] fPers = pers;
			mPermissionManger.showAllowPermissionDialog(pers,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// BAIDU_READ_PHONE_STATE is only a request code here;
							// onRequestPermissionsResult matches on it to resume the scan flow.
							requestPermissions(fPers, BAIDU_READ_PHONE_STATE);
						}
					});
			result = true;
		} else {
			startScanPay();
		}
		return result;
	};

	private void startScanPay() {
		Intent intent = new Intent(this, MipcaActivityCapture.class);
		intent.putExtra("Station_ID", strStationID);
		startActivity(intent);
	};

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case BAIDU_READ_PHONE_STATE:
			List<String> permissions1 = new ArrayList<String>();
			for (String per : permissions) {
				if (!mPermissionManger.isPermissionGranted(per)) {
					permissions1.add(per);
				}
			}
			if (permissions1.size() > 0) {
				String[] pers = new String[permissions1.size()];
				for (int i = 0; i < permissions1.size(); i++) {
					pers[i] = permissions1.get(i);
				}
				mPermissionManger.showNoPermissionDialog(pers,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startAppSettings();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
			} else {
				startScanPay();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Opens this app's system details page, built as the "package:" scheme plus the package name,
	 * where the user can grant the denied permission by hand.
	 */
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mContext.getPackageName()));
		startActivity(intent);
		startActivityForResult(intent, REQUEST_CODE_PERMISSION);
	}
}
