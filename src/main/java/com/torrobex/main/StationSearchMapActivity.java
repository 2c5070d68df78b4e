/*
 * Shows partner fuel stations on a Baidu map for a chosen city, with the user's position as the
 * reference point. Startup centres the map on a stored or default position and starts a location
 * client. Its first usable result, a fix or a failed one, sets curLL and runs the station query;
 * on a fix, the query runs only when a city code is set. The query calls the JSON-RPC proxy,
 * clears the map and adds one marker per station, with id, name, address and distance stored in
 * the marker's extra Bundle. Tapping a marker pans to it, and a popup for it opens when that pan
 * finishes. A two-level province/city popup list changes the city; it shares mData_db and mark
 * with AddressAdapter.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.common.ActivityManager;
import com.common.Constant;
import com.common.MyUtil;
import com.common.baiduarea.Baidu_chengshi;
import com.common.baidumap.BaiduLocUtils;
import com.common.db.DataBaseDao;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.JiayouZhanI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 搜索页面
 */
public class StationSearchMapActivity extends Activity implements OnClickListener{
	
	private TextView tvArea;//加油站所在城市
	private TextView tvSearch;//搜索
	
	/**
	 * Used both as the parent for inflating popup layouts and as the anchor view both popups are
	 * shown against.
	 */
	private LinearLayout linearRootView;//需要popupwindow的跟布局
	private LinearLayout linearProgressBar;//进度条
	
	//跳转到最近搜索界面
	private LinearLayout linearToRecent;
	
	//跳转到模糊搜索界面
	private LinearLayout linearToQuery;
	private EditText etNameAndCode;//输入的名称
	
	/**
	 * Set to null in onDestroy, which makes any later location callback return at its first check.
	 */
	MapView mMapView;
	private BaiduMap mBaiduMap = null;
	ProgressDialog mProgressDialog = null; 
	
	/**
	 * Local area database: supplies province and city rows for the picker and looks up a city code
	 * by the displayed area name.
	 */
	private DataBaseDao db_sqlite = null;
	/**
	 * Rows currently listed by adapter_db; selectAddress points it at shengList or shiList, and
	 * the adapter picks which keys to read by mark.
	 */
	private List<Map<String, String>> mData_db = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> shengList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> shiList = new ArrayList<Map<String, String>>();
	private AddressAdapter adapter_db = new AddressAdapter();
	
	/**
	 * Read by AddressAdapter.getView: 1 reads "name" and "province_code", 2 reads "city_name" and
	 * "city_code", 3 reads "dis_name".
	 */
	private int mark = 0;//mark  1为省界面；2是市界面；3是县区界面
	private String sheng_code="";
	private String str_sheng="";
	/**
	 * City code sent to the station query; it comes from intent extras, the current city, the
	 * picker, or a database lookup on a failed first fix.
	 */
	private String shi_code="";
	private String str_shi="";
	
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by the first callback that passes the null and network checks, whether it is a fix
	 * or a failure; after that, fixes only update the location layer.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Null until that first callback; it is the origin for marker distances and the x1/y1 passed
	 * to the details screen.
	 */
	private LatLng curLL=null;//当前位置坐标
	
	/**
	 * Screen pixels: when one gesture moves the centre more than this on either axis, startLng is
	 * reset to the finish point.
	 */
	private double moveDist=500;//手势滑动距离
	/**
	 * Set by a marker tap and consumed, then cleared, when the following pan finishes.
	 */
	private Marker curMarker =null;//点击产生窗体的标志
	LocationClient mLocClient;
	
	
	private Context mContext=null;
	String url = "http://service.example:9900/jiayouzhan_web//jiayouzhan.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Proxy for the station service, built when the activity object is constructed;
	 * getJiayouzhanByTiaojian is its only caller here.
	 */
	JiayouZhanI db = (JiayouZhanI) factory.createObject(JiayouZhanI.class, url);
	
	/**
	 * Kept as strings and parsed with Double.parseDouble; x is used as latitude and y as
	 * longitude.
	 */
	private String  curLL_my_x="", curLL_my_y="";//我的当前精准位置
	
	//自定义覆盖物
	 BitmapDescriptor bdA = BitmapDescriptorFactory
			  .fromResource(R.drawable.hezuo_tubiao);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_station_map);
		ActivityManager.addActivitys(this);
		mContext=this;
		
		// Order matters: initMap parses the position from initData, and the location client
		// started in initBaiduMap calls back into shi_code, tvArea and db_sqlite, which initView
		// sets; initEvent needs the views found by initView.
		initData();
		initView();
		initBaiduMap();
		initEvent();
	}

	private void initData(){
		// With no stored location, the station list's default position is used.
		curLL_my_x=QmyConstant.getMyLocationOrDefault()[0];
		curLL_my_y=QmyConstant.getMyLocationOrDefault()[1];
	}
	
	/**
	 * 初始化百度地图
	 */
	private void initBaiduMap() {
		mMapView = (MapView) findViewById(R.id.bmv_activity_station_map_bmapView);
		mBaiduMap=mMapView.getMap();

		// A stored value that is not numeric makes parseDouble throw here, before the map is set
		// up.
		LatLng cenpt = new LatLng(Double.parseDouble(curLL_my_x), Double.parseDouble(curLL_my_y));
		// Zoom 13 is kept when markers are centred later, because setCenterP changes only the
		// target.
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(13).build();
		 //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

	//定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		
		option.setLocationMode(LocationMode.Hight_Accuracy);//高精度定位
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
		int span=1000;
		// 1000 ms between fixes, so the listener runs about every second; only the first result
		// starts a search.
		option.setScanSpan(span);//定时定位
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		
		option.setOpenGps(true);//打开gps
		option.setLocationNotify(true);//开启定位结果通知
		option.setIsNeedLocationDescribe(true);//返回的定位结果包含手机机位置语义化信息
		option.setIsNeedLocationPoiList(true);//返回的定位结果包含POI信息
		option.setIgnoreKillProcess(false);//定位SDK内部是一个SERVICE，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);//收集cache里的gps信息，在上报后会进行清除，默认上报
		option.setEnableSimulateGps(false);//过滤gps模拟结果，默认需要		
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// Returning true consumes the tap. The popup is placed from the marker's screen point, so
		// it is opened in onMapStatusChangeFinish after the pan rather than here.
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				setCenterP(marker.getPosition());
				curMarker = marker;
				return true;
			}
		});
		
		// startLng, finishLng and curZoom live in this listener object and persist across
		// gestures.
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			LatLng startLng;
			LatLng finishLng;
			float curZoom = 0;

			public void onMapStatusChangeStart(MapStatus mapstate) {
				startLng = mapstate.target;
			}

			public void onMapStatusChangeStart(MapStatus mapstate, int reason) {

			}

			public void onMapStatusChange(MapStatus mapstate) {

			}

			public void onMapStatusChangeFinish(MapStatus mapstate) {
				finishLng = mapstate.target;

				// curZoom is 0 only before the first finished change, so the first change never
				// dismisses; after that, any zoom difference closes the marker popup.
				if (popupWindow != null && curZoom != 0
						&& (mapstate.zoom != curZoom)) {
					popupWindow.dismiss();
				}

				curZoom = mapstate.zoom;

				// Only a change of centre continues. Tapping a marker that is already centred
				// leaves the target equal, so no popup opens for it until the map next moves.
				if (startLng.latitude != finishLng.latitude
						|| startLng.longitude != finishLng.longitude) {

					Projection projection = mBaiduMap.getProjection();
					Point startPoint = projection.toScreenLocation(startLng);
					Point finishPoint = projection.toScreenLocation(finishLng);

					// Pixel offsets between the two centres; for example, a 600 px horizontal move
					// exceeds moveDist (500) and resets startLng.
					double x = Math.abs(finishPoint.x - startPoint.x);
					double y = Math.abs(finishPoint.y - startPoint.y);
					// 地图移动距离超过moveDist像素后，更新起点
					if (x > moveDist || y > moveDist) {
						startLng = finishLng;
					}

					// Shows the pending marker once and clears it, so later pans do not reopen the
					// popup.
					if (curMarker != null) {
						showPopupWindow(curMarker);
						curMarker = null;
					}

				}

			}
		});
	}
	
	
	private void initEvent() {
		tvArea.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		linearToRecent.setOnClickListener(this);
		linearToQuery.setOnClickListener(this);
	}

	private void initView() {
		etNameAndCode=(EditText) findViewById(R.id.et_activity_station_map_nameandcode);
		tvArea=(TextView) findViewById(R.id.tv_activity_station_map_area);
		linearRootView=(LinearLayout) findViewById(R.id.linear_activity_station_map_rootview);
		tvSearch=(TextView) findViewById(R.id.tv_activity_station_map_search);
		
		linearToQuery=(LinearLayout) findViewById(R.id.linear_activity_station_map_toquery);
		linearToRecent=(LinearLayout) findViewById(R.id.linear_activity_station_map_torecent);
		linearProgressBar=(LinearLayout) findViewById(R.id.linear_activity_station_map_progressbar);
		
		db_sqlite=new DataBaseDao(mContext);
		// Extras come from the fuzzy-search screen, which gets shi_code, str_shi and nameAndCode
		// from onClick here; a missing key yields null.
		if (getIntent().getExtras() != null) {
			shi_code=getIntent().getExtras().getString("shi_code");
			str_shi=getIntent().getExtras().getString("str_shi");
			etNameAndCode.setText(getIntent().getExtras().getString("nameAndCode"));
			tvArea.setText(str_shi);
		}else{
			// Without extras, the current city's name and Baidu code from QmyConstant seed the
			// search.
			String city_name = QmyConstant.CurrentCity;
			String city_code = QmyConstant.CurrentCityBaiDuCode;
			shi_code=city_code;
			str_shi=city_name;
			tvArea.setText(city_name);
		}
	}
	
	/**
	 * Only the marker popup is kept here; selectAddress declares its own local PopupWindow with
	 * the same name.
	 */
	private static PopupWindow popupWindow = null;
	private static View view = null;

	/**
	 * 创建弹出框
	 */
	public void showPopupWindow(Marker marker) {
		// The Bundle attached in getJiayouzhanByTiaojian, holding jiayouzhan_id, name, address and
		// jvli.
		final Bundle bu = marker.getExtraInfo();

		String name = bu.getString("name");
		String address = bu.getString("address");
		LatLng ll = marker.getPosition();
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);

		// Inflated against linearRootView for layout params only; attachToRoot is false because
		// PopupWindow hosts the view.
		view = LayoutInflater.from(mContext).inflate(R.layout.xiangqing_item_sousuo, linearRootView, false);// 自定义的布局
		TextView name1 = (TextView) view.findViewById(R.id.tv_edit_grxx_content_name);
		TextView address_text = (TextView) view.findViewById(R.id.address);
		LinearLayout xuanze = (LinearLayout) view.findViewById(R.id.xuanze);
		
		name1.setText(name);
		address_text.setText(address);

		// Tapping the name opens StationInfoActivity with the station fields plus both coordinate
		// pairs.
		name1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This is the marker's own extra-info Bundle, not a copy. The x1/y1/x2/y2 and
				// "sousuo" keys stay on the marker after the click. x1/y1 come from curLL, the
				// user's position.
				Bundle buxiangqing = bu;
				buxiangqing.putString("x1",curLL.latitude +"");
				buxiangqing.putString("y1", curLL.longitude +"");
				buxiangqing.putString("x2", marker.getPosition().latitude +"");
				buxiangqing.putString("y2", marker.getPosition().longitude +"");
				buxiangqing.putString("sousuo","true");
				Intent it = new Intent();
				it.setClass(getApplicationContext(), StationInfoActivity.class);
				it.putExtras(buxiangqing);
				startActivity(it);
			}
		});
		
		xuanze.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The choice is passed back through static fields on Constant, not through
				// setResult, and then the screen closes.
				Constant.curJiayouzhan_id= bu.getString("jiayouzhan_id");
				Constant.curJiayouzhan_name=bu.getString("name") ;
				Constant.isXuanZe="选择";
				finish();
			}
		});
		// 控制宽度不宽出地图
		int popuWidth = mMapView.getWidth() - 100;
		popupWindow = new PopupWindow(view, popuWidth,LayoutParams.WRAP_CONTENT);// 创建PopupWindow对象
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not focusable, so the map keeps receiving touches while the popup is open.
		popupWindow.setFocusable(false);
		
		popupWindow.setOutsideTouchable(true);
		
		// Centres the popup on the marker and puts its top 180 px below it: a point (540,900) and
		// width 980 give x=50, y=1080.
		popupWindow.showAtLocation(linearRootView, Gravity.NO_GRAVITY,p.x-popupWindow.getWidth()/2, p.y+180);// 需要指定Gravity，默认情况是center.
	}
	
	/**
	 * Animates only the centre; zoom stays as it is.
	 */
	private void setCenterP(LatLng llInfo){
	        MapStatusUpdate u = MapStatusUpdateFactory
	        .newLatLng(llInfo);
	        mBaiduMap.animateMapStatus(u);
	 }

	@Override
	protected void onPause() {
		super.onPause();
		 mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		
		// 退出时销毁定位
        mLocClient.stop();
        
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		
		super.onDestroy();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 根据条件 模糊 查询加油站数据
	 */
	private void getJiayouzhanByTiaojian(){
		linearProgressBar.setVisibility(View.VISIBLE);
		final List<T_jiayouzhan> list=new ArrayList<T_jiayouzhan>();
		try {
			
			// Filters by the city code and the typed text; the third argument is sent as a literal
			// string.
			list.addAll( db.getJiayouzhanByWhere(shi_code,etNameAndCode.getText().toString(),"(1,2,3)"));

			// Removes every overlay first, so old markers disappear even when the new result is
			// empty.
			mBaiduMap.clear();
			for(int i=0; i<list.size(); i++){
				//定义 加油站 标志 覆盖物
				LatLng llA = new LatLng(Double.parseDouble(list.get(i).getX()),
						Double.parseDouble(list.get(i).getY()));
				
				OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
						.zIndex(9);
				Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
				
				//计算 当前位置与各个加油站的 距离 
				double jvli=DistanceUtil.getDistance(curLL, llA);
				
				Bundle bu=new Bundle();
				bu.putString("jiayouzhan_id", list.get(i).getId());
				bu.putString("name", list.get(i).getName());
				bu.putString("address", list.get(i).getAddress());
				bu.putString("jvli", jvli+"");
				mMarkerA.setExtraInfo(bu);
			}
			
			if(list.size()<1){
				Toast.makeText(getApplicationContext(), "没搜索到合作加油站！", Toast.LENGTH_SHORT).show();
			}
			
			// getxy returns "lat,lng" text. Each part is cut to its first 9 characters, so
			// "39.9151234567" becomes 39.915123. Each part must be at least 9 characters long.
			String cityXY=Baidu_chengshi.getxy(str_shi);//得到百度经纬度
			// When no city name is set, the current city's name is looked up instead.
			if(TextUtils.isEmpty(str_shi)){
				cityXY=Baidu_chengshi.getxy(QmyConstant.CurrentCity);
			}
			if(cityXY!=null&&!"".equals(cityXY)){
				String [] latlng=cityXY.split(",");
				setCenterP(new LatLng(Double.parseDouble(latlng[0].substring(0, 9)), Double.parseDouble(latlng[1].substring(0, 9))));
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					linearProgressBar.setVisibility(View.GONE);
				}
			});
		} catch (JclientException | IOException e) {
			linearProgressBar.setVisibility(View.GONE);
			// IOException sends message 1 (network toast) and JclientException sends 2 (server
			// database toast).
			mHandler.sendEmptyMessage(e instanceof IOException ? 1 : 2);
		} 
	}
	
	/**
	 * 定位结果监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Runs for every periodic result, but after the first usable one it only updates the
		 * location layer.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null){
				return;
			}
			
			// This returns before isFirstLoc is cleared, so while offline each callback shows this
			// toast and the first search waits until the network is back.
			if(!MyUtil.checkNet(mContext)){
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_LONG).show();
				return;
			}
			
			
			// A location type rejected by isSuccessfulLocType counts as a failed fix. Only the
			// first such failure falls back to the last stored location (the default with none)
			// and runs the search. Later failures are ignored.
			if(!(BaiduLocUtils.isSuccessfulLocType(location.getLocType()))){
				if (isFirstLoc) {
					isFirstLoc = false;
					Toast.makeText(mContext, "请打开获取位置信息权限", Toast.LENGTH_LONG).show();
					
					curLL_my_x=QmyConstant.getMyLocationOrDefault()[0];
					curLL_my_y=QmyConstant.getMyLocationOrDefault()[1];
					// The fallback also becomes curLL, so marker distances and the details screen
					// have an origin.
					LatLng curLL_my = new LatLng(Double.parseDouble(curLL_my_x), Double.parseDouble(curLL_my_y));
					curLL=new LatLng(Double.parseDouble(curLL_my_x), Double.parseDouble(curLL_my_y));
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(curLL_my);
				    mBaiduMap.animateMapStatus(u);

					// An empty or "0" code is replaced by looking up the area name currently
					// shown.
					if (TextUtils.isEmpty(shi_code) || "0".equals(shi_code)) {
						shi_code = db_sqlite.queryCityCode(tvArea.getText().toString());
					}
					getJiayouzhanByTiaojian();
				}
				return;
			}
			 
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMyLocationEnabled(true);
			
			if (isFirstLoc) {
				isFirstLoc = false;
				curLL = new LatLng(location.getLatitude(),
						location.getLongitude());
				
			
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(curLL);
				mBaiduMap.animateMapStatus(u);

				//需要跳转过来 根据城市 遍  加油站时 必须
				if(!TextUtils.isEmpty(shi_code)){
					getJiayouzhanByTiaojian();
					
				}
				// Saves this fix in QmyConstant, where initData and the failure path read
				// positions from.
				QmyConstant.setCurrentMyLocation(location.getLatitude()+"", location.getLongitude()+"");
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 mMapView.onResume();
	}
	
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "网络不给力哦！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, "服务器端数据库操作发生错误！", Toast.LENGTH_SHORT).show();
				break;
				case 3:
					Toast.makeText(mContext, "网络不给力哦！", Toast.LENGTH_SHORT).show();
					break;	
			default:
				break;
			}
		}

	};
	
	/**
	 * Level of the area picker: 0 lists provinces and 1 lists cities of sheng_code; reset to 0
	 * whenever the picker closes.
	 */
	private int mark_diqu = 0;
	/**
	 * Which list is shown is decided by mark_diqu; picking a province reopens this method at the
	 * city level.
	 */
	public void selectAddress( String code) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.list_address, linearRootView, false);

		// A full-screen popup; the four margin views around the list each dismiss it when tapped.
		final PopupWindow popupWindow = new PopupWindow(view);
		ListView listview = (ListView) view.findViewById(R.id.address_listview);

		View viewTop = view.findViewById(R.id.view_item_address_top);
		View viewBottom = view
				.findViewById(R.id.view_item_address_bottom);
		View viewLeft = view.findViewById(R.id.view_item_address_left);
		View viewRight = view.findViewById(R.id.view_item_address_right);

		viewTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		viewBottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		viewLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		viewRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});

		// 弹出框铺满全屏
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// 设置点击窗口外边窗口消失
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 居中显示
		popupWindow.showAtLocation(linearRootView, Gravity.CENTER, 0, 0);

		// dismiss() calls this listener straight away, so any level set after dismiss() in an item
		// handler survives the reset.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				//关闭后重置为省界面
				mark = 1;
				mark_diqu=0;

			}
		});

		if (mark_diqu == 0) {// 省界面

				mark = 1;
				
				// Province rows carry "name" and "province_code", which the adapter reads when
				// mark is 1.
				shengList = db_sqlite.findSheng();

				mData_db = shengList;

				// The adapter reads mData_db directly, so it is assigned before the adapter is
				// attached.
				listview.setAdapter(adapter_db);

				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// The row's holder carries the code that getView stored for that position.
						AddressAdapter.ViewHolder_Address holder = (AddressAdapter.ViewHolder_Address) arg1
								.getTag();
						sheng_code = holder.str_sheng_code;
						str_sheng = holder.address.getText().toString();
						popupWindow.dismiss();
						// Must come after dismiss(), whose listener has just reset mark_diqu to 0.
						mark_diqu = 1;
						tvArea.setText(str_sheng);
						selectAddress("city");
					}
				});

		} else if (mark_diqu == 1) {// 市界面
			
				mark = 2;

				shiList = db_sqlite.findShi(sheng_code);

				mData_db = shiList;

				listview.setAdapter(adapter_db);
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						AddressAdapter.ViewHolder_Address holder= (AddressAdapter.ViewHolder_Address) arg1
								.getTag();

						shi_code = holder.str_shi_code;
						str_shi = holder.address.getText().toString();
						popupWindow.dismiss();
						mark_diqu = 0;
						// Appends the city to the province text, giving "province city".
						tvArea.setText(tvArea.getText().toString()+" "+str_shi);
						
						// For these province names, the province code and name are used as the
						// city, overwriting what was just picked.
						if(str_sheng.indexOf("北京")!=-1||str_sheng.indexOf("天津")!=-1||
								str_sheng.indexOf("上海")!=-1||str_sheng.indexOf("重庆")!=-1||
								str_sheng.indexOf("香港")!=-1||str_sheng.indexOf("澳门")!=-1||str_sheng.indexOf("台湾")!=-1){
								//直辖市，直接使用省级当市
								shi_code = sheng_code;
								str_shi = str_sheng;}
						
						// Searches right away for the newly chosen city.
						getJiayouzhanByTiaojian();
					}
				});
		}
		
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//跳转到最近搜索界面
		case R.id.linear_activity_station_map_torecent:
			Intent it =new Intent();
			it.setClass(mContext, Jiayouzhan_Sousuo_zuijinActivity.class);
			startActivity(it);
			// Each navigation closes this screen instead of keeping it on the back stack.
			finish();
			break;
		//跳转到模糊搜索界面
		case R.id.linear_activity_station_map_toquery:
			Bundle bu=new Bundle();
			//传递最后一次 搜索的 shi_code 和 输入框文字
			bu.putString("shi_code", shi_code);
			bu.putString("str_shi", str_shi);
			bu.putString("nameAndCode", etNameAndCode.getText().toString());
			
			Intent intent = new Intent();
			intent.putExtras(bu);
			intent.setClass(mContext, Jiayouzhan_Sousuo_mohuActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_activity_station_map_area:
			//选择所在区域
			mark_diqu = 0;
			selectAddress("province");
			tvArea.setText(str_sheng);
			break;
		case R.id.tv_activity_station_map_search:
			//搜索符合要求的加油站
			if("".equals(shi_code)){
				Toast.makeText(getApplicationContext(), "请选择要搜索的城市", Toast.LENGTH_SHORT).show();
			}else{
				getJiayouzhanByTiaojian();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads mData_db and mark from the activity at draw time; getItem returns the position, not
	 * the row.
	 */
	class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData_db.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewHolder_Address holder = null;
			// Reuses recycled rows; each reuse overwrites the text and the code for the current
			// level.
			if (convertView == null) {
				holder = new ViewHolder_Address();
				convertView = inflater.inflate(R.layout.list_address_item_temp,
						parent, false);
				holder.address = (TextView) convertView
						.findViewById(R.id.tv_address);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Address) convertView.getTag();
			}

			if (mark == 1) { // 省
				holder.address.setText(mData_db.get(position).get("name"));
				// toString() needs every province row to have a "province_code" value.
				holder.str_sheng_code = mData_db.get(position).get(
						"province_code").toString();
			} else if (mark == 2) {// 市
				holder.address.setText(mData_db.get(position).get("city_name"));
				holder.str_shi_code = mData_db.get(position).get("city_code");
			}else if (mark == 3) {// 县区
				holder.address.setText(mData_db.get(position).get("dis_name"));
			}

			return convertView;
		}

		/**
		 * Attached to each row view so the item click handlers can read the code behind a tapped
		 * row.
		 */
		public final class ViewHolder_Address {
			public TextView address;
			public String str_sheng_code,str_shi_code;
		}
	}
}
