/*
 * Shows the signed-in user's messages in a pull-to-refresh XListView, fetched page by page from a
 * MessageI JSON-RPC proxy using the t_user_id stored in default shared preferences. onCreateView
 * shows the spinner, and onResume posts code 4 to the handler, which runs loadData to fetch the
 * first page and then either binds the adapter or shows the empty view. Pull-down and pull-up
 * callbacks refetch or append on the main thread after 200 ms. maxCount counts the loaded messages
 * so the next page starts after them. Fetch failures come back to the same handler as codes 1 to 3
 * and show a toast.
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
import com.torrobex.bean.T_message;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.MessageI;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

 @SuppressLint("NewApi")
public class WeiduxiaoxiFragment extends Fragment implements XListView.IXListViewListener {
	View rootView = null;
	private XListView mListView;
	private Handler mHandler;

	/**
	 * The adapter reads the mData field on each call, so a list that replaces mData is shown after
	 * notifyDataSetChanged.
	 */
	private ListAdapter adapter = new ListAdapter();
	private List<T_message> mData = new ArrayList<T_message>();
	private List<T_message> tempData = new ArrayList<T_message>();
	/**
	 * Offset for the next page request; after each fetch it equals the number of messages loaded
	 * so far.
	 */
	private int maxCount = 0;
	private LinearLayout pd = null;// 圈圈
	private LinearLayout linearNoData;

	String url = "http://service.example:9900/jiayouzhan_web//shop_message.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Built when the fragment is constructed; each call returns its result directly, so it runs on
	 * the calling thread.
	 */
	MessageI db = (MessageI) factory.createObject(MessageI.class, url);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.wodexiaoxi, container, false);
		mListView = (XListView) rootView.findViewById(R.id.xListView);
		pd = (LinearLayout) rootView.findViewById(R.id.pb);
		linearNoData = (LinearLayout) rootView
				.findViewById(R.id.linear_activity_tickets_no_info);
		// Replaces the thread policy so that disk and network use by the later main-thread fetches
		// is only logged.
		setNet();
		isLoading();

		// Handler for the delayed refresh and load-more work; onResume replaces it with a new one
		// on the same thread.
		mHandler = new Handler();
		return rootView;
	}

	// 圈圈正在加载数据
	private void isLoading() {
		pd.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.GONE);
	}

	// 圈圈加载结束并有数据
	private void loadedHaveData() {
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		linearNoData.setVisibility(View.GONE);
	}

	// 圈圈加载结束并无数据
	private void loadedNoData() {
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the spinner again before each reload; loadData hides it once the first page has
		// been fetched.
		pd.setVisibility(View.VISIBLE);

		mHandler = new Handler();
		// The 10 ms delay lets the first fetch run through handler code 4, on the main thread,
		// after the resume has finished.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(4, "flash");
				handler.sendMessage(msg); 
			}
		}, 10);

	}

	public void settop() {
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}

	/**
	 * The adapter, the pull-load listener and the click handler are attached only when the first
	 * page is non-empty; otherwise the empty view replaces the list.
	 */
	private void loadData() {
		mData = getDataFromStart();
		if (mData != null && mData.size() != 0) {
			loadedHaveData();
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked row's ViewHolder carries its message id, raw type code and
					// content, so the click needs no lookup in mData; state is always sent as "0".
					ListAdapter.ViewHolder lvh = (ListAdapter.ViewHolder) view
							.getTag();
					Bundle bu = new Bundle();
					bu.putString("type", lvh.type_text);
					bu.putString("id", lvh.id);
					bu.putString("type_show", getMessageType(lvh.type_text));
					bu.putString("content", lvh.content_text);
					bu.putString("state", "0");
					Intent it = new Intent();
					it.setClass(getActivity(), MessgeActivity.class);
					it.putExtras(bu);
					startActivity(it);
				}
			});
		} else {
			loadedNoData();
		}

	}

	// 上啦加载
	private void geneItems() {
		// Appends the page that starts at maxCount; getData has already advanced maxCount by that
		// page's size.
		tempData = getData();
		mData.addAll(tempData);
	}

	// 下拉刷新
	private void geneItemstoFont() {
		// Both lists are emptied first, so mData ends up holding only the fresh first page, e.g.
		// 10 messages with maxCount at 10.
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

	// 下拉刷新
	@Override
	public void onRefresh() {
		// After 200 ms on mHandler's thread, this replaces mData with the first page, redraws,
		// then stops the header and footer animations.
		mHandler.postDelayed(new Runnable() {
			@Override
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
			@Override
			public void run() {
				geneItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	/**
	 * Requests messages from offset maxCount for the stored user id, or an empty id if none is
	 * stored. No network, JclientException and IOException post codes 3, 2 and 1 and leave the
	 * list empty, so maxCount is unchanged; e.g. maxCount 10 and a page of 10 give 20.
	 */
	private List<T_message> getData() {

		List<T_message> list = new ArrayList<T_message>();
		try {
			if (MyUtil.check_Net_xinwen(getActivity())) {
				String t_user_id= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("t_user_id", "");
				
				list = db.getMessagesByUserId(t_user_id,maxCount, 0);
			} else {	
				Message msg = handler.obtainMessage(3, "flash");
				handler.sendMessage(msg); 
			}
		} catch (JclientException e1) {
			
			Message msg = handler.obtainMessage(2, "flash");
			handler.sendMessage(msg); 
		} catch (IOException e1) {

			Message msg = handler.obtainMessage(1, "flash");
			handler.sendMessage(msg); 
		}

		maxCount = maxCount + list.size();
		
		return list;
	}

	private List<T_message> getDataFromStart() {

		// Resetting the offset means this always requests the first page and restarts the count; a
		// 10-message reply leaves maxCount at 10.
		maxCount = 0;
		List<T_message> list = new ArrayList<T_message>();
		try {
			if (MyUtil.check_Net_xinwen(getActivity())) {
				String t_user_id= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("t_user_id", "");
				
				list = db.getMessagesByUserId(t_user_id,maxCount, 0);
			} else {
				Message msg = handler.obtainMessage(3, "flash");
				handler.sendMessage(msg); 
			}
		} catch (JclientException e1) {
			
			Message msg = handler.obtainMessage(2, "flash");
			handler.sendMessage(msg); 
		} catch (IOException e1) {

			Message msg = handler.obtainMessage(1, "flash");
			handler.sendMessage(msg); 
		}

	
		
		maxCount = maxCount + list.size();
		return list;
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the message; getView reads rows from mData by index
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			ViewHolder holder = null;

			// Row views are recycled: a row is inflated and its views cached in a ViewHolder tag
			// only when convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.wodexiaoxi_item,
						parent, false);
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
			holder.id = mData.get(position).getId();
			holder.type.setText(getMessageType(mData.get(position).getType()));
			holder.shijian.setText(MyUtil.toTime(mData.get(position).getCdate()));
			// The raw type code and full content are kept on the holder for the click handler,
			// even when the content is not displayed.
			holder.type_text = mData.get(position).getType();
			holder.content_text = mData.get(position).getContent();

			// Announcements (type "5") show no content text in the list; the content is still
			// passed on click.
			if (mData.get(position).getType().equals("5")) {
				holder.content.setText("");
			} else {
				holder.content.setText(mData.get(position).getContent());
			}
			holder.id = mData.get(position).getId();


			// Icons are set for types 0 to 2, 3 and 5 only; for any other code, such as "4", no
			// image is set here, so the row keeps the image its view already had.
			if (("0".equals(mData.get(position).getType()))
					|| ("1".equals(mData.get(position).getType()))
					|| ("2".equals(mData.get(position).getType()))) {
				holder.listview_image.setImageResource(R.drawable.m_tongzhi);
			}

			
			if (("3").equals(mData.get(position).getType())) {
				holder.listview_image.setImageResource(R.drawable.m_huodong);
			}

			if (("5").equals(mData.get(position).getType())) {
				holder.listview_image.setImageResource(R.drawable.m_gongsi);
			}

			return convertView;
		}

		public final class ViewHolder {
			public String id;
			public TextView type;
			public TextView shijian;
			public TextView content;
			public ImageView listview_image;

			public String type_text;
			public String content_text;
		}
	}
	

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the thread that created the fragment; codes 1 to 3 are fetch errors shown as
		// toasts, and code 4 starts the first load.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 服务器异常，请稍后再试
				 Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// 服务器端数据库操作发生错误！
				 Toast.makeText(getActivity(), "服务器端数据库操作发生错误！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// 提示网络不给力
				Toast.makeText(getActivity(), "网络不给力哦！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				loadData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps a type code to its label, e.g. "4" gives "电子券"; codes not listed, such as "3" or null,
	 * give "消息".
	 */
	private String getMessageType(String typecode) {
		return "0".equals(typecode) ? "注册"
				   : "1".equals(typecode) ? "支付"
			       : "2".equals(typecode) ? "代付"
			       : "4".equals(typecode) ? "电子券"
				   :"5".equals(typecode) ? "公告"
				   :"消息";
	}
	
	public void setNet(){
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads().detectDiskWrites().detectNetwork()
		.penaltyLog().build());
		// The VM policy ends the process on a leaked SQLite object, while the thread policy above
		// only logs.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}
}
