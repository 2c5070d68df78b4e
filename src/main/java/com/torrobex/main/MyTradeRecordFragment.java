/*
 * Shows the signed-in user's transaction records in a pull-to-refresh list, fetched through a
 * JSON-RPC proxy to an order service. Each resume shows the progress panel and sends message 4,
 * whose handling runs loadData to fetch the first page and show either the list or the no-data
 * panel. Pull-down refresh replaces the list with a fresh first page, and pull-up load-more
 * appends the page that starts at maxCount. Both run on the main-thread handler after a 200 ms
 * delay. maxCount is the shared paging offset: getDataFromStart resets it, and every fetch
 * advances it by the number of records returned.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.MyUtil;
import com.torrobex.bean.T_order;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.OderI;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 我的界面-交易记录的fragment
 *
 */
@SuppressLint("NewApi")
public class MyTradeRecordFragment extends Fragment implements XListView.IXListViewListener {
	View rootView = null;
	private ListAdapter adapter = new ListAdapter();
	private List<T_order> mData = new ArrayList<T_order>();
	private List<T_order> tempData = new ArrayList<T_order>();
	private XListView mListView;
	private Handler mHandler;
	/**
	 * Offset of the next page passed to the service; e.g. a first page of 10 and then a page of 10
	 * leave it at 20, the offset for the following load-more.
	 */
	private int maxCount = 0;// 交易记录，获取list数量
	private LinearLayout pd = null;
	private LinearLayout linearNoData;

	String url = "http://service.example:9900/web//order.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Proxy implementing OderI over the url above, built when the fragment is constructed; getData
	 * and getDataFromStart make all their calls through it.
	 */
	OderI db = (OderI) factory.createObject(OderI.class, url);

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.jyjl, container, false);
		mHandler = new Handler();
		mListView = (XListView) rootView.findViewById(R.id.xListView);
		pd = (LinearLayout) rootView.findViewById(R.id.pb);
		linearNoData = (LinearLayout) rootView
				.findViewById(R.id.linear_activity_tickets_no_info);
		// Installs the StrictMode policies before any fetch; the thread policy only logs disk and
		// network access, so fetching on the main thread is logged, not stopped.
		setNet();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from offset zero on every resume, so returning from the detail screen shows
		// current records.
		loadInitData();
	}

	private void loadInitData() {
		// The progress panel is shown first; the fetch itself runs later, when handler processes
		// message 4 on the main thread's queue.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				isLoading();
				Message msg = handler.obtainMessage(4, "flash");
				handler.sendMessage(msg);
			}
		});
	}

	public void settop() {
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}

	/**
	 * isLoading, loadedHaveData and loadedNoData each show exactly one of the progress bar, list
	 * and no-data panel and hide the other two.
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

	/**
	 * The adapter, paging listener and click listener are attached only in the non-empty branch; a
	 * failed fetch returns an empty list and lands in the no-data panel.
	 */
	private void loadData() {
		mData = getDataFromStart();
		if (mData != null && mData.size() != 0) {
			loadedHaveData();
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parant, View v,
						int position, long id) {
					// id and mark come from the holder filled in getView; mark is "true" only for
					// the row at position 0.
					ListAdapter.ViewHolder lvh = (ListAdapter.ViewHolder) v.getTag();
					Intent it = new Intent();
					it.putExtra("id", lvh.id);
					it.putExtra("mark", lvh.mark);
					it.setClass(getActivity(), Jiaoyi_xiangqingActivity.class);
					startActivity(it);
				}
			});
		} else {
			loadedNoData();
		}
	}

	private void geneItems() {
		tempData = getData();
		mData.addAll(tempData);
	}

	/**
	 * mData is emptied before the merge, so the result is only the freshly fetched first page; the
	 * adapter sees it because it reads the mData field each time.
	 */
	private void geneItemstoFont() {
		mData = new ArrayList<T_order>();
		tempData = new ArrayList<T_order>();
		List<T_order> temp = new ArrayList<T_order>();
		tempData = getDataFromStart();
		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;
	}

	/**
	 * Ends whichever of refresh or load-more is running and labels the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				geneItemstoFont();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				geneItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	class ListAdapter extends BaseAdapter {

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			// Returns the boxed position rather than the order; the click handler reads its data
			// from the row's tag instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(getActivity());
			ViewHolder holder;
			// Child views are looked up once per inflated row and cached in the tag; recycled rows
			// reuse them, so every field below is rewritten for each position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.jiaoyijilu_item,
						parent, false);
				holder.mingcheng = (TextView) convertView
						.findViewById(R.id.mingcheng);
				holder.jine = (TextView) convertView
						.findViewById(R.id.tv_daifu_activity_consumption);
				holder.shijian = (TextView) convertView
						.findViewById(R.id.shijian);
				holder.pinhao = (TextView) convertView.findViewById(R.id.pinhao);
				holder.zhifutype = (TextView) convertView
						.findViewById(R.id.zhifutype);
				holder.linearZhifutype = (LinearLayout) convertView
						.findViewById(R.id.linear_zhifutype);
				holder.linearZhifutype.setVisibility(View.VISIBLE);

				holder.imgUnChecked = (ImageView) convertView
						.findViewById(R.id.img_activity_trade_record_order_unchecked);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mingcheng.setText(mData.get(position).getName());
			holder.jine.setText("￥" + mData.get(position).getTotal_price());
			holder.shijian.setText(MyUtil.toTime(mData.get(position).getPay_date()));
			holder.pinhao.setText("油品:" + mData.get(position).getYoupin());
			// Only the string "1" shows paid by another user; any other value, including null,
			// shows self-paid.
			holder.zhifutype.setText("1".equals(mData.get(position)
					.getIs_other_user_pay()) ? "他人支付" : "本人支付");
			holder.id = mData.get(position).getId();

			if (position == 0) {
				holder.mark = "true";
			} else {
				holder.mark = "false";
			}
			// 处理交易记录列表中未审核按钮的状态
			if (isOrderChecked(mData.get(position).getState())) {
				holder.imgUnChecked.setVisibility(View.GONE);
			} else {
				holder.imgUnChecked.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView jine;
			public TextView mingcheng;
			public TextView shijian;
			public TextView pinhao;
			public String id;
			public String mark;
			public TextView zhifutype;
			public LinearLayout linearZhifutype;
			private ImageView imgUnChecked;
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1 to 3 are failure toasts from the fetch methods (IOException,
			// JclientException, no network); 4 triggers the first-page load.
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
					loadData();// 后台取回数据，加载页面
					break;
			}
		}
	};

	private List<T_order> getData() {
		List<T_order> list = new ArrayList<T_order>();
		try {
			// Without a network only the code 3 toast is sent and the empty list is returned.
			if (MyUtil.check_Net_xinwen(getActivity())) {
				String t_user_id = PreferenceManager
						.getDefaultSharedPreferences(getActivity()).getString(
								"t_user_id", "");
				// 从maxCount开始取回后面的数据
				list = db.getAllordersByUserId(t_user_id, "0", maxCount);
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
		// On failure the list is still empty, so maxCount stays put and the next load-more asks
		// for the same offset again.
		maxCount = maxCount + list.size();
		return list;
	}

	private List<T_order> getDataFromStart() {
		// Reset before the call so the request starts at offset zero and maxCount ends equal to
		// the first page's size.
		maxCount = 0;
		List<T_order> list = new ArrayList<T_order>();
		try {
			if (MyUtil.check_Net_xinwen(getActivity())) {
				String t_user_id = PreferenceManager
						.getDefaultSharedPreferences(getActivity()).getString(
								"t_user_id", "");
				// 从头开始取回数据列表
				list = db.getAllordersByUserId(t_user_id, "0", maxCount);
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

	/**
	 * 判断当前订单是否被审核
	 */
	private boolean isOrderChecked(String state) {
		// Any state other than "1", including null, counts as unchecked and shows the icon.
		return "1".equals(state) ? true : false;
	}

	public void setNet() {

		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		// penaltyDeath ends the process when a leaked SQLite object is detected, not just logs it.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}
}
