/*
 * Shows the signed-in user's order records in a pull-to-refresh, load-more list, fetched page by
 * page through a JSON-RPC proxy. onCreateView shows the loading panel, then posts message 4 so
 * that loadData fetches the first page on the main thread. Refresh replaces the list with a fresh
 * first page, and load-more appends the next page. Both use maxCount as the running offset passed
 * to the server. Fetch failures become handler messages that show a toast, and the list adapter
 * renders whatever mData currently holds.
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

@SuppressLint("NewApi") public class OthersTradeRecordFragment extends Fragment implements XListView.IXListViewListener 
{
	private XListView mListView;
	private Handler mHandler;
	private ListAdapter adapter = new ListAdapter();
	private List<T_order> mData = new ArrayList<T_order>();
	private List<T_order> tempData = new ArrayList<T_order>();
	/**
	 * Offset for the next page: the number of orders fetched since the last reset.
	 * getDataFromStart sets it to 0, and every fetch adds the size of the list it returned.
	 */
	private int maxCount = 0;
	private LinearLayout linearNoData;
	private LinearLayout pd = null;
	
	View rootView = null;
	
	String url = "http://service.fuel-app.example:9900/jiayouzhan_web//shop_order.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Remote order service; each call is a synchronous request to the URL above, made from
	 * whichever thread calls it.
	 */
	OderI db = (OderI)factory.createObject(OderI.class, url);

	/**
	 * Runs on the main looper. Cases 1 to 3 show the toast for I/O failure, server-side error and
	 * no network; case 4 starts the first load. The "flash" object sent with each message is never
	 * read here.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				Toast.makeText(getActivity(),  "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;

			case 2:
				Toast.makeText(getActivity(), "服务器端数据库操作发生错误！",Toast.LENGTH_SHORT).show();
				break;

			case 3:
				Toast.makeText(getActivity(), "网络不给力哦！",Toast.LENGTH_SHORT).show();
				break;
				
			case 4:
				loadData();
				break;
			}
		}
	};
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		this.rootView = inflater.inflate(R.layout.jyjl, container, false);
		
		System.out.println(  "运行"  );
		
		mListView = (XListView)rootView.findViewById(R.id.xListView);
		pd = (LinearLayout)rootView.findViewById(R.id.pb);
		linearNoData = (LinearLayout)rootView.findViewById(R.id.linear_activity_tickets_no_info);
		
		// Must run before any fetch, because the fetches below run on the main thread.
		setNet();
		isLoading();
		
		mHandler = new Handler();
		
		// Defers the first load until after this view is returned, so the loading panel can show
		// before the blocking call.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage(4, "flash");
				handler.sendMessage(msg);
			}
		}, 10);
		
		return rootView;
	}
	
	public void settop()
	{
		// Null until onCreateView has run.
		if(mListView!=null)
		{
			mListView.setSelection(0);
		}
	}
	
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

	private void loadData() {
		// getDataFromStart returns an empty list on any failure, so an error also ends in the
		// no-data panel.
		this.mData = this.getDataFromStart();
		if (mData != null && mData.size() != 0)
		{
			loadedHaveData();
			// Adapter and pull listeners are attached only when the first load has rows. After an
			// empty first load, refresh and load-more are never wired up.
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override public void onItemClick(AdapterView<?> parent, View view, int position,long id)
				{
					Intent it = new Intent();
					// The tag is the holder set in getView, whose id was refreshed on the last
					// bind, so the clicked row's own order id is passed on.
					ListAdapter.ViewHolder lvh  = (ListAdapter.ViewHolder) view.getTag();
					it.putExtra("id", lvh.id);
					it.setClass(getActivity(),Jiaoyi_xiangqingActivity.class);
					startActivity(it);
				}
			});
		} 
		else 
		{
			loadedNoData();
		}

	}

	private void geneItems()
	{
		// getData has already advanced maxCount. For example, a first page of 10 gives 10, and the
		// next page of 10 fetched at offset 10 gives 20. A failed fetch adds nothing and leaves
		// the offset unchanged.
		tempData = this.getData();
		mData.addAll(tempData);
	}
	
	private void geneItemstoFont()
	{
		// mData is emptied before it is appended after the new page, so the result is only the
		// freshly fetched first page.
		mData = new ArrayList<T_order>();
		tempData = new ArrayList<T_order>();
		List<T_order> temp = new ArrayList<T_order>();
		tempData = this.getDataFromStart();
		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;
	}
	
	/**
	 * Ends both the refresh and the load-more indicators, since either action may have started
	 * one.
	 */
	private void onLoad() 
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override public void onRefresh()
	{
		// The runnable runs on the main thread, so the RPC call blocks the UI while it runs.
		mHandler.postDelayed(new Runnable() {
			@Override public void run() 
			{
				geneItemstoFont();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	@Override public void onLoadMore() 
	{
		mHandler.postDelayed(new Runnable() 
		{
			@Override public void run() 
			{
				geneItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}
	
	private List<T_order> getData()
    {
		List<T_order> list = new ArrayList<T_order>();
		try {
			if(MyUtil.check_Net_xinwen(getActivity()))
			{
				String t_user_id= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("t_user_id",""); 
				// The "1" argument is passed as given, and maxCount serves as the offset into the
				// user's orders. The user id comes from default shared preferences.
				list = db.getAllordersByUserId(t_user_id, "1", maxCount);
			}else
			{
				Message msg = handler.obtainMessage(3, "flash");
				handler.sendMessage(msg);
			}

       }catch (JclientException e)
       {
			Message msg = handler.obtainMessage(2, "flash");
			handler.sendMessage(msg);
	   }catch (IOException e) 
	   {
			Message msg = handler.obtainMessage(1, "flash");
			handler.sendMessage(msg);
	   }
		maxCount = maxCount + list.size();
		return list;
    }
	
	private List<T_order> getDataFromStart()
    {
		// Restarts paging so that the request below returns the first page.
		maxCount = 0;
		List<T_order> list = new ArrayList<T_order>();
		try {
			if(MyUtil.check_Net_xinwen(getActivity()))
			{
				String t_user_id= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("t_user_id",""); 
				list = db.getAllordersByUserId(t_user_id, "1", maxCount);
			}else
			{
				Message msg = handler.obtainMessage(3, "flash");
				handler.sendMessage(msg);
			}

       }catch (JclientException e)
       {
			Message msg = handler.obtainMessage(2, "flash");
			handler.sendMessage(msg);
	   }catch (IOException e) 
	   {
			Message msg = handler.obtainMessage(1, "flash");
			handler.sendMessage(msg);
	   }
		maxCount = maxCount + list.size();
		return list;
    }
	
	public void setNet() {
		// Replaces the default thread policy with one that only logs violations. As a result, the
		// network calls made on the main thread here are reported but not stopped.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}
	
	class ListAdapter extends BaseAdapter 
	{
		@Override public int getCount() 
		{
			// Reads the field on each call, so the adapter follows mData even after it is replaced
			// by a new list.
			return mData.size();
		}

		@Override public Object getItem(int position)
		{
			// Returns the position rather than the order. Callers get the order id from the view's
			// tag instead.
			return position;
		}

		@Override public long getItemId(int position) 
		{
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in their tag, which avoids repeated view
			// lookups.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.jiaoyijilu_item,parent, false);
				holder.mingcheng = (TextView) convertView.findViewById(R.id.mingcheng);
				holder.jine = (TextView) convertView.findViewById(R.id.tv_daifu_activity_consumption);
				holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
				holder.pinhao = (TextView) convertView.findViewById(R.id.pinhao);
				convertView.setTag(holder);
			} else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mingcheng.setText(mData.get(position).getName());
			holder.jine.setText("￥"+mData.get(position).getTotal_price());
			holder.shijian.setText(MyUtil.toTime(mData.get(position).getPay_date()));
			holder.pinhao.setText("油品:"+mData.get(position).getYoupin());
			holder.id = mData.get(position).getId();
			return convertView;
		}

		public final class ViewHolder
		{
			public TextView mingcheng;
			public TextView jine;
			public TextView pinhao;
			public TextView shijian;
			public String id;
		}

	}

}
