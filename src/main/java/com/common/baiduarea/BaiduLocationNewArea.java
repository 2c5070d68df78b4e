/*
 * Lets the user pick a city and returns its name to the calling activity as the result. onCreate
 * sets up the views, the search box and the side letter bar, then starts a Baidu location client.
 * The first usable fix records the current city, loads the city table into txlMap and a copy in
 * txlAll, and posts a message so the list is built through the handler. The list has a header row
 * with the located city and three fixed cities, then one row per city grouped under first-letter
 * headings. Typing filters txlAll into a new txlMap and rebuilds the adapter, and tapping a city
 * calls setIntentResult, which sets the result and finishes.
 */
package com.common.baiduarea;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.common.db.DataBaseDao;
import com.common.db.T_dic_city;
import com.torrobex.constant.BaseActivity;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class BaiduLocationNewArea extends BaseActivity {
	/**
	 * Callers start this screen with the request code, and setIntentResult always replies with the
	 * response code and the extra current_city_name.
	 */
	public static final int Select_Place_RequestCode = 10001;
	public static final int Select_Place_ResponseCode = 10002;
	private EditText etQueryPlace;
	private ListView mListView;
	private LinearLayout ll_lv = null;
	private MP_Keys letterListView; // 自定义的View
	LocationClient mLocClient;
	ProgressDialog mProgressDialog = null;
	private ListViewAdapter adapter = null;
	private DataBaseDao db = null;
	private Context mContext;
	private Handler mHandler;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母
	private TextView overlay;// 对话框首字母textview
	private OverlayThread overlayThread; // 显示首字母对话框

	/**
	 * txlMap is the list currently shown and txlAll keeps every loaded city as the source for each
	 * filter pass; getView reads txlMap by row index, so its keys must run from 0 to size-1 in
	 * display order, as onTextChanged builds them.
	 */
	LinkedHashMap<Integer, T_dic_city> txlMap;
	LinkedHashMap<Integer, T_dic_city> txlAll;
	private String curCity = "";
	private String curCityCode = "";
	/**
	 * Stays true until the first usable fix is handled, so the fixes the client keeps delivering
	 * load the list only once.
	 */
	private boolean isLocation = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.areaselect);
		mContext = this;
		mHandler = new Handler();
		initView();
		setNet();
		initEvent();
		initOverlay();// 设置显示首字母的对话框
		// The client must exist and carry its options before locatePlace registers the listener
		// and starts it.
		initLocationClient();
		locatePlace();
	}

	private void locatePlace() {
		// Closed by the handler's case 1 once the city list has been built.
		showDialog("正在定位当前城市...");
		isLocation = true;
		mLocClient.registerLocationListener(new MyLocationListenner());
		mLocClient.start();
	}

	private void initLocationClient() {
		mLocClient = new LocationClient(this); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 定位模式
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms, so onReceiveLocation keeps firing until onDestroy stops
		// the client.
		int span = 1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);// 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoi里得到
		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
		mLocClient.setLocOption(option);
	}

	private void initEvent() {
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		etQueryPlace.addTextChangedListener(new MyEtQueryPlaceTextWatcher());
	}

	private void initView() {
		etQueryPlace = (EditText) findViewById(R.id.et_activity_area_select_query);
		letterListView = (MP_Keys) findViewById(R.id.shortKeys);
		ll_lv = (LinearLayout) findViewById(R.id.ll_lv);
		mListView = (ListView) findViewById(R.id.listview);
		db = new DataBaseDao(mContext);

		etQueryPlace.setOnKeyListener(new View.OnKeyListener() {
			// 点击搜索完毕后，关闭软键盘
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the key event continue to the EditText's own handling after
				// the keyboard is hidden.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
	}

	public void setNet() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork()
				.penaltyLog().build());
		// Thread violations are only logged, but a leaked SQLite object is logged and then ends
		// the process because of penaltyDeath.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
				.penaltyDeath().build());
	}

	private void setIntentResult(String strName) {
		Intent intent = new Intent();
		intent.putExtra("current_city_name", strName);
		BaiduLocationNewArea.this.setResult(Select_Place_ResponseCode, intent);
		finish();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			// Stops the repeating scan started in locatePlace.
			mLocClient.stop();
		}
	}

	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
		String sortStr;
		if (str == null) {
			sortStr = "#";
		} else if (str.trim().length() == 0) {
			sortStr = "#";
		} else {
			// Only the first character after trimming counts: "beijing" gives "B", "xian" gives
			// "X", and a value starting with a digit or a Chinese character gives "#", as do null
			// and blank input.
			char c = str.trim().substring(0, 1).charAt(0);
			// 正则表达式，判断首字母是否是英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher("" + c).matches()) {
				sortStr = ("" + c).toUpperCase();
			} else {
				sortStr = "#";
			}
		}
		return sortStr;
	}

	// 初始化汉语拼音首字母弹出提示框
	@SuppressLint("InflateParams")
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(mContext).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay window can take neither focus nor touches, so taps on the letter bar and
		// list still reach the activity underneath.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
		// One Runnable is kept so removeCallbacks can cancel a pending hide before posting a new
		// one.
		overlayThread = new OverlayThread();
	}

	private class LetterListViewListener implements MP_Keys.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {

			// Letters with no city in the current, possibly filtered, list are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mListView.setSelection(position + 1); // row 0 is the header
				// sections is filled only at first-occurrence indices, so the slot at that index
				// holds the letter itself.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the earlier hide keeps the overlay visible until 500 ms after the
				// last letter change.
				mHandler.removeCallbacks(overlayThread);
				// 延迟半秒后执行，让overlay为不可见
				mHandler.postDelayed(overlayThread, 500);
			}
		}
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	private class ListViewAdapter extends BaseAdapter implements View.OnClickListener {
		private static final String place1 = "北京市";
		private static final String place2 = "上海市";
		private static final String place3 = "石家庄市";
		private LayoutInflater mInflater;
		private TextView tvLocatedPlace;
		private TextView tvPlace1;
		private TextView tvPlace2;
		private TextView tvPlace3;

		public ListViewAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
			alphaIndexer = new HashMap<String, Integer>();
			// sections has one slot per city but only first-occurrence slots are set; for pinyin
			// "anqing", "anshan", "baoding" this gives alphaIndexer A=0, B=2 and sections[0]="A",
			// sections[2]="B", with sections[1] left null.
			sections = new String[txlMap.size()];
			Iterator<Map.Entry<Integer, T_dic_city>> entryKeyIterator = txlMap.entrySet().iterator();
			int i = 0;
			while (entryKeyIterator.hasNext()) {
				Map.Entry<Integer, T_dic_city> e = entryKeyIterator.next();
				T_dic_city ci = e.getValue();
				// 当前汉语拼音首字母
				String currentStr = getAlpha(ci.getPy());
				// 首字母第一次出现时，记录它在列表中的位置
				if (!alphaIndexer.containsKey(currentStr)) {
					alphaIndexer.put(currentStr, i);
					sections[i] = currentStr;
				}
				i++;
			}
		}

		@Override
		public int getCount() {
			// One extra row for the header at position 0.
			return txlMap.size() + 1;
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
			ListViewHolder viewHolder;
			// The header row is inflated on every call and its text views are kept in fields so
			// onClick can tell them apart by id.
			if (position == 0) {
				convertView = mInflater.inflate(R.layout.listview_1, parent, false);
				tvLocatedPlace = (TextView) convertView.findViewById(R.id.dingwei);
				tvPlace1 = (TextView) convertView.findViewById(R.id.tv_listview1_place1);
				tvPlace2 = (TextView) convertView.findViewById(R.id.tv_listview1_place2);
				tvPlace3 = (TextView) convertView.findViewById(R.id.tv_listview1_place3);

				tvLocatedPlace.setText(curCity);
				tvPlace1.setText(place1);
				tvPlace2.setText(place2);
				tvPlace3.setText(place3);

				tvLocatedPlace.setOnClickListener(this);
				tvPlace1.setOnClickListener(this);
				tvPlace2.setOnClickListener(this);
				tvPlace3.setOnClickListener(this);
			} else {
				viewHolder = new ListViewHolder();
				convertView = mInflater.inflate(R.layout.mp_contact_list_item, parent, false);
				viewHolder.text_item_1 = (TextView) convertView.findViewById(R.id.text_item_1);
				viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);

				// Shifted by one because row 0 is the header.
				T_dic_city ci = txlMap.get(position - 1);
				final String name = ci.getCity_name();
				viewHolder.text_item_1.setText(ci.getCity_name());
				viewHolder.text_item_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setIntentResult(name);
					}
				});

				// 当前汉语拼音首字母
				String currentStr = getAlpha(ci.getPy());
				// 上一个汉语拼音首字母，如果不存在为“ ”
				String previewStr = (position - 1 - 1) >= 0 ? getAlpha(txlMap.get(position - 1 - 1).getPy()) : " ";
				if (previewStr.equals(currentStr)) {
					viewHolder.alpha.setVisibility(View.GONE);
				} else {
					viewHolder.alpha.setVisibility(View.VISIBLE);
					viewHolder.alpha.setText(currentStr);
				}
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			String place = "";
			switch (v.getId()) {
			case R.id.dingwei:
				place = curCity;
				break;
			case R.id.tv_listview1_place1:
				place = place1;
				break;
			case R.id.tv_listview1_place2:
				place = place2;
				break;
			case R.id.tv_listview1_place3:
				place = place3;
				break;
			}
			// An unmatched id or an empty curCity leaves place empty, so nothing is returned and
			// the screen stays open.
			if (!TextUtils.isEmpty(place)) {
				setIntentResult(place);
			}
		}

		class ListViewHolder {
			public TextView text_item_1;
			public TextView alpha;
		}
	}

	class MyEtQueryPlaceTextWatcher implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Iterator<Map.Entry<Integer, T_dic_city>> entryKeyIterator = txlAll.entrySet().iterator();
			int i = 0;
			// A fresh map keyed from 0 in match order keeps keys aligned with the row positions
			// getView uses.
			txlMap = new LinkedHashMap<Integer, T_dic_city>();
			while (entryKeyIterator.hasNext()) {
				Map.Entry<Integer, T_dic_city> e = entryKeyIterator.next();
				T_dic_city ci = e.getValue();
				String city_name = ci.getCity_name();
				String py = ci.getPy();
				// Case-sensitive prefix match on either the pinyin or the city name; "bei" keeps
				// cities whose pinyin starts with "bei", and an empty query matches every city and
				// restores the full list.
				if (py.startsWith(s.toString()) || city_name.startsWith(s.toString())) {
					txlMap.put(i, ci);
					i++;
				}
			}
			// A new adapter recomputes alphaIndexer and sections for the filtered list, so the
			// letter bar jumps within the filtered rows.
			adapter = new ListViewAdapter(mContext);
			mListView.setAdapter(adapter);
		}

		public void afterTextChanged(Editable s) {
		}
	}

	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Before the list has loaded, any other fix type resets isLocation so a later good fix
			// still loads it; once loaded, a fix no longer replaces the list (and the user's filter).
			if ((location.getLocType() == BDLocation.TypeGpsLocation)
					|| (location.getLocType() == BDLocation.TypeNetWorkLocation)
					|| (location.getLocType() == BDLocation.TypeOffLineLocation)) {
				if (isLocation) {
					isLocation = false;
					curCity = location.getCity();
					curCityCode = location.getCityCode();
					// Coordinates are stored as strings in the shared constants together with the
					// city name and code below.
					QmyConstant.setCurrentMyLocation(location.getLatitude() + "", location.getLongitude() + "");
					QmyConstant.CurrentCity = curCity;
					QmyConstant.CurrentCityCode = curCityCode;
					txlMap = db.queryCity();
					// A shallow copy of the map, so txlAll keeps the full set after onTextChanged
					// replaces txlMap, while the city objects stay shared.
					txlAll = (LinkedHashMap<Integer, T_dic_city>) txlMap.clone();
					// The list is built in handleMessage rather than here, so the view work runs
					// on the handler's looper.
					handler.sendEmptyMessage(1);
				}
			} else if (txlAll == null) {
				isLocation = true;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter = new ListViewAdapter(mContext);
				mListView.setAdapter(adapter);
				// The list container is shown only after the first adapter is set.
				ll_lv.setVisibility(View.VISIBLE);
				closeDialog();
				break;
			}
		}
	};
}
