/*
 * Shows a scrollable list of stations of one kind (fuel, gas, charging or car wash, chosen by the
 * "list_keyword" extra) around a chosen city, fetched page by page from a JSON-RPC service and
 * sorted by distance, rating or price. The flow is onCreate, then initData (positions, type
 * filter, sort map), then initView (loading state), then a posted searchJiaYouZhan, then loadData
 * and getDataFromStart, and finally the adapter. Pull-to-refresh and load-more share mDataList and
 * the maxCount offset, so every query reads mLatLngCity, mLatLngMy, keyType and sortSign. Rows
 * lead to station details, the fast-pay screen or Baidu turn-by-turn navigation, each behind a
 * login check. The share callbacks end in toasts.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.BNDemoGuideActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.common.ActivityManager;
import com.common.Constant;
import com.common.Fenxiang;
import com.common.MyUtil;
import com.common.baiduarea.BaiduLocationNewArea;
import com.common.baiduarea.Baidu_chengshi;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.constant.BaseActivity;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginAndRegisterWindow;
import com.torrobex.pay.PayBaseActivity;
import com.torrobex.rpc.JiayouZhanI;
import com.torrobex.utils.MapUtil;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xlistview.XListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * The XListView, share, Handler.Callback, login-dimming and click interfaces are all implemented
 * here, so the activity itself is the listener passed to each of them.
 */
public class Jiayouzhan_listActivity extends BaseActivity 
							implements XListView.IXListViewListener,
							
									   PlatformActionListener,Handler.Callback,LoginAndRegisterWindow.BackgroundAlphaListener,View.OnClickListener{

	private static final String TAG = "Jiayouzhan_listActivity";
	private LinearLayout linearRootView;//分享之父布局
	private Context mContext ;
	private RelativeLayout toarea;				//切换成当前地区
	private  LinearLayout fenxiang_b;			//分享 Button
	private TextView tvCity;					//当前地区名TextView 
	private LinearLayout tomap;					//地图
	private LinearLayout jvli_p;				//距离父布局
	private LinearLayout pingjia_p;				//评价父布局
	private LinearLayout jiage_p;				//价格父布局
	private ImageView jvli_image;				//距离图标
	private ImageView pingjia_image;			//评价图标
	private ImageView jiage_image;				//价格图标
	private XListView mListView;
	private Handler myHandler  ;
	
	private LinearLayout linearNoData;
	private TextView tvNoData;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState){  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.jiayouzhan_list); 
        ActivityManager.addActivitys(this);
        mContext = Jiayouzhan_listActivity.this;
        
        // Default preferences hold the "is_logining" flag checked before every row action, plus
        // the saved cities read in initData and written in onPause.
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        
        // Created on the main thread, so runnables posted to it run on the UI thread after the
        // current message finishes.
        myHandler = new Handler();
        
        options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_no_image) 			// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_no_image) 	// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_no_image) 		// 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)							// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)								// 设置下载的图片是否缓存在SD卡中
		.cacheInMemory(true)							// 设置下载的图片是否缓存在内存中
		.bitmapConfig(Bitmap.Config.RGB_565)			// 设置图片的解码类型
		.build();										// 构建完成								
        
        initData();	// 准备数据
        initView();	// 初始化控件
        initEvent(); // 控件的一些点击事件触发
        
        // Set after initData so that the first query sorts by distance. Because of this, tapping
        // the distance button first does nothing in sortClick until another sort has been chosen.
        sortSign = Distance;
        
        // Posting defers the first query until onCreate has returned, so the loading state from
        // initView is already showing. searchJiaYouZhan posts once more, so loadData runs one
        // handler turn later still.
        myHandler.post(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				
				String cityXY =Baidu_chengshi.getxy(currentCity);
				
				if (cityXY!=null&&!"".equals(cityXY)) {
					String[] latlng = cityXY.split(",");
					
					// Only the first nine characters of each coordinate are kept, and each part
					// must be at least that long or substring throws
					// StringIndexOutOfBoundsException. For example, "12.34567891" becomes
					// "12.345678".
					mLatLngCity = new LatLng(Double.parseDouble(latlng[0].substring(0, 9)), Double.parseDouble(latlng[1].substring(0, 9)));
				}
				// With no city, or one the lookup doesn't know, initData's mLatLngCity (the user's
				// position) is searched, so the loading dialog still closes.
				searchJiaYouZhan(mLatLngCity);
			}
		});
    }
	
	
	
	// 控件的一些点击事件触发
	private void initEvent() {
		
		toarea.setOnClickListener(this);
		fenxiang_b.setOnClickListener(this);
		tomap.setOnClickListener(this);
		
		jvli_p.setOnClickListener(this);
		pingjia_p.setOnClickListener(this);
		jiage_p.setOnClickListener(this);
	}
	
	private void initView() {
		tvCity = (TextView) findViewById(R.id.tv_activity_oil_station_localtion_list_city_name);
		tvCity.setText(currentCity);
		
		toarea = (RelativeLayout) findViewById(R.id.relate_activity_oil_station_list_title_city_info);
		fenxiang_b = (LinearLayout) findViewById(R.id.linear_olis_list_title_share);
		linearRootView = (LinearLayout) findViewById(R.id.linear_activity_jiayouzhanlist_rootview);
		
		tomap = (LinearLayout) findViewById(R.id.linear_oils_list_to_map);
		
		jvli_p = (LinearLayout) findViewById(R.id.linear_oils_list_sort_distance);
		pingjia_p = (LinearLayout) findViewById(R.id.linear_oils_list_sort_comments);
		jiage_p = (LinearLayout) findViewById(R.id.linear_oils_list_sort_price);
		
		jvli_image = (ImageView) findViewById(R.id.img_oils_list_sort_distance);
		pingjia_image = (ImageView) findViewById(R.id.img_oils_list_sort_comments);
		jiage_image = (ImageView) findViewById(R.id.img_oils_list_sort_price);
		
		mListView = (XListView) findViewById(R.id.xlv_oils_list_content);
		
		linearNoData = (LinearLayout) findViewById(R.id.linear_activity_tickets_no_info);
		tvNoData =(TextView) findViewById(R.id.tv_activity_tickets_no_info);
		isLoading();
	}
	
	/**
	 * Shows the progress dialog and the "loading" placeholder. loadedHaveData and loadedNoData are
	 * the only methods here that swap this state out, and both close the dialog.
	 */
	private void isLoading(){
		showDialog();
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.VISIBLE);
		tvNoData.setText("正在加载中...");
	}
	
	private void loadedHaveData(){
		closeDialog();
		mListView.setVisibility(View.VISIBLE);
		linearNoData.setVisibility(View.GONE);
		
	}
	
	private void loadedNoData(){
		closeDialog();
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.VISIBLE);
		tvNoData.setText("暂无记录...");
	}
	
	/**
	 * Hold latitude and longitude strings while initData works. They start as the user's position
	 * and are then overwritten by the city centre if the city lookup succeeds.
	 */
	private String curLL_my_x ="";
	private String curLL_my_y ="";
	private String currentCity = "";
	/**
	 * Picks the row-click path in loadData: true opens station details, false opens fast pay.
	 */
	private boolean isWashStation = false;
	private SharedPreferences sp = null;
	
	/**
	 * Must run before any query, because it builds mLatLngMy, mLatLngCity, keyType and sortMap,
	 * which getData and getDataFromStart all read.
	 */
	private void initData() {
		// With no known location, a fixed pair of coordinates stands in for the user's position.
		if (QmyConstant.CurrentMyLocation == null) {
			curLL_my_x = "38.048883";
			curLL_my_y = "114.557055";
		}else{
			curLL_my_x = QmyConstant.CurrentMyLocation[0];
			curLL_my_y = QmyConstant.CurrentMyLocation[1];
		}
		// Built before the city override below, so mLatLngMy keeps the user's own (or default)
		// position while mLatLngCity may become the city centre.
		mLatLngMy = new LatLng(Double.parseDouble(curLL_my_x), Double.parseDouble(curLL_my_y));
		
		// The intent must carry extras and a non-null "list_keyword": switching on a null String
		// throws NullPointerException.
		keyword = getIntent().getExtras().getString("list_keyword");
		// The keyType strings go to the RPC unchanged as the type filter. An unrecognised keyword
		// falls back to the same filter as "加油站".
		switch (keyword) {
		case "洗车":
			keyType = "(4,-1)";
			isWashStation = true;
			break;
		case "加油站":
			keyType = "(1,-1)";
			isWashStation = false;
			break;
		case "加气站":
			keyType = "(2,-1)";
			isWashStation = false;
			break;
		case "充电站":
			keyType = "(3,-1)";
			isWashStation = false;
			break;
		default:
			keyType = "(1,-1)";
			isWashStation = false;
			break;
		}
		
		// Only when external storage is mounted. Otherwise sdPath keeps its MapUtil value and
		// appPath keeps its literal; sdPath is later handed to the navigation and TTS engines.
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			appPath = getExternalCacheDir().getPath();
			Log.i(TAG, "appPath: "+appPath);
		}
		
		// The city from the intent wins; otherwise the city saved under "current_city_shouye" is
		// used. If both are empty, no lookup happens and the query centre stays the user's
		// position.
		String current_city = getIntent().getExtras().getString("city_name");
		if(TextUtils.isEmpty(current_city)) {
			currentCity = sp.getString("current_city_shouye", "");
		} else {
			currentCity = current_city;
		}
		if(!TextUtils.isEmpty(currentCity)) {
			String cityXY = Baidu_chengshi.getxy(currentCity);
			if (cityXY!=null&&!"".equals(cityXY)) {
				String[] latlng = cityXY.split(",");
				if (latlng != null) {
					curLL_my_x = latlng[0].substring(0, 9);
					curLL_my_y = latlng[1].substring(0, 9);
				}
			}
		}
		if (curLL_my_y!=null) {
			mLatLngCity = new LatLng(Double.parseDouble(curLL_my_x), Double.parseDouble(curLL_my_y));
			
			sortMap = new HashMap<String,String>();
			// Pairs sortSignArray and sortArray by index, so both arrays must keep the same length
			// and order. For example, Evaluate maps to "pingjia", and that value is sent to the
			// server as the sort key.
			for (int i = 0; i < sortSignArray.length; i++) {
				sortMap.put(sortSignArray[i], sortArray[i]);
			}
		}
	}
	
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	/**
	 * Lets only the first location fix overwrite mLatLngMy, so later fixes never move the origin
	 * used for navigation and details.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private LatLng mLatLngCity = null;
	private LatLng mLatLngMy = null;
	
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			if (isFirstLoc) {
				isFirstLoc = false;
				mLatLngMy = new LatLng(location.getLatitude(),location.getLongitude());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	String url ="http://service.stations.example:9900/jiayouzhan_web//stations_jiayouzhan.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Proxy for the station service. Each call blocks until it returns a list or throws
	 * JclientException or IOException, which the fetch methods turn into toast codes.
	 */
	JiayouZhanI db = (JiayouZhanI) factory.createObject(JiayouZhanI.class,url);
	private String keyword ="";
	private String keyType = "(1,2,3,4)";
	
	/**
	 * One adapter instance is reused across reloads. It always reads the mDataList field, so
	 * reassigning that field followed by notifyDataSetChanged is enough to show new rows.
	 */
	private ListAdapter adapter=new ListAdapter();
	private List<T_jiayouzhan> mDataList = new ArrayList<T_jiayouzhan>();
	private List<T_jiayouzhan> tempData = new ArrayList<T_jiayouzhan>();
	
	/**
	 * Offset of the next page, equal to the number of rows loaded since the last getDataFromStart.
	 */
	private int maxCount = 0;
	
	/**
	 * Posts loadData rather than running it directly, so it starts after the current click or
	 * lifecycle callback has finished. Each call replaces the list with a fresh first page.
	 */
	public void searchJiaYouZhan(final LatLng ll) {
		myHandler.post(new Runnable() {
			
			@Override
			public void run() {
				loadData();
			}
		});
	}
	
	private void loadData(){
		// Replaces any earlier rows and resets maxCount. An empty or failed result shows "no
		// records" instead of the list.
		mDataList = getDataFromStart();
		if (mDataList==null||mDataList.size()==0) {
			loadedNoData();
		}else{
			loadedHaveData();
			// Adapter and listeners are attached only once a first page has rows. Load-more is
			// enabled here because the empty path never shows the list.
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("deprecation")
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					if(sp.getBoolean("is_logining", false)) {
						T_jiayouzhan mT_jiayouzhan = mDataList.get(position-1); // 列表头部占一位
						if (isWashStation) {
							// 洗车
							ListAdapter.ViewHolder lvh = (ListAdapter.ViewHolder) view.getTag();
							Bundle buxiangqing = new Bundle();
							// Sends the user's own position, not the city centre, as the start
							// point for the details screen.
							buxiangqing.putString("x1", mLatLngMy.latitude+ "");
							buxiangqing.putString("y1", mLatLngMy.longitude+ "");
							buxiangqing.putString("x2", mT_jiayouzhan.getX());
							buxiangqing.putString("y2", mT_jiayouzhan.getY());
							buxiangqing.putString("name", mT_jiayouzhan.getName());
							buxiangqing.putString("address", mT_jiayouzhan.getAddress());
							buxiangqing.putString("jiayouzhan_id",mT_jiayouzhan.getId());
							// The row type comes from the ViewHolder that getView filled in for
							// this row.
							buxiangqing.putString("StationType",lvh.type);
							Intent it = new Intent(Jiayouzhan_listActivity.this,StationInfoActivity.class);
							it.putExtras(buxiangqing);
							startActivity(it);
						}else{
							//加油（加气、充电）
							Bundle bu = new Bundle();
							bu.putString("Pay_Type", "快捷支付");
							bu.putBoolean("FastPay_FromStation_1", true);
							bu.putBoolean("FastPay_FromStation", true);
							bu.putString("FastPay_StationName", mT_jiayouzhan.getName());
							bu.putString("FastPay_StationID", mT_jiayouzhan.getId());
							// A global flag set just before the pay screen starts, alongside the
							// fast-pay extras in the bundle.
							Constant.isXuanZe = "一键加油";
							Intent intent = new Intent(mContext,PayBaseActivity.class);
							intent.putExtras(bu);
							startActivity(intent);
						}
						} else {
							// When not logged in, every row action shows this phone login window
							// over the root layout. This activity receives showAlpha calls to dim
							// the screen while it is open.
							LoginAndRegisterWindow mLoginAndRegisterWindow = new LoginAndRegisterWindow(mContext,linearRootView);
							mLoginAndRegisterWindow.setBackgroundAlphaListener(Jiayouzhan_listActivity.this);
							mLoginAndRegisterWindow.showPhoneWindow("phone");
						}
					}
			});
		}
	}
	
	
	/**
	 * Appends the next page, starting at offset maxCount. On a failure getData returns an empty
	 * list and leaves maxCount unchanged, so the next load-more asks for the same offset again.
	 */
	private void geneItems() {
		tempData = getData();
		mDataList.addAll(tempData);
	}
	
	private void geneItemstoFont(){
		mDataList = new ArrayList<T_jiayouzhan>();
		tempData = new ArrayList<T_jiayouzhan>();
		List<T_jiayouzhan> temp = new ArrayList<T_jiayouzhan>();
		// mDataList was just emptied, so the merge below yields only the fresh first page.
		// getDataFromStart also restarts maxCount at that page's size.
		tempData = getDataFromStart();
		temp.addAll(tempData);
		temp.addAll(mDataList);
		mDataList = temp;
	}

	/**
	 * Ends both the refresh header and the load-more footer animations, whichever of them started.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");  
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onRefresh() {
		// handler is created while the activity is constructed on the main thread, so the reload,
		// the adapter notification and onLoad all run on the UI thread.
		handler.post(new Runnable() {
			public void run() {
				geneItemstoFont();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		});
	}

	@Override
	public void onLoadMore() {
		handler.post(new Runnable() {
			public void run() {
				geneItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		});
	}

	/**
	 * Fetches one page from offset maxCount and then advances the offset by the page size. For
	 * example, if the first page brings 10 rows (maxCount 10), load-more asks from 10, and another
	 * 10 rows make it 20.
	 */
	private List<T_jiayouzhan> getData() {
		List<T_jiayouzhan> list = new ArrayList<T_jiayouzhan>();
		try {
			if(MyUtil.check_Net_xinwen(this)){
			// Sends the query centre and the user's position as latitude/longitude strings, the
			// fixed direction for each criterion, the active sort key, the offset and the type
			// filter.
			list = db.getJiayouzhanOrderByJvliAndPingjiaAndJiageAndMycull("" + mLatLngCity.latitude, "" + mLatLngCity.longitude,
																			Sort_Distance, Sort_Evaluate, Sort_Price,// 距离、评论、价格
																   sortMap.get(sortSign), maxCount,// 排序方式
																   "" + mLatLngMy.latitude, "" + mLatLngMy.longitude, keyType);
			}else{
				handler.sendEmptyMessage(3);
			}
		} catch (JclientException e) {
			handler.sendEmptyMessage(2);
		} catch (IOException e) {
			handler.sendEmptyMessage(1);
		}
		// On no network or an error, list is still the empty list made above, so the offset does
		// not move.
		maxCount += list.size();
		return list;
	}
	/**
	 * Same request as getData, except the offset is reset to 0 first so the first page is fetched
	 * again.
	 */
	private List<T_jiayouzhan> getDataFromStart() {
		maxCount = 0;
		List<T_jiayouzhan> list = new ArrayList<T_jiayouzhan>();
		try {
			if(MyUtil.check_Net_xinwen(this)){
			list = db.getJiayouzhanOrderByJvliAndPingjiaAndJiageAndMycull("" + mLatLngCity.latitude, "" + mLatLngCity.longitude,
																			Sort_Distance, Sort_Evaluate, Sort_Price,// 距离、评论、价格
																   sortMap.get(sortSign), maxCount,
																   "" + mLatLngMy.latitude, "" + mLatLngMy.longitude, keyType);
			}else{
				handler.sendEmptyMessage(3);
			}
		} catch (JclientException e) {
			handler.sendEmptyMessage(2);
		} catch (IOException e) {
			handler.sendEmptyMessage(1);
		}
		maxCount += list.size();
		return list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to a result from the city picker that carries its own response code.
		if(requestCode == BaiduLocationNewArea.Select_Place_RequestCode && resultCode == BaiduLocationNewArea.Select_Place_ResponseCode){
			if(data != null){
				String cityName = data.getStringExtra("current_city_name");
				if(!"".equals(cityName)&&cityName!=null){
					tvCity.setText(cityName);
					String cityXY = Baidu_chengshi.getxy(cityName);
					
					if (!"".equals(cityXY)) {
						String[] latlng = cityXY.split(",");
					
						if (latlng != null) {
							String curLL_my_x1 = latlng[0].substring(0, 9);
							String curLL_my_y1 = latlng[1].substring(0, 9);
							mLatLngCity = new LatLng(Double.parseDouble(curLL_my_x1), Double.parseDouble(curLL_my_y1));
							
							// Reloads around the new city. The sort order, type filter and the
							// user's position stay as they were.
							searchJiaYouZhan(mLatLngCity);
						}
					}
				}
			}
		} 
	}
	
	/**
	 * Converts metres to kilometres with two decimals; for example, "1534" becomes "1.53". The
	 * input must parse as a double.
	 */
	private String getGongli(String jvli) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(Double.parseDouble(jvli) / 1000);// 米换算成公里
	}

	/**
	 * Binds rows of mDataList. It reuses recycled row views through ViewHolder, and each bind
	 * attaches fresh click listeners that capture that row's station.
	 */
	class ListAdapter extends BaseAdapter {

		public final class ViewHolder {
			
			public TextView name;
			public ImageView listview_image;
			public TextView jvli;
			public String id;
			public TextView dizhi;
			public LinearLayout daohang;
			private String type;
			private LinearLayout linearJvli;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index, not the station, so callers of getItem receive an
			// Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(Jiayouzhan_listActivity.this);
			// A view is inflated and its holder filled only when no recycled view is available;
			// otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.item_station_list,
						parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.tv_item_station_list_name);
				holder.listview_image = (ImageView) convertView.findViewById(R.id.img_item_oil_station_list_icon);
				holder.jvli = (TextView) convertView.findViewById(R.id.tv_item_station_list_distance);
				holder.linearJvli = (LinearLayout) convertView.findViewById(R.id.linear_item_station_list_distance);
				holder.dizhi = (TextView) convertView.findViewById(R.id.tv_item_station_list_address);
				holder.daohang = (LinearLayout) convertView.findViewById(R.id.linear_item_station_list_go);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Here position is the adapter index. The onItemClick in loadData subtracts 1 instead,
			// because the list header takes the first list position.
			final T_jiayouzhan mT_jiayouzhan = mDataList.get(position);
			holder.name.setText(mT_jiayouzhan.getName());
			holder.dizhi.setText(mT_jiayouzhan.getAddress());
			holder.jvli.setText(getGongli(mT_jiayouzhan.getJvli_my()) + " KM");
			holder.id = mT_jiayouzhan.getId();
			holder.daohang.setOnClickListener(new View.OnClickListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					if(sp.getBoolean("is_logining", false)) {
						showDialog("地图导航启动中....");
						// The navigation engine is set up lazily on the first tap. Setup is
						// asynchronous, so route planning for that first tap happens in
						// initSuccess, and later taps plan the route directly.
						if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
							BaiduNaviManagerFactory.getBaiduNaviManager().init(Jiayouzhan_listActivity.this, sdPath, "jiayouzhan",
									new IBaiduNaviManager.INaviInitListener() {
										@Override
										public void onAuthResult(int status, String msg) {
											String result;
											if (status == 0) {
												result = "key校验成功!";
											} else {
												result = "key校验失败, " + msg;
												// The dialog is closed here only when the key check
												// fails. On success it stays open until the
												// route-plan handler or initFailed closes it.
												closeDialog();
												Toast.makeText(Jiayouzhan_listActivity.this, result, Toast.LENGTH_LONG).show();
											}
											Log.d(TAG, result);
										}
										@Override
										public void initSuccess() {
											Toast.makeText(Jiayouzhan_listActivity.this, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();
											// The station's X is used as latitude and Y as
											// longitude. Coordinate type 3 is passed on to the
											// route nodes.
											LatLng end = new LatLng(Double.parseDouble(mT_jiayouzhan.getX()), Double.parseDouble(mT_jiayouzhan.getY()));
											// TTS is set up only on this first-initialisation
											// path, right before the first route plan.
											initTTS();
											routeplanToNavi(3,mLatLngMy,end);// 3: 百度经纬度坐标
										}
										@Override
										public void initStart() {
											Toast.makeText(Jiayouzhan_listActivity.this, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
										}
										@Override
										public void initFailed() {
											Toast.makeText(Jiayouzhan_listActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
											closeDialog();
										}
									});			
						} else {
							LatLng end = new LatLng(Double.parseDouble(mT_jiayouzhan.getX()), Double.parseDouble(mT_jiayouzhan.getY()));
							routeplanToNavi(3,mLatLngMy,end);// 3: 百度经纬度坐标
						}
					} else {
						LoginAndRegisterWindow mLoginAndRegisterWindow = new LoginAndRegisterWindow(mContext,linearRootView);
						mLoginAndRegisterWindow.setBackgroundAlphaListener(Jiayouzhan_listActivity.this);
						mLoginAndRegisterWindow.showPhoneWindow("phone");
					}
				}
			});
			try{
			// The picture path is taken relative to the service's web root. Load exceptions are
			// ignored, and the options above show the placeholder image.
			imageLoader.displayImage("http://service.stations.example:9900/jiayouzhan_web/" + mT_jiayouzhan.getPic_path(), holder.listview_image, options);
			}catch(Exception e){
			}
			// Reset on every bind because rows are recycled: without this, a distance block hidden
			// for a wash row would stay hidden in a reused view.
			holder.linearJvli.setVisibility(View.VISIBLE);
			// For a keyword outside these four, type is not assigned and keeps the recycled
			// holder's earlier value, or null for a new holder.
			if("洗车".equals(keyword)){//洗车
				holder.type = "洗车";
				holder.linearJvli.setVisibility(View.GONE);
			}else if("加油站".equals(keyword)){//加油站
				holder.type = "加油站";
			}else if("加气站".equals(keyword)){//加气站
				holder.type = "加气站";
			}else if("充电站".equals(keyword)){//充电站
				holder.type = "充电站";
			}
			// Tapping the icon opens station details for every station type, unlike a row tap,
			// which opens details only for wash stations.
			holder.listview_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!sp.getBoolean("is_logining", false)) {
						LoginAndRegisterWindow mLoginAndRegisterWindow = new LoginAndRegisterWindow(mContext,linearRootView);
						mLoginAndRegisterWindow.setBackgroundAlphaListener(Jiayouzhan_listActivity.this);
						mLoginAndRegisterWindow.showPhoneWindow("phone");
					} else {
						Bundle buxiangqing = new Bundle();
						buxiangqing.putString("x1", mLatLngMy.latitude+ "");
						buxiangqing.putString("y1", mLatLngMy.longitude+ "");
						buxiangqing.putString("x2", mT_jiayouzhan.getX());
						buxiangqing.putString("y2", mT_jiayouzhan.getY());
						buxiangqing.putString("name", mT_jiayouzhan.getName());
						buxiangqing.putString("address", mT_jiayouzhan.getAddress());
						buxiangqing.putString("jiayouzhan_id",mT_jiayouzhan.getId());
						buxiangqing.putString("StationType",holder.type);
						Intent it = new Intent(Jiayouzhan_listActivity.this,StationInfoActivity.class);
						it.putExtras(buxiangqing);
						startActivity(it);
					}
				}
			});
			return convertView;
		}

	}

	private void routeplanToNavi(int coType,LatLng ll1,LatLng ll2) {
		// 从起点到终点算路，算路结果在 Handler 中处理
		BNRoutePlanNode sNode = new BNRoutePlanNode(ll1.longitude, ll1.latitude, "", null,coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(ll2.longitude, ll2.latitude, "", null,coType);

		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			// The result handler is bound to the main looper because its branches close the
			// dialog, show toasts and start activities.
			BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(list,
					1, null,
					new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							// Codes 1000, 1002 and 1003 are labelled in the logs as route-plan
							// start, success and failure. Each one only closes the dialog.
							case 1000:
								Log.i(TAG, "MSG_NAVI_ROUTE_PLAN_START: ");
								closeDialog();
								break;
							case 1002:
								Log.i(TAG, "MSG_NAVI_ROUTE_PLAN_SUCCESS: ");
								closeDialog();
								break;
							case 1003:
								Log.i(TAG, "MSG_NAVI_ROUTE_PLAN_FAILED: ");
								closeDialog();
								break;
								
							// Entering navigation starts the guide screen with both nodes, stored
							// under ROUTE_PLAN_NODE and RESET_END_NODE.
							case 8000:// 进入导航
								closeDialog();
								Intent intent = new Intent(Jiayouzhan_listActivity.this, BNDemoGuideActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable(ROUTE_PLAN_NODE, sNode);
								bundle.putSerializable(RESET_END_NODE, eNode);
								intent.putExtras(bundle);
								startActivity(intent);
								break;
							default:
								closeDialog();
								Toast.makeText(Jiayouzhan_listActivity.this, "百度地图返回指令不明确", Toast.LENGTH_LONG).show();
								break;
							}
						}
					});
		}
	}
	
	/**
	 * Initialised when the activity is constructed; initData may then replace sdPath and appPath
	 * with external-storage paths.
	 */
	private String sdPath = MapUtil.getSdcardDir();
	private String appPath = "jiayouzhang";
	protected ImageLoader imageLoader = ImageLoader.getInstance();;

	/**
	 * Starts the guide screen with only the start node, stored under ROUTE_PLAN_NODE.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(Jiayouzhan_listActivity.this, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(Jiayouzhan_listActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
		}
	}

	DisplayImageOptions options ;

	/**
	 * Bundle keys used when passing route nodes to the guide activity.
	 */
	public static final String RESET_END_NODE = "resetEndNode";
	public static final String VOID_MODE = "voidMode";
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
	public final String Distance = "Distance";
	public final String Evaluate = "Evaluate";
	public final String Price = "Price";
	/**
	 * Each criterion's direction is sent on every query; the server sort key taken from sortMap
	 * decides which one applies.
	 */
	public final String Sort_Distance = "ASC";// 距离升序
	public final String Sort_Evaluate = "DESC";// 评价降序
	public final String Sort_Price = "ASC";// 价格升序
	private String sortSign = "";
	private Map<String,String> sortMap = null;
	private String[] sortArray = {"jvli","pingjia","jiage"};
	private String[] sortSignArray = {	Distance,Evaluate,Price};
	
	
	/**
	 * Starts the built-in TTS with sdPath and registers a synchronous listener and a main-looper
	 * handler, both of which only log.
	 */
	@SuppressWarnings("deprecation")
	private void initTTS() {
		// 使用内置TTS
		
		BaiduNaviManagerFactory.getTTSManager().initTTS(this, sdPath,
				"jiayouzhan", "YOUR_BAIDU_TTS_APP_ID");
		// 注册同步内置tts状态回调
		BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(
				new IBNTTSManager.IOnTTSPlayStateChangedListener() {
					
					@Override
					public void onPlayStart() {
						Log.e("BNSDKDemo", "ttsCallback.onPlayStart");
					}
					
					@Override
					public void onPlayEnd(String speechId) {
						Log.e("BNSDKDemo", "ttsCallback.onPlayEnd");
						
					}
					
					@Override
					public void onPlayError(int code, String message) {
						Log.e("BNSDKDemo", "ttsCallback.onPlayError");
						
					}
				});
		
		// 注册异步内置tts状态回调
		BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						Log.e("BNSDKDemo", "ttsHandler.msg.what=" + msg.what);
						
					}
				});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the displayed city, which may have come from the city picker, under
		// "current_city_name_list" and clears "current_city_name_oil". commit writes synchronously
		// before the activity pauses.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("current_city_name_oil", "");
		editor.putString("current_city_name_list", tvCity.getText().toString().trim()+"");
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Receives the messages posted by the three share callbacks below. arg1 is 1 for success, 2
	 * for failure and 3 for cancel. It returns false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1: {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				Platform plat = (Platform) msg.obj;
				if ("WechatMoments".equals(plat.getName().trim())) {
				}
		}
			break;
		case 2:
			Toast.makeText(mContext, "分享失败" , Toast.LENGTH_SHORT).show();
			break;

		case 3:
			Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}
	
	@Override
	public void onCancel(Platform plat, int action) {
		// UIHandler hands the message to handleMessage above, so the toast is shown from the
		// callback path instead of directly from the share SDK's listener.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 2;
		msg.arg2 = action;
		// No platform is attached here; the failure branch (case 2) does not read msg.obj.
		UIHandler.sendMessage(msg, this);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		// These codes come from getData/getDataFromStart: 1 = IOException, 2 = JclientException, 3 = no
		// network.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, "服务器端数据库操作发生错误", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(mContext, "当前网络状态不好", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Dims the window to 40% opacity while the login window is showing and restores full opacity
	 * when it closes.
	 */
	@Override
	public void showAlpha(boolean isShow) {
		if(isShow)
			backgroundAlpha(0.40f);
		else
			backgroundAlpha(1.0f);
	}
	//设置屏幕透明度
	public void backgroundAlpha(float bgAlpha){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	@Override
	public void onClick(View v) {
		// City changes come back through onActivityResult. The map button hands the current city
		// and keyword to the map screen and finishes this activity, so the list is not left in the
		// back stack.
		switch (v.getId()) {
		case R.id.relate_activity_oil_station_list_title_city_info://切换城市
			Intent intent = new Intent(mContext, BaiduLocationNewArea.class);
			startActivityForResult(intent, BaiduLocationNewArea.Select_Place_RequestCode);
			break;
		case R.id.linear_olis_list_title_share://分享
			new Fenxiang(mContext).showPopupWindow(linearRootView);
			break;
		case R.id.linear_oils_list_to_map://地图
			Intent it = new Intent(mContext,OilStationActivity.class);
			it.putExtra("city_name", tvCity.getText().toString().trim());
			it.putExtra("list_keyword", keyword);
			it.putExtra("is_load_station",true);
			startActivity(it);
			this.finish();
			break;
		case R.id.linear_oils_list_sort_distance:
			sortClick(Distance);
			break;
		case R.id.linear_oils_list_sort_comments:
			sortClick(Evaluate);
			break;	
		case R.id.linear_oils_list_sort_price:
			sortClick(Price);
			break;
		default:
			break;
		}
	}
	
	private void sortClick(String sign) {
		// Re-tapping the active sort does nothing. Otherwise all three icons are cleared and only
		// the chosen one is marked.
		if (!sign.equals(sortSign)) {
			jvli_image.setImageResource(R.drawable.ic_circle_unselect);
			pingjia_image.setImageResource(R.drawable.ic_circle_unselect);
			jiage_image.setImageResource(R.drawable.ic_circle_unselect);
			
			switch (sign) {
			case Distance:
				jvli_image.setImageResource(R.drawable.ic_circle_select);
				break;
			case Evaluate:
				pingjia_image.setImageResource(R.drawable.ic_circle_select);
				break;
			case Price:
				jiage_image.setImageResource(R.drawable.ic_circle_select);
				break;
			}
			
			isLoading();
			
			// sortSign must be set before the search, because the query reads
			// sortMap.get(sortSign) to pick the server sort key.
			sortSign = sign;
			searchJiaYouZhan(mLatLngCity);
		}
	}
}
