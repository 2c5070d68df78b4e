/*
 * Shows the signed-in user's read messages in a pull-to-refresh list, fetched page by page from a
 * JSON-RPC message service. onResume posts code 4 to the handler, which runs loadData; loadData
 * fetches the first page and wires up the adapter, the list listener and item clicks. Refresh and
 * load-more then replace or extend mData, the list the adapter reads. maxCount records how many
 * rows have been fetched, so the next request continues after them. Fetch failures post handler
 * codes 1 to 3, and each of those shows a toast.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.torrobex.bean.T_message;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.MessageI;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 描述：(已读消息)
 **/
@SuppressLint("NewApi")
public class YiduxiaoxiFragment extends Fragment implements
		XListView.IXListViewListener {

	View rootView = null;
	/**
	 * The adapter reads the mData field on every call, so a list assigned to mData later appears
	 * after notifyDataSetChanged.
	 */
	private ListAdapter adapter = new ListAdapter();
	private List<T_message> mData = new ArrayList<T_message>();
	private XListView mListView;
	private Handler mHandler;

	private List<T_message> tempData = new ArrayList<T_message>();
	/**
	 * Count of messages fetched since the last start-from-first load, passed as the second
	 * argument of getMessagesByUserId; a first page of 10 sets it to 10, and a further page of 10
	 * raises it to 20.
	 */
	private int maxCount = 0;
	private LinearLayout pd = null;
	private LinearLayout linearNoData;

	String url = "http://api.fuelapp.example:9900/jiayouzhan_web//app_message.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * The proxy is built when the fragment object is created, and each call on db is a remote
	 * request made on the calling thread.
	 */
	MessageI db = (MessageI) factory.createObject(MessageI.class, url);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.wodexiaoxi, container, false);
		mListView = (XListView) rootView.findViewById(R.id.xListView);

		// 加载提示窗口
		pd = (LinearLayout) rootView.findViewById(R.id.pb);
		// 没有数据时显示
		linearNoData = (LinearLayout) rootView
				.findViewById(R.id.linear_activity_tickets_no_info);
		setNet();
		// Starts in the loading state; the real fetch is triggered by the message that onResume
		// posts.
		isLoading();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		pd.setVisibility(View.VISIBLE);
		// onRefresh and onLoadMore post to mHandler, so they rely on onResume having run; their
		// listener is only registered by loadData, which is reached through this path.
		mHandler = new Handler();
		// Every resume reloads from the first message and replaces whatever list was shown before.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 显示加载
				Message msg = handler.obtainMessage(4, "flash");
				handler.sendMessage(msg);
			}
		}, 10);
	}
	
	/*
	 * 显示状态 1）加载中（默认）2）加载完成-有数据 3）加载完成-无数据
	 */

	// 显示加载中
	private void isLoading() {
		pd.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.GONE);
	}

	// 显示有数据并停止加载
	private void loadedHaveData() {
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		linearNoData.setVisibility(View.GONE);
	}

	// 显示无数据并停止加载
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

	/*
	 * 加载数据
	 */
	private void loadData() {
		// getDataFromStart resets maxCount, so paging starts over.
		mData = getDataFromStart();

		// A failed fetch returns an empty list, so an error shows the no-data view as well as its
		// toast.
		if (mData != null && mData.size() != 0) {
			// 显示有数据
			loadedHaveData();
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The tag is the ViewHolder filled in getView, so it holds the id, type and
					// content of the row that was bound last.
					ListAdapter.ViewHolder lvh = (ListAdapter.ViewHolder) view.getTag();
					Bundle bu = new Bundle();
					bu.putString("type", lvh.type_text);
					bu.putString("id", lvh.id);
					bu.putString("type_show", getMessageType(lvh.type_text));
					bu.putString("content", lvh.content_text);
					// Every item opened from this read-message list passes state "1".
					bu.putString("state", "1");
					Intent it = new Intent();
					it.setClass(getActivity(), MessgeActivity.class);
					it.putExtras(bu);
					startActivity(it);
				}
			});
		} else {
			// 显示无数据
			loadedNoData();
		}
	}

	// 加载更多：追加下一页
	private void geneItems() {
		// On failure getData returns an empty list, so nothing is appended and maxCount stays the
		// same.
		tempData = getData();
		mData.addAll(tempData);
	}

	// 刷新：从头重新加载
	private void geneItemstoFont() {
		// Because mData is emptied before it is appended to temp, the result holds only the fresh
		// first page.
		mData = new ArrayList<T_message>();
		tempData = new ArrayList<T_message>();
		List<T_message> temp = new ArrayList<T_message>();
		tempData = getDataFromStart();

		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Runs on the main thread after 200 ms, and the remote fetch runs there too before the
		// list is notified.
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

	/**
	 * 获取数据（从当前已加载条数开始）
	 */
	private List<T_message> getData() {

		List<T_message> list = new ArrayList<T_message>();

		try {

			if (MyUtil.check_Net_xinwen(getActivity())) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				String t_user_id = sp.getString("t_user_id", "");
				// The third argument is always 1; only the count already loaded changes between
				// calls.
				list = db.getMessagesByUserId(t_user_id, maxCount, 1);

			} else {
				// Without a network, code 3 shows a toast and the empty list is returned.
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
		// Advancing by the returned size makes the next load-more start after the rows already
		// held.
		maxCount = maxCount + list.size();

		return list;
	}

	/**
	 * 获取数据（从第一条开始）
	 */
	private List<T_message> getDataFromStart() {

		// Reset before the request so it starts from the first message.
		maxCount = 0;
		List<T_message> list = new ArrayList<T_message>();

		try {

			if (MyUtil.check_Net_xinwen(getActivity())) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				String t_user_id = sp.getString("t_user_id", "");
				list = db.getMessagesByUserId(t_user_id, maxCount, 1);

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

	/***
	 * 自定义ListView数据适配器
	 */
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// A view is inflated only when none is recycled; a recycled view supplies its holder
			// through its tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.yiduxiaoxi_item, parent,
						false);

				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.shijian = (TextView) convertView
						.findViewById(R.id.shijian);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.listview_image = (ImageView) convertView
						.findViewById(R.id.listview_image_1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The holder's id, type and content are refreshed on each bind so the click listener
			// sees the row that is currently displayed.
			holder.id = mData.get(position).getId();

			holder.type
					.setText(getMessageType(mData.get(position).getType()));
			holder.shijian.setText(MyUtil.toTime(mData.get(position).getCdate()));

			holder.type_text = mData.get(position).getType();
			holder.content_text = mData.get(position).getContent();
			// 如果为公告，不显示内容
			if (mData.get(position).getType().equals("5")) {
				holder.content.setText("");
			} else {
				holder.content.setText(mData.get(position).getContent());
			}

			holder.id = mData.get(position).getId();

			// The icon is chosen by type code: 0, 1 and 2 share one drawable, while 3 and 5 each
			// have their own.
			if ("0".equals(mData.get(position).getType())
					|| "1".equals(mData.get(position).getType())
					|| "2".equals(mData.get(position).getType())) {
				holder.listview_image
						.setImageResource(R.drawable.m_tongzhi_hui);
			}

			if ("3".equals(mData.get(position).getType())) {
				holder.listview_image
						.setImageResource(R.drawable.m_huodong_hui);
			}

			if ("5".equals(mData.get(position).getType())) {
				holder.listview_image
						.setImageResource(R.drawable.m_gongsi_hui);
			}

			return convertView;
		}

		public final class ViewHolder {

			public TextView type;
			public TextView shijian;
			public TextView content;
			public ImageView listview_image;
			public String id;
			public String type_text;
			public String content_text;

		}

	}

	/**
	 * Codes 1 to 3 come from failed fetches and show a toast; code 4 comes from onResume and runs
	 * loadData.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) { // handle message
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				Toast.makeText(getActivity(), "服务器异常，请稍后再试",
						Toast.LENGTH_SHORT).show();

				break;
			case 2:
				Toast.makeText(getActivity(), "服务器端数据库操作发生错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:

				Toast.makeText(getActivity(), "网络不给力哦！", Toast.LENGTH_SHORT)
						.show();
				break;

			// 加载数据
			case 4:
				loadData();

				break;

			}
		}
	};
	
	
	/**
	 * Maps a type code to its display label; "3", null and any unknown code all get the general
	 * message label.
	 */
	private String getMessageType(String typecode){
		String type;
		if ("0".equals(typecode)) {
			type = "注册";
		} else if ("1".equals(typecode)) {
			type = "支付";
		} else if ("2".equals(typecode)) {
			type = "代付";
		} else if ("4".equals(typecode)) {
			type = "电子券";
		} else if ("5".equals(typecode)) {
			type = "公告";
		} else {
			type = "消息";
		}
		return type;
		
	}
	
	/**
	 * The thread policy logs disk reads, disk writes and network use on the calling thread; the VM
	 * policy logs leaked SQLite objects and then ends the process.
	 */
	public void setNet(){
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	      .detectDiskReads()
	      .detectDiskWrites()
	      .detectNetwork()
	      .penaltyLog()
	      .build());
		
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	      .detectLeakedSqlLiteObjects()
	      .penaltyLog()
	      .penaltyDeath()
	      .build());
	}
}
