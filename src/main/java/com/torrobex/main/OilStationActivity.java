/*
 * Shows nearby stations of one type on a Baidu map, as markers for non-partner POIs from a nearby
 * search plus partner stations fetched over RPC, and opens a detail popup, navigation or a station
 * info screen from a marker. onCreate reads the default position and city, binds views and posts
 * makeInitMap, which picks the keyword and builds the POI search, map listeners and location
 * client. Each search goes searchJiaYouZhan → onGetPoiResult → getZuoBiaoByhezuo, which adds
 * partner markers inside the rectangle stored by getMapBoundaryPoint and closes the progress
 * window. The fields keyword, show_mode, curLL, curLL_my and the two corner points are shared by
 * these steps, so the corners must be computed before a search for partner markers to appear.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.BNDemoGuideActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.common.ActivityManager;
import com.common.Fenxiang;
import com.common.baiduarea.BaiduLocationNewArea;
import com.common.baiduarea.Baidu_chengshi;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginAndRegisterWindow;
import com.torrobex.rpc.JiayouZhanI;
import com.torrobex.utils.ToastUtils;
import com.mob.tools.utils.UIHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

@SuppressLint("NewApi")
public class OilStationActivity extends Activity implements View.OnClickListener, PlatformActionListener ,Handler.Callback, LoginAndRegisterWindow.BackgroundAlphaListener {

	private MapView mMapView;// 地图视图
	private PoiSearch mPoiSearch = null;// 检索模块
	private BaiduMap mBaiduMap = null;
	private LocationClient mLocClient;

	private TextView dingwei_shouye, title;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * locatePlace sets this back to true, so only the first accepted fix after each start moves
	 * the map; later fixes, which arrive every 1000 ms, are ignored.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private LatLng curLL = null;// 当前选择城市中心点
	private LatLng curCenter = null;// 当前周边搜索中心点
	/**
	 * Starts as the default from initData and is replaced only by a fix whose city equals
	 * city_name; it is the navigation start and the origin of every stored distance.
	 */
	private LatLng curLL_my = null;// 实际位置坐标

	private LinearLayout tolist;
	private RelativeLayout toarea;
	private LinearLayout fenxiang_b;

	/**
	 * Shared by the nearby search, the icon choice, the price unit, the RPC query and the list
	 * screen; callers set it before calling searchJiaYouZhan.
	 */
	private String keyword = "加油站";

	/**
	 * With page 0 and capacity 50, one nearby search yields at most 50 POIs within 120000 m of the
	 * center.
	 */
	private final int pageCapacity = 50;
	private final int pageNum = 0;
	private final int radius = 120000;
	/**
	 * Threshold in screen pixels for re-searching after a drag, e.g. a move of 80 px across and
	 * 120 px down re-searches because 120 > 100.
	 */
	private double moveDist = 100.0;

	/**
	 * Coordinates kept as text: latitude here, longitude in curLL_my_y; makeInitMap and
	 * onActivityResult overwrite them from the city table.
	 */
	private String curLL_my_x ="";
	private String curLL_my_y ="";
	/**
	 * Marker picked by a click that moved the map; onMapStatusChangeFinish shows its popup and
	 * clears it.
	 */
	private Marker curMarker = null;
	String url = "http://rpc.example:9900/jiayouzhan_web//jiayouzhan"
			+ ".jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * RPC proxy created when the activity object is built; getZuoBiaoByhezuo is its only caller.
	 */
	JiayouZhanI db = (JiayouZhanI) factory.createObject(JiayouZhanI.class, url);

	private int show_mode = 0; // 0 显示所有，1显示合作
	private PopupWindow progressWindow = null;
	/**
	 * String flag, "0" or "1", that keeps openProgressWindow from opening a second window before
	 * closeProgressWindow resets it.
	 */
	private String isProgressWindowPopup = "0";

	/**
	 * Created during construction on the main thread, so posted runnables run on the UI thread.
	 */
	private Handler myHandler = new Handler();

	private Context mContext = null;
	private SharedPreferences sp = null;

	private TextView tvAllStation;
	private TextView tvCooperationStation;
	private TextView tvOilStation;
	private TextView tvGasStation;
	private TextView tvElectricStation;
	private TextView tvWashCar;
	private LinearLayout linearOilStation;
	private LinearLayout linearViews;

	private String city_name = "";

	/**
	 * Oil and gas stations share these two icons: bdA for partner and bdB for non-partner
	 * stations.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.hezuo_tubiao);
	BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.feihezuo_tubiao);

	/**
	 * Charging-station icons: the first for partner markers, the second for non-partner ones; the
	 * car-wash pair below follows the same split.
	 */
	BitmapDescriptor cdz_hezuo = BitmapDescriptorFactory.fromResource(R.drawable.hezuo_cdz);
	BitmapDescriptor cdz_feihezuo = BitmapDescriptorFactory.fromResource(R.drawable.feihezuo_cdz);

	BitmapDescriptor washCar_hezuo = BitmapDescriptorFactory.fromResource(R.drawable.ic_wash_car_station_coo);
	BitmapDescriptor washCar_feihezuo = BitmapDescriptorFactory.fromResource(R.drawable.ic_wash_car_station_normal);

	/**
	 * Static and reassigned on each showPopupWindow call.
	 */
	private static PopupWindow popupWindow = null;
	/**
	 * Created in onResume only while the login flag is false; both popup click handlers show it
	 * when the user is not logged in.
	 */
	private LoginAndRegisterWindow mLoginAndRegisterWindow;
	/**
	 * Bottom-left and top-right corners of the visible map set by getMapBoundaryPoint; while
	 * either is null, getZuoBiaoByhezuo makes no RPC call.
	 */
	private LatLng latLngWest = null;
	private LatLng latLngNorth = null;

	/**
	 * Shows a bottom-anchored progress popup whose width is the stored window_width and whose
	 * height matches linearViews.
	 */
	void openProgressWindow(){
		if("0".equals(isProgressWindowPopup)){
			isProgressWindowPopup = "1";
			// 获取自定义布局文件的视图
			View progressbar = LayoutInflater.from(mContext).inflate(R.layout.item_popup_progress_window, linearOilStation, false);
			// Both stored sizes default to 0 when absent, which gives a zero-sized window.
			int progressW = sp.getInt("window_width", 0);
			int progressH = sp.getInt("window_height", 0);

			// linearViews is bound in initViews, so its current height is used here.
			if(linearViews != null){
				progressH = linearViews.getHeight();
			}else{
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				linearViews.measure(progressW, h);
				progressH = progressbar.getMeasuredHeight();
			}

			progressWindow = new PopupWindow(progressbar, progressW, progressH);
			progressWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressWindow.setOutsideTouchable(false);

			// 在底部显示
			progressWindow.showAtLocation(linearOilStation, Gravity.BOTTOM, 0, 0);

		}
	}

	/**
	 * Dismissing and resetting the flag lets the next openProgressWindow show a fresh window; the
	 * old object stays referenced, so a later call dismisses it again.
	 */
	void closeProgressWindow(){
		if(progressWindow!=null){
			progressWindow.dismiss();
			isProgressWindowPopup = "0";
			progressWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_station);
		ActivityManager.addActivitys(this);
		mContext = this;
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);

		// Order matters: initData sets city_name before initViews shows it, and the views bound by
		// initViews are used by the runnable makeInitMap posts.
		initData();
		initViews();
		makeInitMap();
		initEvent();
	}

	private void makeInitMap(){
		// Posting defers this until after onCreate returns. With no city name passed in, the
		// coordinates from initData are used and the first fix names the city.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				// getxy returns "latitude,longitude" text; when it returns an empty string, the
				// defaults from initData stay in place.
				String cityXY = Baidu_chengshi.getxy(city_name);
				if(!"".equals(cityXY)){
					String[] latlng = cityXY.split(",");
					if (latlng != null) {
						// Only the first nine characters of each part are kept, e.g.
						// "123.456789012" becomes "123.45678", so each part needs at least nine
						// characters.
						curLL_my_x = latlng[0].substring(0, 9);
						curLL_my_y = latlng[1].substring(0, 9);
					}
				}
				// curLL is the selected city's center; searches from onResume and the filter
				// buttons use it.
				curLL = new LatLng(Double.parseDouble(curLL_my_x), Double.parseDouble(curLL_my_y));
				// The keyword is chosen before the map and search are set up, and the search that
				// onResume posts 1000 ms later relies on mPoiSearch and curLL set here.
				initStations();
				initBaiduMapSet();
			}
		});
	}

	private void initData(){
		// With no stored location, the station list's default position is used.
		curLL_my_x = QmyConstant.getMyLocationOrDefault()[0];
		curLL_my_y = QmyConstant.getMyLocationOrDefault()[1];
		curLL_my = new LatLng(Double.parseDouble(curLL_my_x), Double.parseDouble(curLL_my_y));
		// null when the extra is absent; the TextUtils.isEmpty checks treat null and "" alike.
		city_name = getIntent().getStringExtra("city_name");
	}

	private void initStations(){
		String list_keyword = "";
		// An absent or empty extra leaves list_keyword "", which matches no case: keyword keeps
		// its initial value and every type button stays unhighlighted after reSetSiteState.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("list_keyword"))){
			list_keyword = getIntent().getStringExtra("list_keyword");
		}

		// Clearing all four type buttons first leaves only the chosen one filled.
		reSetSiteState();
		switch(list_keyword){
			case "加油站":
				keyword = "加油站";
				tvOilStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_1, null));
				tvOilStation.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				break;
			case "洗车":
				keyword = "洗车";
				// Only the car-wash case changes the title text.
				title.setText("洗车");
				tvWashCar.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_2, null));
				tvWashCar.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				break;
			case "加气站":
				keyword = "加气站";
				tvGasStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_3, null));
				tvGasStation.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				break;
			case "充电站":
				keyword = "充电站";
				tvElectricStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_3, null));
				tvElectricStation.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				break;

		}
	}

	private void initBaiduMapSet(){
		// 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new MyOnGetPoiSearchResultListener());

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 设置地图中心点和放大比例
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(curLL_my).zoom(13).build()));

		// Marker 点击监听事件
		mBaiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());
		// 地图落脚点变化监听
		mBaiduMap.setOnMapStatusChangeListener(new MyOnMapStatusChangeListener());

		// The client must have its options before locatePlace registers the listener and starts
		// it.
		initLocationClient();
		locatePlace();
	}

	private void locatePlace(){
		// 开启定位
		isFirstLoc = true;
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		mLocClient.start();
	}

	private void initLocationClient(){
		mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Fixes arrive every 1000 ms, but MyLocationListenner acts only on the first one after
		// each locatePlace.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开GPS
		option.setLocationNotify(true);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
		option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位进程
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);// 设置是否需要过滤手机定位时的mock信息
		mLocClient.setLocOption(option);// 使用设置
	}
	private void initEvent(){
		toarea.setOnClickListener(this);
		fenxiang_b.setOnClickListener(this);
		tvAllStation.setOnClickListener(this);
		tvCooperationStation.setOnClickListener(this);
		tvOilStation.setOnClickListener(this);
		tvGasStation.setOnClickListener(this);
		tvElectricStation.setOnClickListener(this);
		tvWashCar.setOnClickListener(this);
		tolist.setOnClickListener(this);

	}

	private void initViews(){
		title = (TextView) findViewById(R.id.tv_activity_oid_station_title);
		dingwei_shouye = (TextView) findViewById(R.id.tv_activity_oil_station_localtion_city_name);
		// A null or empty city shows blank until the first location fix supplies the city.
		dingwei_shouye.setText((TextUtils.isEmpty(city_name)) ? "" : city_name);

		toarea = (RelativeLayout) findViewById(R.id.relate_activity_oil_station_title_city_info);
		fenxiang_b = (LinearLayout) findViewById(R.id.linear_activity_oil_station_title_share);
		linearOilStation = (LinearLayout)findViewById(R.id.linear_activity_oil_station);

		tvAllStation = (TextView)findViewById(R.id.tv_activity_oil_station_all);
		tvCooperationStation = (TextView)findViewById(R.id.tv_activity_oil_station_cooperation);

		tvOilStation = (TextView)findViewById(R.id.tv_activity_oil_station_type_oil);
		tvGasStation = (TextView)findViewById(R.id.tv_activity_oil_station_type_gas);
		tvElectricStation = (TextView)findViewById(R.id.tv_activity_oil_station_type_electric);
		tvWashCar = (TextView)findViewById(R.id.tv_activity_station_car_wash);

		tolist = (LinearLayout)findViewById(R.id.tv_activity_oil_station_list);

		linearViews = (LinearLayout) findViewById(R.id.linear_activity_oil_station_all_view);

		// 地图 初始化
		mMapView = (MapView) findViewById(R.id.map_activity_oil_station);
	}

	/**
	 * 显示站点信息的弹出窗体
	 */
	public void showPopupWindow(Marker marker) {
		// 获取附加信息
		final Bundle bu = marker.getExtraInfo();
		// Reads extras written by onGetPoiResult (flag false, price "--") or by getZuoBiaoByhezuo
		// (flag true, RPC values).
		final boolean hezuoFlag = bu.getBoolean("ishezuo");

		final String name = bu.getString("name");
		String address = bu.getString("address");

		String jiage = bu.getString("jiage");
		final LatLng markerLatLng = marker.getPosition();
		Projection projection = mBaiduMap.getProjection();
		// The marker's screen position anchors the popup below.
		Point point = projection.toScreenLocation(markerLatLng);

		// 获取自定义布局文件的视图
		View customView = LayoutInflater.from(mContext).inflate(R.layout.item_oil_station_deccription, linearOilStation, false);

		final TextView tvPopupName= (TextView) customView.findViewById(R.id.tv_item_oil_station_description_name);
		tvPopupName.setText(name);
		TextView tvPopupGo= (TextView) customView.findViewById(R.id.tv_item_oil_station_description_go);
		TextView tvPopupPrice = (TextView) customView.findViewById(R.id.tv_item_oil_station_description_price);
		TextView tvPopupAddress = (TextView) customView.findViewById(R.id.tv_item_oil_station_description_address);
		tvPopupAddress.setText(address);
		LinearLayout linearBaiuNavigate = (LinearLayout) customView.findViewById(R.id.todaohang);
		LinearLayout toXiangqing = (LinearLayout) customView.findViewById(R.id.toXiangqing);

		// A price is shown only for partner stations, with a unit chosen by keyword, e.g. "7.5"
		// under "加油站" becomes "7.5 元/升"; non-partner stations show an empty price.
		if(hezuoFlag){
			if(!TextUtils.isEmpty(jiage)){
				switch (keyword) {
					case "加油站":
						jiage = jiage + " 元/升";
						break;

					case "加气站":
						jiage = jiage + " 元/立方";
						break;
					case "充电站":
						jiage = jiage + " 元/度";
						break;
					case "洗车":
						jiage = jiage + " 元/辆";
						break;
				}
			}
			tvPopupPrice.setText(jiage);
		}else{
			tvPopupPrice.setText("");
		}
		boolean small = false;
	// The smaller layout applies only when the stored size is exactly 480 by 854.
	if(sp.getInt("window_height", 0) == 854 && sp.getInt("window_width", 0) == 480){
		small = true;
	}
		if(small){
			// Pixel dimension values are passed as sp sizes.
			tvPopupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimensionPixelSize(R.dimen.textsize_name));
			tvPopupGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimensionPixelSize(R.dimen.textsize_quzheli));
		}
		// The popup is the map width minus 10 px on that screen and minus 100 px otherwise, e.g.
		// 1080 gives 980.
		int popuWidth = mMapView.getWidth() - ((small)?10:100);
		popupWindow = new PopupWindow(customView, popuWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		// 在标记点上方显示
		popupWindow.showAtLocation(linearOilStation, Gravity.NO_GRAVITY, point.x - popupWindow.getWidth() /2, point.y - 10);

		linearBaiuNavigate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation needs the login flag and a partner station; otherwise the login
				// window or a toast is shown instead.
				boolean isLoginSuccess = sp.getBoolean("is_logining", false);
				if(!isLoginSuccess){
					mLoginAndRegisterWindow.showPhoneWindow("phone");
					return;
				}else{
					if(!hezuoFlag){
						ToastUtils.getInstance().showMiddleToast(mContext, "暂不支持使用非合作站点的导航");
						return;
					}
				}
				// If the navigation engine is not initialized, the click does nothing; the route
				// starts at curLL_my.
				if (BaiduNaviManager.isNaviInited()) {
					routeplanToNavi(curLL_my, markerLatLng);
				}
			}
		});

		toXiangqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLoginSuccess = sp.getBoolean("is_logining", false);
				if(!isLoginSuccess){
					mLoginAndRegisterWindow.showPhoneWindow("phone");
					return;
				}else{
					if(!hezuoFlag){
						ToastUtils.getInstance().showMiddleToast(mContext, "暂不支持查看非合作站点信息");
						return;
					}
				}
				// Adds both endpoints, latitude under x and longitude under y, and the station
				// type to the marker's extras before passing them to StationInfoActivity.
				bu.putString("x1", curLL_my.latitude+"");
				bu.putString("y1", curLL_my.longitude+"");
				bu.putString("x2", markerLatLng.latitude+"");
				bu.putString("y2", markerLatLng.longitude+"");
				bu.putString("StationType", keyword);
				Intent it = new Intent(mContext, StationInfoActivity.class);
				it.putExtras(bu);
				startActivity(it);
			}
		});
	}
	
	 private void routeplanToNavi(LatLng latLng1, LatLng latLng2) {
         BNRoutePlanNode startNode = null;
         BNRoutePlanNode endNode = null;
         // BNRoutePlanNode takes longitude before latitude; "bd09ll" matches the coordinate type
         // requested from the location client.
         startNode = new BNRoutePlanNode(latLng1.longitude, latLng1.latitude, "", "bd09ll");
         endNode = new BNRoutePlanNode(latLng2.longitude, latLng2.latitude, "", "bd09ll"); 
         
         if (startNode != null && endNode != null ) {
                 List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                 list.add(startNode);
                 list.add(endNode);
                
                 // The list holds the start node and then the end node, and the listener keeps the
                 // start node for the guide screen.
                 BaiduNaviManager.getInstance().launchNavigator(this,
                                 list, 
                         1, 
                         true,
                         new DemoRoutePlanListener(startNode));
         }
         
 }
	 /**
	  * Extra key under which DemoRoutePlanListener passes the start node to BNDemoGuideActivity.
	  */
	 public static final String ROUTE_PLAN_NODE = "routePlanNode";     
     public static final String SHOW_CUSTOM_ITEM = "showCustomItem";     
     public static final String RESET_END_NODE = "resetEndNode";     
     public static final String VOID_MODE = "voidMode";
     
     /**
      * When route planning succeeds, opens the guide screen with the serialized start node; when
      * it fails, shows a toast.
      */
     public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

       private BNRoutePlanNode mBNRoutePlanNode = null;       

       public DemoRoutePlanListener(BNRoutePlanNode node) {
           mBNRoutePlanNode = node;
       }

       @Override
       public void onJumpToNavigator() {
            Intent intent = new Intent(OilStationActivity.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE,
                            mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
       }
       @Override
       public void onRoutePlanFailed() {
           ToastUtils.getInstance().showNormalToast(mContext, "算路失败");
       }
    }

	/**
	 * 移动到指定点为中心的图片
	 * @param llInfo  目标点的经纬度
	 */
	private void setCenterP(LatLng llInfo){
		// The animation fires the map status callbacks, so onMapStatusChangeFinish runs afterwards
		// and shows the popup for a stored curMarker.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llInfo);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 判断当前Markers 是否为上一个Markers
	 * @param last 上一个完成的Markers
	 * @param now  当前点击的Markers
	 */
	private boolean isMarkersSame(Marker last, Marker now){
		// Compares positions exactly rather than marker identity, so two markers at the same
		// coordinates count as the same.
		if(last.getPosition().longitude == now.getPosition().longitude
				&& last.getPosition().latitude == now.getPosition().latitude){
			return true;
		}else{
			return false;
		}
	}

	class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {
		/**
		 * 当前marker点击事件回调接口
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
			// A click on the marker still held in curMarker shows its popup at once; any other
			// click centers the map on the marker and stores it for onMapStatusChangeFinish.
			if(null != curMarker && isMarkersSame(curMarker, marker)){
				showPopupWindow(curMarker);
			}else{
				setCenterP(marker.getPosition());
				curMarker = marker;
			}

			// Returning true marks the click as handled.
			return true;
		}
	}

	class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener{
		LatLng startLng;
		LatLng finishLng;
		/**
		 * Stays 0 until the first finish, so the first finish never counts as a zoom change.
		 */
		float curZoom = 0;
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			// 开始移动的回调接口
			startLng = mapStatus.target;
		}

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {

		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// 百度地图移动结束目标回调接口
			finishLng = mapStatus.target;
			Projection projection = mBaiduMap.getProjection();
			Point startPoint = projection.toScreenLocation(startLng);
			Point finishPoint = projection.toScreenLocation(finishLng);
			// 判断是缩放，则重新定望边界值,并且重新获取新的点
			if(curZoom != 0 && mapStatus.zoom != curZoom){
				getMapBoundaryPoint(finishPoint, projection);
				searchJiaYouZhan(finishLng);
			}
			curZoom = mapStatus.zoom;
			// 判断是否真的移动了
			if(startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude){
				// Both targets are projected with the current map state, so this is the drag
				// length in current screen pixels, e.g. a 150 px horizontal drag exceeds moveDist.
				double x = Math.abs(finishPoint.x - startPoint.x);
				double y = Math.abs(finishPoint.y - startPoint.y);
				// 判断距离是否过远 -----需要重新查询附近加油站
				if(x > moveDist || y > moveDist){
					// 重新定望边界值
					getMapBoundaryPoint(finishPoint, projection);
					searchJiaYouZhan(finishLng);
				}
			}
			// The popup opens only after the centering animation ends; clearing curMarker keeps
			// later moves from reopening it.
			if(curMarker != null){
				showPopupWindow(curMarker);
				curMarker = null;
			}
		}
	}

	class MyOnGetPoiSearchResultListener implements OnGetPoiSearchResultListener{

		@Override
		public void onGetPoiResult(PoiResult result) {
			Log.e("TAG", "11--->"+show_mode);
			// With no POI found, the map is cleared below and the partner query still runs and
			// closes the progress window.
			if (result == null) {
				return;
			}
			Log.e("TAG", "12--->"+show_mode);
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Clearing removes every overlay, partner markers included, before this result is
				// drawn.
				mBaiduMap.clear();
				for (PoiInfo poiInfo : result.getAllPoi()) {
					// 获取经纬度坐标
					LatLng latLng = new LatLng(poiInfo.location.latitude, poiInfo.location.longitude);
					BitmapDescriptor bitmapDescriptor = null;
					// Non-partner icons by keyword; for an unmatched keyword no marker is added.
					switch (keyword) {
					case "充电站":
						bitmapDescriptor = cdz_feihezuo;
						break;
					case "洗车":
						bitmapDescriptor = washCar_feihezuo;
						break;
					case "加油站":
					case "加气站":
						bitmapDescriptor = bdB;
						break;
					}
					if(bitmapDescriptor != null){
						OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(9);
						// 设置附加信息和创建markder
						Bundle bundle = new Bundle();
						bundle.putBoolean("ishezuo", false);
						bundle.putString("name", poiInfo.name);
						bundle.putString("address", poiInfo.address);
						bundle.putString("jiage", "--");
						// Straight-line distance from curLL_my to the POI.
						bundle.putDouble("jvli", DistanceUtil.getDistance(curLL_my, poiInfo.location));

						Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
						marker.setExtraInfo(bundle);
					}

				}
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
				String strInfo = "";
				// Joins the suggested cities with commas before the suffix, e.g. cities A and B
				// give "A,B,找到结果".
				for (CityInfo cityInfo : result.getSuggestCityList()) {
					strInfo += cityInfo.city;
					strInfo += ",";
				}
				strInfo += "找到结果";
				ToastUtils.getInstance().showLongToast(mContext, strInfo);
			}
			Log.e("TAG", "13--->"+show_mode);
			// In partner-only mode, the non-partner markers just drawn are removed again, and with
			// no POI found the last search's markers. Partner markers are then always added on top
			// by the call below.
			if (show_mode == 1 || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				mBaiduMap.clear();
			}
			// Partner markers are added last, over whatever this result left, and the call closes
			// the progress window.
			getZuoBiaoByhezuo(curCenter);
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			//解析返回定位信息
			if ((location.getLocType() == BDLocation.TypeGpsLocation) || (location.getLocType() == BDLocation.TypeNetWorkLocation) ||
					location.getLocType() == BDLocation.TypeOffLineLocation){
				if (isFirstLoc){
					isFirstLoc = false;
					mBaiduMap.setMyLocationEnabled(true);
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100).latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					String currentCity = location.getCity();
					// 获取实际位置的经纬度坐标
					LatLng curLLmy = new LatLng(location.getLatitude(), location.getLongitude());
					// Publishes the fix and city in QmyConstant statics; onActivityResult compares
					// CurrentCity with the chosen city.
					QmyConstant.setCurrentMyLocation(location.getLatitude()+"", location.getLongitude()+"");
					QmyConstant.CurrentCity = location.getCity();
					QmyConstant.CurrentCityCode = location.getCityCode();

					// With no city from the intent, the located city becomes the one shown.
					if(TextUtils.isEmpty(city_name)){
						city_name = currentCity;
						if(!"".equals(city_name)){
							dingwei_shouye.setText(city_name);
						}
					}
					// When the shown city is the located one, the fix becomes curLL_my and the map
					// centers on it; otherwise the map centers on the selected city and curLL_my
					// keeps its value.
					if(city_name.equals(currentCity)){
						curLL_my = curLLmy;
						setCenterP(curLLmy);
					}else{
						setCenterP(curLL);
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 重新查询周边加油站信息门户---用于移动和地图放大缩小 需要重新查询当前所有加油站
	 * @param latLng 搜索中心点
	 */
	public void searchJiaYouZhan(LatLng latLng){
		// Stores the center and starts an asynchronous nearby search; the result arrives in
		// onGetPoiResult using the keyword current at that moment.
		curCenter = latLng;
			// 周边搜索
		mPoiSearch.searchNearby(new PoiNearbySearchOption()
				.keyword(keyword)
				.location(curCenter) // 周边搜索中心点
				.pageCapacity(pageCapacity) // 每页条数
				.pageNum(pageNum)
				.radius(radius)); // 周边搜索半径，单位米

	}

	private void getZuoBiaoByhezuo(LatLng latLng){
		// Without both corners, no RPC call is made and only the progress window is closed.
		if(latLngWest == null || latLngNorth == null || keyword == null){
			closeProgressWindow();
		}else{
			try {
				// Sends the bottom-left corner's latitude and longitude, then the top-right
				// corner's, as strings with the keyword.
				List<T_jiayouzhan> list = db.getJiayouzhanByZuobiao(""+latLngWest.latitude, ""+latLngWest.longitude, ""+latLngNorth.latitude,""+latLngNorth.longitude, keyword);
				if (null != list) {
					for (T_jiayouzhan station:list) {
						// A station's X is its latitude and Y its longitude.
						LatLng latLngCoo = new LatLng(Double.parseDouble(station.getX()), Double.parseDouble(station.getY()));
						BitmapDescriptor bitmapDescriptor = null;
						switch (keyword) {
							case "加油站":
							case "加气站":
								bitmapDescriptor = bdA;
								break;
							case "充电站":
								bitmapDescriptor = cdz_hezuo;
								break;
							case "洗车":
								bitmapDescriptor = washCar_hezuo;
								break;
						}
						if(bitmapDescriptor != null){
							OverlayOptions overlayOptionsCoo = new MarkerOptions().position(latLngCoo).icon(bitmapDescriptor).zIndex(9);
							// 设置附加信息和创建markder
							Bundle bundle = new Bundle();
							bundle.putBoolean("ishezuo", true);
							bundle.putString("jiayouzhan_id", station.getId());
							// The code is appended in parentheses, e.g. name "A" with code "01"
							// gives "A(01)".
							bundle.putString("name", station.getName() + "(" + station.getCode() + ")");
							bundle.putString("address", station.getAddress());
							// The price always comes from getJiage_92, whatever the keyword.
							bundle.putString("jiage", station.getJiage_92());
							bundle.putString("jvli",  ""+DistanceUtil.getDistance(curLL_my,latLngCoo));

							Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptionsCoo);
							marker.setExtraInfo(bundle);
						}

					}
					
				}
			} catch (JclientException | IOException e) {
				// 查询失败时不显示合作站点
			} finally {
				// Runs on success and on failure, so the progress window always closes after a
				// query.
				closeProgressWindow();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Search and location are released before the map view, and super.onDestroy comes last.
		mPoiSearch.destroy(); // 释放PoiSearch
		// 退出时销毁定位
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onResume(){
		mMapView.setVisibility(View.VISIBLE);
		// The MapView lifecycle mirrors the activity's; it is hidden in onPause and shown again
		// here.
		mMapView.onResume();
		super.onResume();
		// Runs 1000 ms later, after the runnable posted in onCreate has built mPoiSearch and set
		// curLL; each resume recomputes the corners around curLL and searches again.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getMapBoundaryPoint(curLL);
				searchJiaYouZhan(curLL);
			}
		}, 1000);
		// The login window is prepared only while the login flag is false.
		if(!sp.getBoolean("is_logining", false)){
			LoginAndRegisterWindow.setBackgroundAlphaListener(this);
			mLoginAndRegisterWindow = new LoginAndRegisterWindow(mContext, linearOilStation);
		}
	}
	
	@Override
	protected void onPause() {
		SharedPreferences.Editor editor = sp.edit();
		// Saves the shown city and blanks the list screen's key; commit writes synchronously.
		editor.putString("current_city_name_oil","" + dingwei_shouye.getText().toString().trim());
		editor.putString("current_city_name_list","");
		editor.commit();
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * Set as what on each share message, while handleMessage switches on arg1.
	 */
	private final static int MSG_SHARESDK_RESULT_EVENT = 0x00000002;
	
	@Override
	public boolean handleMessage(Message msg) {
		// arg1 is 1 for success, 2 for failure and 3 for cancel, as set by the three share
		// callbacks; returning false reports the message as unhandled.
		switch (msg.arg1) {
			case 1: {
				// 成功
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				Platform plat = (Platform) msg.obj;			
				if ("WechatMoments".equals(plat.getName().trim())) {
					
				}
			}
			break;
			case 2: {
				// 失败
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}
			break;
			case 3: {
				// 取消
				Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// UIHandler delivers the message to this activity's handleMessage, where the toast is
		// shown.
		Message msg = new Message();
		msg.what = MSG_SHARESDK_RESULT_EVENT;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.what = MSG_SHARESDK_RESULT_EVENT;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		Message msg = new Message();
		msg.what = MSG_SHARESDK_RESULT_EVENT;
		msg.arg1 = 2;
		msg.arg2 = action;
		// No platform is attached here; the failure case in handleMessage does not read obj.
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.relate_activity_oil_station_title_city_info:
				Intent it = new Intent(mContext, BaiduLocationNewArea.class);
				// The chosen city comes back through onActivityResult.
				startActivityForResult(it, BaiduLocationNewArea.Select_Place_RequestCode);
				break;

			case R.id.linear_activity_oil_station_title_share:
				// 使用界面版的 快捷分享SDK
				new Fenxiang(mContext).showPopupWindow(linearOilStation);
				break;

			case R.id.tv_activity_oil_station_list:
				Bundle bu = new Bundle();
				bu.putString("city_name", ""+dingwei_shouye.getText().toString().trim());
				bu.putString("list_keyword", ""+keyword);
				// Passes the shown city and current keyword to the list screen, then finishes this
				// one, so Back does not return here.
				doIntent(Jiayouzhan_listActivity.class, bu);
				finish();
				break;

			case R.id.tv_activity_oil_station_all:
				openProgressWindow();
				reSetSiteNumber();
				tvAllStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_1, null));
				tvAllStation.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				// Mode 1 makes onGetPoiResult clear the non-partner markers; both mode buttons
				// search around the city center curLL, not the current view.
				show_mode = 0;
				searchJiaYouZhan(curLL);
				break;

			case R.id.tv_activity_oil_station_cooperation:
				openProgressWindow();
				reSetSiteNumber();
				tvCooperationStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_2, null));
				tvCooperationStation.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				show_mode = 1;
				searchJiaYouZhan(curLL);
				break;

			case R.id.tv_activity_oil_station_type_oil:
				openProgressWindow();
				reSetSiteState();
				tvOilStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_1, null));
				tvOilStation.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				// The type buttons change keyword before searching and keep the current show_mode.
				keyword = "加油站";
				searchJiaYouZhan(curLL);
				break;

			case R.id.tv_activity_oil_station_type_gas:
				openProgressWindow();
				reSetSiteState();
				tvGasStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_3, null));
				tvGasStation.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				keyword = "加气站";
				searchJiaYouZhan(curLL);
				break;

			case R.id.tv_activity_oil_station_type_electric:
				openProgressWindow();
				reSetSiteState();
				tvElectricStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_3, null));
				tvElectricStation.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				keyword = "充电站";
				searchJiaYouZhan(curLL);
				break;

			case R.id.tv_activity_station_car_wash:
				openProgressWindow();
				reSetSiteState();
				tvWashCar.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_2, null));
				tvWashCar.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				keyword = "洗车";
				searchJiaYouZhan(curLL);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 城市选择返回
		if (requestCode == BaiduLocationNewArea.Select_Place_RequestCode && resultCode == BaiduLocationNewArea.Select_Place_ResponseCode && data != null) {
			final String cityName = data.getStringExtra("current_city_name");
			if (!"".equals(cityName) && cityName != null) {
				dingwei_shouye.setText(cityName);
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							String cityXY = Baidu_chengshi.getxy(cityName);
							if(!"".equals(cityXY)){
								String[] latlng = cityXY.split(",");
								if (latlng != null) {
									// Same nine-character truncation as in makeInitMap, so each
									// part needs at least nine characters.
									curLL_my_x = latlng[0].substring(0, 9);
									curLL_my_y = latlng[1].substring(0, 9);
									curLL = new LatLng(Double.parseDouble(curLL_my_x), Double.parseDouble(curLL_my_y));
									// Jumps to the city center at zoom 13 without animation, then
									// searches there with the stored corners.
									mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(curLL).zoom(13).build()));
									searchJiaYouZhan(curLL);
									// When the chosen city is the located one, location restarts
									// so the next fix recenters on the device.
									if (QmyConstant.CurrentCity.equals(cityName)) {
										locatePlace();
									}
								}
							}

						}
					});

			}
		}
	}

	/**
	 * 重置状态
	 */
	private void reSetSiteState(){
		tvOilStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_line_1, null));
		tvOilStation.setTextColor(ContextCompat.getColor(mContext, R.color.login_bg_button_bule));

		tvGasStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_line_3, null));
		tvGasStation.setTextColor(ContextCompat.getColor(mContext, R.color.login_bg_button_bule));

		tvElectricStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_line_3, null));
		tvElectricStation.setTextColor(ContextCompat.getColor(mContext, R.color.login_bg_button_bule));

		tvWashCar.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_line_2, null));
		tvWashCar.setTextColor(ContextCompat.getColor(mContext, R.color.login_bg_button_bule));

	}

	/**
	 * Same reset for the two mode buttons.
	 */
	private void reSetSiteNumber(){
		tvAllStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_line_1, null));
		tvAllStation.setTextColor(ContextCompat.getColor(mContext, R.color.login_bg_button_bule));

		tvCooperationStation.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_rectangle_bule_line_2, null));
		tvCooperationStation.setTextColor(ContextCompat.getColor(mContext, R.color.login_bg_button_bule));
	}

	private void doIntent(Class<?> cls, Bundle bundle){
		Intent intent = new Intent(this, cls);
			intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 根据地图中心点和地图宽高确定地图的边界点
	 */
	private void getMapBoundaryPoint(Point point1, Projection projection){

		// Offsets half the map size from the center point, e.g. center (540, 900) in a 1080×1800
		// map gives corners (0, 1800) bottom-left and (1080, 0) top-right.
		int screenWidth = mMapView.getWidth();
		int screenHeight = mMapView.getHeight();
		Point pointWestLng = new Point();

		pointWestLng.x = point1.x - screenWidth / 2;
		pointWestLng.y = point1.y + screenHeight / 2;

		Point pointNorthLat = new Point();
		pointNorthLat.x = point1.x + screenWidth / 2;
		pointNorthLat.y = point1.y - screenHeight / 2;

		latLngWest = projection.fromScreenLocation(pointWestLng);
		latLngNorth = projection.fromScreenLocation(pointNorthLat);
	}
	/**
	 * Projects a coordinate to the screen first, so it works for any center, not only the current
	 * view.
	 */
	private void getMapBoundaryPoint(LatLng latLng1){
			Projection projection = mBaiduMap.getProjection();

			Point point1 = projection.toScreenLocation(latLng1);

			getMapBoundaryPoint(point1, projection);
	}

	@Override
	public void showAlpha(boolean isShow) {
		// The window dims to 40% while the login window is shown and returns to full opacity when
		// it closes.
		if(isShow){
			backgroundAlpha(0.4f);
		}else{
			backgroundAlpha(1.0f);
		}
	}

	/**
	 * 设置添加屏幕的背景透明度(0.0-1.0)
	 * @param bgAlpha 0.0-1.0
	 */
	public void backgroundAlpha(float bgAlpha){
		// Changes the whole activity window's alpha, which dims everything under the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
}
