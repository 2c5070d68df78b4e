/*
 * Shows a pageable list of records for the user id kept in default SharedPreferences, fetched
 * through a JSON-RPC proxy. onCreate shows the loading state and, 10 ms later, sends message 4 to
 * the handler, which runs loadData to fetch the first page and switch to the list or the no-data
 * view. Pull-to-refresh refetches from offset 0 and load-more appends from maxCount, both run 200
 * ms later on the main thread. Fetch failures become handler messages 1 to 3, shown as toasts.
 * mData is shared by the fetch methods and the adapter, and maxCount is the paging offset.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ActivityManager;
import com.common.CircleBitmapDisplayer;
import com.common.MyUtil;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

@SuppressLint("NewApi")
public class qianbao_jiaoyijiluActiviy extends Activity implements XListView.IXListViewListener{
	/**
	 * The adapter reads the mData field on every call, so assigning a new list to mData is seen
	 * after notifyDataSetChanged without setting the adapter again.
	 */
	private ListAdapter adapter = new ListAdapter();
	private XListView mListView;
	private Handler mHandler;
	private List<Map<String,String>> mData = new ArrayList<Map<String,String>>();
	private List<Map<String, String>> tempData = new ArrayList<Map<String,String>>();
	/**
	 * Example: a first page of 10 rows sets this to 10, so the next load-more asks for rows from
	 * 10, and a further 5 rows make it 15.
	 */
	private int maxCount = 0; //已加载的记录数，作为下一页的起始位置
	private LinearLayout pd = null;
	private LinearLayout linearNoData;
	
	String url = "http://service.example:9900/jiayouzhan_web//user.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();  
	/**
	 * The proxy is built when the activity object is constructed, and its calls return their
	 * result directly or throw JclientException or IOException, which getData and getDataFromStart
	 * map to toasts.
	 */
	UserI db = (UserI)factory.createObject(UserI.class, url); // 创建代理对象；
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qianbao_jiayoujilu);
		ActivityManager.addActivitys(this);
		mListView = (XListView) findViewById(R.id.xListView);
		pd = (LinearLayout)findViewById(R.id.pb);
		linearNoData = (LinearLayout)findViewById(R.id.linear_activity_tickets_no_info);
		// The thread policy set here applies to the main thread, where every fetch in this class
		// runs, since all of them are started from handler callbacks.
		setNet();
		isLoading();
		
		mHandler = new Handler();
		// Posting the first load rather than calling it directly lets onCreate return with the
		// loading state already set; message code 4 is what the handler turns into loadData.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage(4, "flash"); 
				handler.sendMessage(msg);
			}
		}, 10);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.youzhan)		//设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.youzhan)	//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.youzhan)	//设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true)					//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)						//设置下载的图片是否缓存在SD卡中
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new CircleBitmapDisplayer())  //更改加载过程中的展示形态
		.build();
		
		RelativeLayout goback = (RelativeLayout)findViewById(R.id.img_edit_grxx_title_back);
		goback.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				finish();
			}
		});
		
	}
	
	/**
	 * Each of these three state methods makes exactly one of the progress layout, the list and the
	 * no-data layout visible.
	 */
	private void isLoading()
	{
		pd.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.GONE);
	}

	private void loadedHaveData()
	{
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		linearNoData.setVisibility(View.GONE);
	}
	
	private void loadedNoData()
	{
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.VISIBLE);
	}
	
	
	
	public void settop(){
		if (mListView != null) {
			mListView.setSelection(0);

		}
	}
	
	
	/**
	 * The adapter, pull-load and list listener are attached only when the first page has rows;
	 * with an empty first page the no-data view stays and refresh and load-more are never hooked
	 * up.
	 */
	private void loadData(){
		mData = getDataFromStart(); //初始数据
		if (mData == null || mData.size() == 0) {
			loadedNoData();
		}else {
			loadedHaveData();
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(qianbao_jiaoyijiluActiviy.this);
		    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
		}
	}
	
	private void geneItems() {
		// getData reads maxCount as the offset and then advances it, so each call asks for the
		// page after the rows already held.
		tempData = getData();
		mData.addAll(tempData);
	}
	
	/**
	 * Builds a new list from a fresh first page; because mData is reset before the merge, the
	 * result holds only that first page.
	 */
	private void geneItemstoFont() {
		mData = new ArrayList<Map<String,String>>();
		tempData = new ArrayList<Map<String,String>>();
		List<Map<String, String>> temp = new ArrayList<Map<String,String>>();
		tempData = getDataFromStart();
		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;
	}

	/**
	 * Ends both the pull-down and pull-up indicators in one place, whichever one started the
	 * reload, and sets the label shown as the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	public void onRefresh() {
		// mHandler was created on the main thread, so the fetch, the list change and
		// notifyDataSetChanged all run on the UI thread in that order.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				geneItemstoFont();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				geneItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}
	
	
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {  
        // Message codes: 1 is an IOException, 2 a JclientException, 3 no network, 4 the first
        // load.
        public void handleMessage(Message msg) {   
        	super.handleMessage(msg);
        	switch (msg.what) {    
        	case 1:
        		Toast.makeText(qianbao_jiaoyijiluActiviy.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
        		break;
        	case 2:
        		Toast.makeText(qianbao_jiaoyijiluActiviy.this, "服务器端数据库操作发生错误！", Toast.LENGTH_SHORT).show();
        		break;
        	case 3:
        		Toast.makeText(qianbao_jiaoyijiluActiviy.this, "网络不给力哦！", Toast.LENGTH_SHORT).show();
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
	 * 加载更多时获取数据
	 */
	private List<Map<String, String>> getData(){
		
		// On no network or an exception the list stays empty, so maxCount is unchanged and the
		// next load-more requests the same offset again.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		try {
			if (MyUtil.check_Net_xinwen(qianbao_jiaoyijiluActiviy.this)) {
			    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(qianbao_jiaoyijiluActiviy.this);
		        String  t_user_id = sharedPreferences.getString("t_user_id", "");
				list = db.getJiaoyiJilu(t_user_id, maxCount);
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
	
		maxCount+=list.size();
		return list;
	}

	
	/**
	 * 加载最新数据
	 */
	private List<Map<String, String>> getDataFromStart() {
		// Resetting the offset first makes every refresh start from the first row; afterwards
		// maxCount equals the size of the returned page.
		maxCount = 0;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			if (MyUtil.check_Net_xinwen(qianbao_jiaoyijiluActiviy.this)) {
			    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(qianbao_jiaoyijiluActiviy.this);
		        String  t_user_id = sharedPreferences.getString("t_user_id", "");
				list = db.getJiaoyiJilu(t_user_id, maxCount);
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
		maxCount+=list.size();
		return list;
	}
	
	
	public void setNet()
	{
		// Disk and network access on this thread are only logged, while the VM policy ends the
		// process when a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(
				new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()
				.penaltyLog()   //在Logcat 中打印出來
				.build());   
		StrictMode.setVmPolicy(
				new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.penaltyLog()
				.penaltyDeath()
				.build());
	}

	
	/**
	 * getItem returns the position index, not the row map, so callers must index mData themselves.
	 */
	class ListAdapter extends BaseAdapter {
		public final class ViewHolder {
			public TextView riqi;
			public TextView jine;
			public String id;
		}
		
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through the ViewHolder stored as the view tag; each row shows the
		 * total_price value and the pay_date value passed through MyUtil.toTime, and keeps the id
		 * value in the holder.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			    LayoutInflater inflater = LayoutInflater.from(qianbao_jiaoyijiluActiviy.this);
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.qianbao_jilu_item,parent, false); 
					holder.jine = (TextView) convertView.findViewById(R.id.tv_daifu_activity_consumption);
					holder.riqi = (TextView) convertView.findViewById(R.id.riqi);
				    convertView.setTag(holder);  
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.jine.setText(mData.get(position).get("total_price"));//金额
				holder.riqi.setText(MyUtil.toTime(mData.get(position).get("pay_date"))); //支付日期
				holder.id = mData.get(position).get("id");//主键
				return convertView;
		}
		
	}
	
	
	
	

}
