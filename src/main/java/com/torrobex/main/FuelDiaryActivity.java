/*
 * Shows a paged list of the current user's station records fetched over JSON-RPC through the OderI
 * proxy. onCreate shows the progress panel and posts message 4 to handler after 10 ms; handler
 * then runs loadData, which fetches the first page and shows either the list or the empty panel.
 * XListView's pull-to-refresh and load-more callbacks run 200 ms later on mHandler, replacing or
 * appending to mData. The inner adapter reads mData directly, and maxCount tracks how many rows
 * have been fetched so far, serving as the offset for the next page. A missing network and fetch
 * errors become toasts via message codes 1 to 3.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ActivityManager;
import com.common.MyUtil;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.OderI;
import com.torrobex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

@SuppressLint("NewApi")
public class FuelDiaryActivity extends Activity implements XListView.IXListViewListener{

	private Context mContext;
	private ImageView imgTitleBack;
	private TextView tvTitleName;
	
	private XListView mListView;
	private LinearLayout linearNoData;
	private Handler mHandler;
	private final String TAG = "XListViewActivity";
	/**
	 * The adapter reads the mData field on every call, so it sees a newly assigned list once
	 * notifyDataSetChanged is called.
	 */
	private ListAdapter adapter = new ListAdapter();
	/**
	 * Rows currently shown: assigned on the first load and on refresh, and appended to on
	 * load-more.
	 */
	private List<T_jiayouzhan> mData=new ArrayList<T_jiayouzhan>();
	private List<T_jiayouzhan> tempData = new ArrayList<T_jiayouzhan>();
	/**
	 * Row offset sent with each request: getDataFromStart resets it to 0, and both fetch methods
	 * add the page size, e.g. a first page of 10 rows makes the next load-more request start at
	 * 10.
	 */
	private int maxCount=0;
	private LinearLayout pd = null;// 进度条

	String url="http://service.fuelmate.example:9900/jiayouzhan_web//fuelmate_order.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Built during field initialisation, before onCreate runs, so every fetch method can use it.
	 */
	OderI db = (OderI) factory.createObject(OderI.class, url);//获取接口对象
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiayoujilu);
		mContext = this;
		initTitle();
		ActivityManager.addActivitys(this);
		mListView = (XListView) findViewById(R.id.xListView);
		pd = (LinearLayout) findViewById(R.id.pb);
		linearNoData = (LinearLayout) findViewById(R.id.linear_activity_tickets_no_info);
		setNet();
		isLoading();
		mHandler = new Handler();
		// The first fetch is deferred through handler so onCreate can finish first; the fetch
		// itself then runs on the main thread inside handleMessage.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(4, "flash");
				handler.sendMessage(msg);
			}
		}, 10);
		
		  // 图片配置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.youzhan).showImageForEmptyUri(R.drawable.youzhan)
				.showImageOnFail(R.drawable.youzhan).cacheInMemory(true) 
				.cacheOnDisc(true) // 开启硬盘缓存
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	DisplayImageOptions options;
	/**
	 * isLoading, loadedHaveData and loadedNoData each leave exactly one of the progress, list and
	 * empty panels visible.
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
	private void initTitle(){
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("油站记录");
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FuelDiaryActivity.this.finish();
			}
		});
	}
	
	public void settop() {
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				ToastUtils.getInstance().showNormalToast(mContext, "服务器异常，请稍后再试");
				break;
			case 2:
				ToastUtils.getInstance().showNormalToast(mContext, "服务器端数据库操作发生错误");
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
	
	/**
	 * When the first page is null or empty, only the empty panel is shown, and no adapter or pull
	 * listener is attached, so refresh and load-more are not available from that state.
	 */
	private void loadData(){
	
		mData = getDataFromStart();
		if(mData != null && mData.size() != 0){
			loadedHaveData();
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			// Registers this activity so that XListView pulls call onRefresh and onLoadMore.
			mListView.setXListViewListener(this);
			mListView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
				
				}
			});
		}else{
			loadedNoData();
		}
	}
	/**
	 * Appends the next page; getData has already advanced maxCount, and a failed fetch returns an
	 * empty list, so mData stays unchanged.
	 */
	private void geneItems() {
		tempData = getData();
		mData.addAll(tempData);
		System.out.println("共   "+mData.size()+"   "+tempData.size());	
	}
    private void geneItemstoFont(){
    	// mData is emptied before the new page is prepended to it, so the result is just a fresh
    	// first page, and maxCount restarts from that page's size.
    	mData=new ArrayList<T_jiayouzhan>();
    	tempData = new ArrayList<T_jiayouzhan>();
    	List<T_jiayouzhan> temp = new ArrayList<T_jiayouzhan>();
		tempData = getDataFromStart();
		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;
		System.out.println("共   "+mData.size()+"   "+tempData.size());	
    }

	/**
	 * Stops both the refresh and load-more indicators, whichever pull triggered this call.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		Log.i(TAG, "刷新最新");
		// After the 200 ms delay the fetch and the adapter update both run on the main thread.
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
     * 加载更多时候
     */
	private List<T_jiayouzhan> getData() {
		// Requests the page starting at maxCount for the user id stored in the default
		// preferences, using an empty string when none is stored. When there is no network or the
		// call throws, it returns an empty list and queues a toast code.
		List<T_jiayouzhan> list = new ArrayList<T_jiayouzhan>();
		try {

			if(MyUtil.check_Net_xinwen(this)){
				String t_user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("t_user_id", "");
			list = db.getJiayouzhanJiluByUserId(t_user_id, maxCount);
			}else{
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
		// E.g. with maxCount at 20, a page of 10 rows moves it to 30; any failure adds 0.
		maxCount = maxCount + list.size();
		return list;

	}
	/**
	 * 第一次加载
	 */
	private List<T_jiayouzhan> getDataFromStart() {
		// The offset is reset to 0 so that the request starts at the first row.
		maxCount=0;
		List<T_jiayouzhan> list = new ArrayList<T_jiayouzhan>();
		try {
			if(MyUtil.check_Net_xinwen(this)){
				String t_user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("t_user_id", "");
			list = db.getJiayouzhanJiluByUserId(t_user_id, maxCount);
			}else{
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
	 * The thread policy logs disk reads, disk writes and network use on the calling thread, and
	 * the VM policy logs leaked SQLite objects and then ends the process.
	 */
	public void setNet(){
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
				.detectDiskWrites().detectNetwork().penaltyLog().build());
	    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
	}

	/**
	 * getCount follows mData's size; getItem returns the position itself, not the record.
	 */
	class ListAdapter extends BaseAdapter {
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(FuelDiaryActivity.this);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();


				convertView = inflater.inflate(R.layout.jiayoujilu_item, parent,
						false);

				holder.name = (TextView) convertView
						.findViewById(R.id.tv_item_list_station_record_name);
				holder.dizhi = (TextView) convertView
						.findViewById(R.id.tv_item_list_station_record_address);
				holder.image_ll = (ImageView) convertView
						.findViewById(R.id.img_item_list_station_record_icon);
				holder.riqi = (TextView) convertView
						.findViewById(R.id.tv_item_list_station_record_date);
				holder.shijian = (TextView) convertView
						.findViewById(R.id.tv_item_list_station_record_time);
				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText((mData.get(position).getName()));
			holder.dizhi.setText((mData.get(position).getAddress()));
			// The date and time cells are both derived from the same getCdate value through
			// MyUtil.
			holder.riqi.setText(MyUtil.toDate(mData.get(position).getCdate()));
			holder.shijian.setText(MyUtil.toMyTime((mData.get(position).getCdate())));
			holder.id=mData.get(position).getId();
			// The picture path is appended to the server base; options supply the placeholder
			// image when the path is empty or loading fails.
			imageLoader.displayImage("http://service.fuelmate.example:9900/jiayouzhan_web/"+mData.get(position).getPic_path(), holder.image_ll, options);

			return convertView;
		}

		public final class ViewHolder {

			public TextView name;
			public TextView dizhi;

			public TextView riqi;

			public ImageView image_ll;

			public TextView shijian;
			
			public String id;
		}
		
    }

}
