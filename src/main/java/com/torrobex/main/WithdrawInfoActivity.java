/*
 * Shows one user's withdrawal history, either the frozen entries or the completed records, in a
 * pull-to-refresh XListView fed by the HireI JSON-RPC proxy. onCreate reads the withdrawal type,
 * the sum and the user id, and maps the type to a state and a title. A background thread then
 * fetches the first page and passes it to MyHandler on the main thread. setListInfo binds that
 * page to a WithdrawInfoAdapter that shares the mData list, and the refresh and load-more
 * callbacks later refill or extend that same list on the main thread. maxCount is the offset of
 * the next page and grows by each page's size.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.HelpUtils;
import com.common.MyUtil;
import com.torrobex.adapter.WithdrawInfoAdapter;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.HireI;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 提现明细、提现冻结的展示页面
 */
public class WithdrawInfoActivity extends Activity implements
		XListView.IXListViewListener {
	/**
	 * Message codes that MyHandler switches on.
	 */
	private final static int Load_SUCCESS = 100001;
	private final static int Load_FAIL = 200001;
	private final static int ERR_NET = 300001;
	private final static int ERR_DATABASE = 300002;

	private Context mContext = null;
	/**
	 * Raw withdraw_type extra; "0" selects the frozen view and "1" the record view, and any other
	 * value sets neither.
	 */
	private String strType = "";
	/**
	 * Total for the sum panel, first taken from the money_sum extra, then from the sum key of the
	 * first returned row.
	 */
	private String strMoneySum = "";

	/** 该界面处于提现记录或提现冻结类型 */
	private String strState = "";

	private ImageView imgTitleBack = null;
	private String titleName = "推荐人奖励";
	private final String Title_Name_Record = "提现记录";
	private final String Title_Name_Freeze = "提现冻结";
	private TextView tvTitleName = null;
	private TextView tvNoDataNotice = null;
	private TextView tvMoneySum = null;
	private LinearLayout linearFreezeNotice = null;
	private LinearLayout linearMoneySum = null;
	private XListView mXListView = null;
	private WithdrawInfoAdapter mWithdrawInfoAdapter = null;

	/** 当前用户ID */
	private String curUserId = "";

	/** 每次查询的开始位置 */
	private int maxCount = 0;
	private SharedPreferences sp = null;

	String url_hire = "http://service.example:9900/jiayouzhan_web//shop_hire.jsonrpc";

	CreateProxyObject factory_hire = new CreateProxyObject();
	HireI db_hire = (HireI) factory_hire.createObject(HireI.class, url_hire);

	private Handler mHandler = null;
	private MyHandler myHandler = null;
	List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	/**
	 * Last page fetched by refresh or load more.
	 */
	List<Map<String, String>> tempData = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_withdraw_info);

		mContext = this;
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		myHandler = new MyHandler();
		mHandler = new Handler();

		// Order matters: initData sets strType, initTitle finds tvTitleName before initView sets
		// the title on it, and loadContent needs the strState that initView sets.
		initData();
		initTitle();
		initView();
		loadContent();
	}

	/*
	 * 设置XListView显示内容
	 */
	public void setListInfo(List<Map<String, String>> list) {
		// Expects a non-empty list, since the sum is read from its first row; loadContent only
		// sends non-empty lists here. maxCount becomes the page size, e.g. 20 rows give 20.
		if (list != null) {
			strMoneySum = list.get(0).get("sum");
			setSumMoney(strMoneySum);
			mData = list;// 刷新和加载更多改的是适配器的这个列表
			maxCount = list.size();
			mWithdrawInfoAdapter = new WithdrawInfoAdapter(list, mContext,
					strState);
			mXListView.setAdapter(mWithdrawInfoAdapter);
			mWithdrawInfoAdapter.notifyDataSetChanged();

			// Pull-load and the listener are enabled only once an adapter exists, which the
			// refresh and load-more callbacks rely on.
			mXListView.setPullLoadEnable(true);
			mXListView.setXListViewListener(this);
		}
	}

	/*
	 * 加载内容到XListView
	 */
	private void loadContent() {

		// Runs the first fetch off the main thread with the current maxCount (0 at start) and
		// reports back through myHandler. Both exception types map to ERR_DATABASE, and a null or
		// empty result maps to Load_FAIL.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<Map<String, String>> list = db_hire
							.getWithdrawHistory(curUserId, strState, maxCount);
					if (list != null && list.size() != 0) {
						Message msg = new Message();
						msg.what = Load_SUCCESS;
						msg.obj = list;
						myHandler.sendMessage(msg);
					} else {
						myHandler.sendEmptyMessage(Load_FAIL);
					}
				} catch (JclientException e) {
					myHandler.sendEmptyMessage(ERR_DATABASE);
					e.printStackTrace();
				} catch (IOException e) {
					myHandler.sendEmptyMessage(ERR_DATABASE);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 滚动到顶部 */
	public void settop() {
		if (mXListView != null) {
			mXListView.setSelection(0);
		}
	}

	/*
	 * 初始化内容View
	 */
	private void initView() {
		linearFreezeNotice = (LinearLayout) findViewById(R.id.linear_activity_withdraw_info_freeze_notice);
		linearMoneySum = (LinearLayout) findViewById(R.id.linear_activity_withdraw_info_money);
		tvMoneySum = (TextView) findViewById(R.id.tv_activity_withdraw_info_money_sum);
		mXListView = (XListView) findViewById(R.id.xlv_activity_withdraw_info);
		tvNoDataNotice = (TextView) findViewById(R.id.tv_activity_withdraw_info_no_notice);
		// If HelpUtils.checkEmpty reports the sum as empty, the no-data notice shows first;
		// Load_SUCCESS switches to the list later.
		if (HelpUtils.checkEmpty(strMoneySum)) {
			setNoData();
		} else {
			setHaveData();
		}

		// Type "0" is the frozen view, with its notice and no sum; type "1" is the record view,
		// with the sum panel.
		if ("0".equals(strType)) {
			strState = "0";
			linearFreezeNotice.setVisibility(View.VISIBLE);
			linearMoneySum.setVisibility(View.GONE);
			titleName = Title_Name_Freeze;
		} else if ("1".equals(strType)) {
			strState = "1";
			linearMoneySum.setVisibility(View.VISIBLE);
			linearFreezeNotice.setVisibility(View.GONE);
			titleName = Title_Name_Record;
			setSumMoney(strMoneySum);
		}
		tvTitleName.setText(titleName);
	}

	private void setSumMoney(String sumMoney) {
		// Only the record view shows a sum; a null or empty value is shown as 0.00.
		if ("1".equals(strType)) {
			if (TextUtils.isEmpty(sumMoney)) {
				tvMoneySum.setText("0.00");
			} else {
				tvMoneySum.setText(sumMoney);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Load_SUCCESS:
				setHaveData();
				List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
				setListInfo(list);
				break;
			case Load_FAIL:
				setNoData();
				break;
			case ERR_NET:
				Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_LONG).show();
				break;
			case ERR_DATABASE:
				Toast.makeText(mContext, "服务器端数据库错误", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	private void setHaveData() {
		tvNoDataNotice.setVisibility(View.GONE);
		mXListView.setVisibility(View.VISIBLE);
	}

	private void setNoData() {
		tvNoDataNotice.setVisibility(View.VISIBLE);
		mXListView.setVisibility(View.GONE);
	}

	/*
	 * 初始化传入的数据
	 */
	private void initData() {
		// getExtras() is used directly, so the activity expects to be started with extras; the
		// user id falls back to "0" when none is stored.
		strType = getIntent().getExtras().getString("withdraw_type");
		strMoneySum = getIntent().getExtras().getString("money_sum");
		curUserId = sp.getString("t_user_id", "0");

	}

	/*
	 * 初始化标题
	 */
	private void initTitle() {
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText(titleName);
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
	public void onRefresh() {
		// After 200 ms this runs the first-page fetch on the main thread, then redraws and stops
		// the refresh animations.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItemstoFont();
				mWithdrawInfoAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				mWithdrawInfoAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}

	/**
	 * mData is cleared and refilled rather than replaced because the adapter holds this same list;
	 * after the clear, temp is just the new first page.
	 */
	private void geneItemstoFont() {
		mData.clear();
		tempData = new ArrayList<Map<String, String>>();
		List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
		tempData = getInitData();
		temp.addAll(tempData);
		temp.addAll(mData);
		mData.addAll(temp);
	}

	private List<Map<String, String>> getInitData() {
		// Restarting the offset at 0 reloads from the top; e.g. 20 rows leave maxCount at 20.
		maxCount = 0;
		List<Map<String, String>> list = new ArrayList<>();
		try {
			if (MyUtil.check_Net_xinwen(mContext)) {
				list = db_hire
						.getWithdrawHistory(curUserId, strState, maxCount);
			} else {
				// Without a network this posts Load_FAIL, which hides the list behind the no-data
				// notice, and the method returns an empty list.
				myHandler.sendEmptyMessage(Load_FAIL);
			}
		} catch (JclientException e1) {

			myHandler.sendEmptyMessage(ERR_DATABASE);
			e1.printStackTrace();

		} catch (IOException e1) {

			myHandler.sendEmptyMessage(ERR_DATABASE);
			e1.printStackTrace();

		}

		maxCount += list.size();
		return list;
	}

	private void geneItems() {
		tempData = getMoreData();
		mData.addAll(tempData);
	}

	/**
	 * Requests the page that starts at maxCount and advances it by the rows returned, e.g. from 20
	 * with 15 rows to 35; on failure the offset is unchanged.
	 */
	private List<Map<String, String>> getMoreData() {

		List<Map<String, String>> list = new ArrayList<>();
		try {
			if (MyUtil.check_Net_xinwen(mContext)) {
				list = db_hire
						.getWithdrawHistory(curUserId, strState, maxCount);
			} else {
				myHandler.sendEmptyMessage(Load_FAIL);
			}
		} catch (JclientException e1) {

			myHandler.sendEmptyMessage(ERR_DATABASE);
			e1.printStackTrace();

		} catch (IOException e1) {

			myHandler.sendEmptyMessage(ERR_DATABASE);
			e1.printStackTrace();

		}

		maxCount += list.size();
		return list;
	}
}
