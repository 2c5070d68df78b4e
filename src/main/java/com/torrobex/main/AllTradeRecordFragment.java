/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list, and opens a detail screen
 * when a row is tapped. onCreateView inflates the layout, shows the loading panel and posts
 * message 4 to handler, which calls loadData to fetch the first page and choose between the data
 * panel and the no-data panel. Paging keeps an offset in maxCount: getDataFromStart resets it,
 * getData continues from it, and both add the number of rows they received. Fetch failures become
 * what-codes 1 to 3 on handler, which show toasts. Refresh and load-more run their fetch 200 ms
 * later on mHandler and then stop the list's header and footer animations.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.MyUtil;
import com.torrobex.bean.T_order;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.OderI;
import com.torrobex.utils.ToastUtils;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 所有交易记录
 *
 */
@SuppressLint("NewApi")
public class AllTradeRecordFragment extends Fragment implements
		XListView.IXListViewListener {

	private Context mContext;
	private XListView mListView;
	/**
	 * Rows backing the adapter; loadData and geneItemstoFont replace the list and geneItems
	 * appends to it. ListAdapter reads this field on every call, so a replacement list is seen
	 * after notifyDataSetChanged.
	 */
	private List<T_order> mData = new ArrayList<T_order>();
	/**
	 * Rows returned by the most recent fetch; here they are only used for the size printed to the
	 * console.
	 */
	private List<T_order> tempData = new ArrayList<T_order>();
	private Handler mHandler;
	private final String TAG = "XListViewActivity";
	private LinearLayout pd;
	/**
	 * Number of rows fetched so far, which is passed to the server as the starting offset of the
	 * next page.
	 */
	private int maxCount = 0;
	private LinearLayout linearNoData;
	View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.jyjl, container, false);
		mContext = getActivity();
		mListView = (XListView) rootView.findViewById(R.id.xListView);
		pd = (LinearLayout) rootView.findViewById(R.id.pb);
		linearNoData = (LinearLayout) rootView
				.findViewById(R.id.linear_activity_tickets_no_info);
		// Installs the StrictMode policies before the first fetch runs on this thread.
		setNet();
		isLoading();
		mHandler = new Handler();
		// Posting message 4 puts off the first fetch until onCreateView has returned the view, but
		// the fetch still runs on the main thread through handler.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage(4, "flash");
				handler.sendMessage(msg);
			}
		}, 10);

		return rootView;
	}

	/**
	 * 正在加载数据
	 */
	private void isLoading() {
		pd.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.GONE);
	}

	/**
	 * 已经加载数据完毕，有数据
	 */
	private void loadedHaveData() {
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		linearNoData.setVisibility(View.GONE);
	}

	/**
	 * 已经加载数据完毕，无数据
	 */
	private void loadedNoData() {
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.VISIBLE);
	}

	public void settop() {
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}

	/**
	 * 加载数据，进行适配
	 */
	private void loadData() {
		mData = getDataFromStart();
		// When the first page is null or empty, the no-data panel is shown and the adapter,
		// load-more footer and refresh listener are not attached.
		if (mData == null || mData.size() == 0) {
			loadedNoData();
		} else {
			loadedHaveData();
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The order id comes from the ViewHolder that getView stored as this row's
					// tag, so it is the id written for the row's current position.
					ListAdapter.ViewHolder lvh = (ListAdapter.ViewHolder) view
							.getTag();
					Intent it = new Intent();
					it.putExtra("id", lvh.id);

					it.setClass(getActivity(),
							Jiaoyi_xiangqingActivity.class);
					startActivity(it);
				}
			});
		}
	}

	private ListAdapter adapter = new ListAdapter();

	/**
	 * 存储加载数据
	 */
	private void geneItems() {
		tempData = getData();
		mData.addAll(tempData);
		System.out.println("共   " + mData.size() + "   " + tempData.size());
	}

	/**
	 * 重新加载最新数据
	 */
	private void geneItemstoFont() {
		// Starts from fresh lists, so after this call mData holds only the first page returned by
		// getDataFromStart, and the offset restarts from the size of that page.
		mData = new ArrayList<T_order>();
		tempData = new ArrayList<T_order>();
		List<T_order> temp = new ArrayList<T_order>();
		tempData = getDataFromStart();
		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;
		System.out.println("共   " + mData.size() + "   " + tempData.size());
	}

	/**
	 * 下拉停止
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the order; click handling reads the id from
			// the row's tag instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(getActivity());
			ViewHolder holder = null;
			// A new row view is inflated and its four text views are looked up once; a recycled
			// view reuses the holder stored in its tag.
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
				holder.pinhao = (TextView) convertView
						.findViewById(R.id.pinhao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every holder field, id included, is rewritten on each call, so a recycled row never
			// keeps the values of its previous position.
			holder.mingcheng.setText(mData.get(position).getName());
			holder.jine.setText("￥"
					+ mData.get(position).getTotal_price());
			holder.shijian.setText(MyUtil.toTime(mData.get(position)
					.getPay_date()));
			holder.pinhao.setText("油品:"+mData.get(position).getYoupin());
			holder.id = mData.get(position).getId();
			return convertView;

		}

		public final class ViewHolder {
			public TextView mingcheng, jine, shijian, pinhao;
			public String id;
		}
	}

	/**
	 * 刷新时调用
	 */
	@Override
	public void onRefresh() {
		Log.i(TAG, "刷新最新");
		// After the 200 ms delay the refetch runs on the main thread through mHandler; onLoad then
		// stops the header and footer animations.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItemstoFont();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	/**
	 * 加载更多时调用
	 */
	@Override
	public void onLoadMore() {
		Log.i(TAG, "加载更多");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				geneItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	/**
	 * 加载下一页数据
	 */
	private List<T_order> getData() {
		List<T_order> list = new ArrayList<T_order>();
		try {
			// 需要先判断网络情况，进行提示
			if (MyUtil.check_Net_xinwen(getActivity()) == true) {
				String t_user_id = PreferenceManager
						.getDefaultSharedPreferences(getActivity())
						.getString("t_user_id", "");
				// Requests the page that starts at maxCount; the user id is an empty string when
				// none is stored.
				list = db.getAllordersByUserId(t_user_id, "2", maxCount);
			} else {
				Message msg = handler.obtainMessage(3, "flash");
				handler.sendMessage(msg);
			}
		} catch (JclientException e) {
			// Server-side errors thrown as JclientException map to code 2 and IOExceptions map to
			// code 1; handler turns each code into a toast.
			Message msg = handler.obtainMessage(2, "flash");
			handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = handler.obtainMessage(1, "flash");
			handler.sendMessage(msg);
		}
		// Advances the offset by the rows received. For example, two pages of 10 rows take
		// maxCount from 0 to 10 and then to 20, while a failed or offline call adds 0, so the same
		// page is requested the next time.
		maxCount += list.size();
		return list;
	}

	private List<T_order> getDataFromStart() {
		// Resetting the offset first means this method always asks for the first page.
		maxCount = 0;
		List<T_order> list = new ArrayList<T_order>();
		try {
			// 需要先判断网络情况，进行提示
			if (MyUtil.check_Net_xinwen(getActivity()) == true) {
				String t_user_id = PreferenceManager
						.getDefaultSharedPreferences(getActivity())
						.getString("t_user_id", "");
				list = db.getAllordersByUserId(t_user_id, "2",  maxCount);
				Log.e("All666",""+list.size());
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
		maxCount += list.size();
		return list;
	}

	String url = "http://rpc.fuelstation.example:9900/jiayouzhan_web//app_order.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * The proxy is built when the fragment object is constructed, and each OderI call goes to the
	 * url above.
	 */
	OderI db = (OderI) factory.createObject(OderI.class, url);
	/**
	 * 在此处理，使用handle处理
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1 to 3 only show a toast and code 4 starts the first load; the message objects
			// are never read.
			switch (msg.what) {
			case 1:
				ToastUtils.getInstance()
						.showNormalToast(mContext, "服务器异常，请稍后再试");
				break;

			case 2:
				ToastUtils.getInstance().showNormalToast(mContext,
						"服务器端数据库操作发生错误");
				break;

			case 3:
				ToastUtils.getInstance().showNormalToast(mContext,
						"网络不给力哦");
				break;

			case 4:
				loadData();
				break;
			}
		}
	};

	public void setNet() {
		// Disk and network access on this thread is only logged, while the VM policy ends the
		// process when a leaked SQLite object is detected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build();
		StrictMode.setVmPolicy(vmpolicy);
	}
}
