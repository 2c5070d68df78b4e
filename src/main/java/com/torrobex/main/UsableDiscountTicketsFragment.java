/*
 * Lists the current user's discount tickets in a pull-to-refresh list that loads more pages on
 * demand, fetching each page from a JSON-RPC proxy keyed by the user id stored in default shared
 * preferences. A posted message (what 4) triggers the first load after the view is built, and
 * codes 1 to 3 report fetch failures as toasts. Fetches run on the main looper through Handlers,
 * and maxCount carries the paging offset between calls. Refresh rebuilds mData from offset 0;
 * load-more appends the next page. The adapter renders each ticket's value, conditions, validity
 * window and used or expired badges.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CircleBitmapDisplayer;
import com.common.MyUtil;
import com.torrobex.bean.T_youhui;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.YouHuiI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xlistview.XListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

@SuppressLint("NewApi")
public class UsableDiscountTicketsFragment extends Fragment implements
		XListView.IXListViewListener {
	View rootView = null;
	private XListView mListView;
	/**
	 * The adapter reads mData on every call, so when mData is reassigned to a new list, the next
	 * notifyDataSetChanged picks it up.
	 */
	private ListAdapter adapter = new ListAdapter();
	private Handler mHandler;
	private List<T_youhui> mData = new ArrayList<T_youhui>();
	private List<T_youhui> tempData = new ArrayList<T_youhui>();
	/**
	 * Paging offset: the number of tickets fetched since the last reset; e.g. pages of 10 and 10
	 * leave it at 20.
	 */
	private int maxCount = 0;
	private LinearLayout pd = null;
	private LinearLayout linearNoData;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	String url = "http://service.example:9900/jiayouzhan_web//qumaiyou_youhui.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * The proxy is created when the fragment is instantiated, and every fetch goes through it.
	 */
	YouHuiI db = (YouHuiI) factory.createObject(YouHuiI.class, url);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dianziquan, container, false);
		mListView = (XListView) rootView.findViewById(R.id.xListView);
		pd = (LinearLayout) rootView.findViewById(R.id.pb);
		linearNoData = (LinearLayout) rootView
				.findViewById(R.id.linear_activity_tickets_no_info);

		// StrictMode is configured before any fetch so that the main-thread network calls below
		// are checked under this policy.
		setNet();

		isLoading();
		mHandler = new Handler();
		// Posting delays the first fetch until after onCreateView has returned, leaving the
		// spinner shown meanwhile.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage(4, "flash");
				handler.sendMessage(msg);
			}
		}, 10);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_no_image)
				.showImageForEmptyUri(R.drawable.ic_no_image)
				.showImageOnFail(R.drawable.ic_no_image).cacheInMemory(true)
				.cacheOnDisc(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer()).build();

		return rootView;
	}

	/**
	 * Each of these three helpers shows exactly one of spinner, list or empty panel, and hides the
	 * other two.
	 */
	private void isLoading() {
		pd.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.GONE);
	}

	private void loadedHaveData() {
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		linearNoData.setVisibility(View.GONE);
	}

	private void loadedNoData() {
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.VISIBLE);
	}

	public void settop() {
		// May be called before onCreateView, when the list view has not been inflated yet.
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1 to 3 are sent by the fetch methods (1 for IOException, 2 for
			// JclientException, 3 when no network is detected); code 4 starts the initial load.
			switch (msg.what) {

			case 1:
				Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(getActivity(), "服务器端数据库操作发生错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), "网络不给力哦！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				loadData();
				break;
			}
		}
	};

	private void loadData() {

		mData = getDataFromStart();
		// A failed fetch returns an empty list rather than null, so every error path ends in the
		// no-data panel.
		if (mData == null || mData.size() == 0) {
			loadedNoData();
		} else {
			loadedHaveData();
			// Adapter and listeners are attached only on a non-empty first load, so refresh and
			// load-more can only fire after that.
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(new MyOnItemClickListener());
		}
	}

	private void geneItems() {
		tempData = getData();
		// The adapter sees the appended items after notifyDataSetChanged; an empty or failed page
		// adds nothing.
		mData.addAll(tempData);
	}

	private void geneItemstoFont() {// 清空获取新的数据
		mData = new ArrayList<T_youhui>();
		tempData = new ArrayList<T_youhui>();
		// Because mData has just been emptied, temp ends up holding only the fresh first page,
		// which then replaces mData.
		List<T_youhui> temp = new ArrayList<T_youhui>();
		tempData = getDataFromStart();
		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Both stop calls run whichever gesture started, so one helper can close either indicator.
		mListView.setRefreshTime("刚刚");
	}

	/** 顶部刷新 */
	public void onRefresh() {
		// The 200 ms delay only defers the fetch; it still runs on the main thread.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				geneItemstoFont();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	/** 加载刷新 */
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {

				geneItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	/**
	 * 从当前偏移量继续获取优惠券数据
	 */
	private List<T_youhui> getData() {
		List<T_youhui> list = new ArrayList<T_youhui>();
		try {
			// On a failed check or an exception, list stays empty, so maxCount is not advanced and
			// the same offset is retried next time.
			if (MyUtil.check_Net_xinwen(getActivity())) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				String t_user_id = preferences.getString("t_user_id", "");
				// Requests from the current offset; with no stored user id, an empty string is
				// sent.
				list = db.getYouhuiByUserId(t_user_id, "0", maxCount);
			} else {
				Message msg = handler.obtainMessage(3, "flash");
				handler.sendMessage(msg);
			}
		} catch (JclientException e) {
			Message msg = handler.obtainMessage(2, "flash");
			handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = handler.obtainMessage(1, "flash");
			handler.sendMessage(msg);
		}
		// Advancing by the size actually received keeps the next request contiguous with what is
		// already shown.
		maxCount = maxCount + list.size();
		return list;
	}

	/**
	 * 从头重新获取优惠券数据
	 */
	private List<T_youhui> getDataFromStart() {
		// Resetting first makes this request start at offset 0 and re-seeds the count from this
		// page alone.
		maxCount = 0;
		List<T_youhui> list = new ArrayList<T_youhui>();

		try {
			if (MyUtil.check_Net_xinwen(getActivity())) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				String t_user_id = preferences.getString("t_user_id", "");
				list = db.getYouhuiByUserId(t_user_id, "0", maxCount);
			} else {
				Message msg = handler.obtainMessage(3, "flash");
				handler.sendMessage(msg);
			}
		} catch (JclientException e) {
			Message msg = handler.obtainMessage(2, "flash");
			handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = handler.obtainMessage(1, "flash");
			handler.sendMessage(msg);
		}
		maxCount = maxCount + list.size();
		return list;

	}

	public String getNumberParse(float d) {
		// At least one integer digit and exactly one decimal, e.g. 7 gives "7.0" and 8.5 gives
		// "8.5"; the two-place variants give "3.00" for 3.
		DecimalFormat dcmFmt = new DecimalFormat("##0.0");
		return dcmFmt.format(d);
	}

	public String getNumberParseTwo(float d) {
		DecimalFormat dcmFmt = new DecimalFormat("##0.00");
		return dcmFmt.format(d);
	}

	public String getNumberParseOne(Double d) {
		DecimalFormat dcmFmt = new DecimalFormat("##0.0");
		return dcmFmt.format(d);
	}

	public String getNumberParseTwo(Double d) {
		DecimalFormat dcmFmt = new DecimalFormat("##0.00");
		return dcmFmt.format(d);
	}

	private boolean checkEmpty(String str) {

		// A null argument returns false because each comparison is made on the literal, so callers
		// append "" to turn null into "null" when it must count as empty.
		if ("0".equals(str) || "".equals(str) || "null".equals(str)) {
			return true;
		}

		return false;

	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {

			// The tag is the ViewHolder that getView attached, and its id forms the detail page
			// query passed to WebPageActivity as the "url" extra.
			ListAdapter.ViewHolder lvh = (ListAdapter.ViewHolder) view.getTag();
			Bundle bu = new Bundle();
			bu.putString("title", "电子券详情");
			bu.putString("url", "http://service.example:9900/jiayouzhan_web//admin/coupon/app/view.do?id=" + lvh.id);
			Intent it = new Intent();
			it.putExtras(bu);
			it.setClass(getActivity(), WebPageActivity.class);
			startActivity(it);
		}
	}

	/*
	 * ListAdapter（android中BaseAdapter，用于列表视图的控制）
	 */
	class ListAdapter extends BaseAdapter {
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The row is rebuilt from mData on every call; recycled views reuse the holder's looked-up
		 * children.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			ViewHolder holder;

			// Views are looked up only when a row is first inflated, then cached in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.dianziquan_item,
						parent, false);
				holder.linearBg = (LinearLayout) convertView
						.findViewById(R.id.linear_item_ticket_bg);
				holder.mingcheng = (TextView) convertView
						.findViewById(R.id.item_disticket_mingcheng);
				holder.miaoshu = (TextView) convertView
						.findViewById(R.id.item_disticket_miaoshu);
				holder.tiaojian = (TextView) convertView
						.findViewById(R.id.item_disticket_tiaojian);
				holder.qixian = (TextView) convertView
						.findViewById(R.id.item_disticket_qixian);
				holder.dianziquan_name = (TextView) convertView
						.findViewById(R.id.item_disticket_dianziquan_name);
				holder.youhui_bg = (LinearLayout) convertView
						.findViewById(R.id.item_disticket_youhui_bg);
				holder.shiyong = (LinearLayout) convertView
						.findViewById(R.id.item_disticket_shiyong);
				holder.guoqi = (LinearLayout) convertView
						.findViewById(R.id.item_disticket_guoqi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Type "0" shows a fixed amount; any other type is shown as a discount.
			if (mData.get(position).getYouhui_type().equals("0")) {
				holder.mingcheng.setText(mData.get(position).getJine() + " 元");
			} else {
				String discount;
				if (checkEmpty(mData.get(position).getZhekou())) {
					discount = "0";
				} else {
					// Scaling examples: "0.85" becomes 8.5 and "85" also becomes 8.5, while "8"
					// stays 8 and prints "8.0"; an empty value prints "0" before the suffix.
					double discountDouble = Double
							.parseDouble(mData.get(position).getZhekou());
					// 折扣统一换算成“几折”的形式
					if (discountDouble > 0 && discountDouble < 1) {

						discountDouble = discountDouble * 10;

					} else if (discountDouble >= 10) {

						discountDouble = discountDouble / 10;

					}
					discount = "" + getNumberParseOne(discountDouble);
				}
				holder.mingcheng.setText(discount + "折");

			}

			if (checkEmpty(mData.get(position).getMiaoshu())) {
				holder.miaoshu.setText("");
			} else {

				holder.miaoshu.setText(mData.get(position).getMiaoshu());
			}

			String t_youhui_bdate = MyUtil.toDate(mData.get(position)
					.getBdate());
			String t_youhui_edate = MyUtil.toDate(mData.get(position)
					.getEdate());

			// An empty formatted date shows as "0" in the validity text.
			if (checkEmpty(t_youhui_bdate)) {
				t_youhui_bdate = "0";
			}
			if (checkEmpty(t_youhui_edate)) {
				t_youhui_edate = "0";
			}

			holder.qixian.setText("使用期限" + t_youhui_bdate + "至"
					+ t_youhui_edate);

			String tiaojian_min = mData.get(position).getTiaojian_min();

			if (checkEmpty(tiaojian_min)) {
				holder.tiaojian.setText("");
				// xiaxian records the minimum spend, "0" when there is none.
				holder.xiaxian = "0";
			} else {
				holder.tiaojian.setText("满" + tiaojian_min + "使用");
				holder.xiaxian = tiaojian_min;
			}

			String t_youhui_type_name = mData.get(position).getType_name();
			// Appending "" turns a null type name into "null", which checkEmpty treats as empty.
			if (checkEmpty(t_youhui_type_name + "")) {
				holder.dianziquan_name.setText("电子券");
			} else {
				holder.dianziquan_name.setText("电子券" + "("
						+ mData.get(position).getType_name() + ")");
			}

			String id = mData.get(position).getId();

			if (!checkEmpty(id)) {
				holder.id = id;
			}

			/*
			 * 获取当前时间，服务器时间优先
			 */

			long current_time = new Date().getTime();

			// A non-empty server time wins over the device clock, which keeps validity checks
			// independent of the phone's time setting.
			if (!"".equals(mData.get(position).getCurrent_time())) {
				current_time = Long.parseLong(mData.get(position)
						.getCurrent_time());
			}

			// 起止日期为空时按 0 算，同上面显示的期限
			long bdate = checkEmpty(MyUtil.checkNull(mData.get(position).getBdate())) ? 0
					: Long.parseLong(mData.get(position).getBdate());
			long edate = checkEmpty(MyUtil.checkNull(mData.get(position).getEdate())) ? 0
					: Long.parseLong(mData.get(position).getEdate());
			// The station count selects the row background; both branches apply the same validity
			// and state rules. An empty end date becomes 0, so any positive current time falls
			// outside the window.
			if ("0".equals(mData.get(position).getYouhui_jiayouzhan_count())) {

				holder.linearBg.setBackgroundResource(R.drawable.dzq_bg);

				// Inside the window, the expired badge is hidden; the used badge is shown unless
				// state is "T".
				if (current_time >= bdate && current_time <= edate) {

					holder.youhui_bg
							.setBackgroundResource(R.drawable.dzq_tiaojian_bg);
					holder.guoqi.setVisibility(View.GONE);

					if (mData.get(position).getState().equals("T")) {
						holder.shiyong.setVisibility(View.GONE);
					} else {
						holder.shiyong.setVisibility(View.VISIBLE);
					}

				} else {

					holder.youhui_bg
							.setBackgroundResource(R.drawable.yishixiao_bg);

					// Outside the window, state "T" shows the expired badge, and any other state
					// shows the used badge instead.
					if (mData.get(position).getState().equals("T")) {
						holder.shiyong.setVisibility(View.GONE);
						holder.guoqi.setVisibility(View.VISIBLE);
					} else {
						holder.shiyong.setVisibility(View.VISIBLE);
						holder.guoqi.setVisibility(View.GONE);
					}
				}

			} else {

				holder.linearBg.setBackgroundResource(R.drawable.dzq_bg_2);

				if (current_time >= bdate && current_time <= edate) {
					holder.youhui_bg
							.setBackgroundResource(R.drawable.dzq_tiaojian_bg_2);
					holder.guoqi.setVisibility(View.GONE);

					if (mData.get(position).getState().equals("T")) {
						holder.shiyong.setVisibility(View.GONE);
					} else {
						holder.shiyong.setVisibility(View.VISIBLE);
					}
				} else {
					holder.youhui_bg
							.setBackgroundResource(R.drawable.yishixiao_bg);

					if (mData.get(position).getState().equals("T")) {
						holder.shiyong.setVisibility(View.GONE);
						holder.guoqi.setVisibility(View.VISIBLE);
					} else {
						holder.shiyong.setVisibility(View.VISIBLE);
						holder.guoqi.setVisibility(View.GONE);
					}
				}
			}

			return convertView;
		}

		/**
		 * Holds the row's views plus the ticket id read by the item click listener.
		 */
		public final class ViewHolder {
			public TextView dianziquan_name, mingcheng, miaoshu, qixian, tiaojian;
			public String xiaxian; // 下限 多少钱
			public String shangxian; // 上限
			public String jine; // 金额
			public String zhekou; // 折扣 几折
			public String type; // 0 金额 ，1 折扣
			public String id; // 优惠券记录id
			public LinearLayout linearBg, youhui_bg, guoqi, shiyong;

		}
	}

	public void setNet() {
		// The thread policy only logs the detected disk and network access, while the VM policy
		// kills the process when a leaked SQLite object is detected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}

}
