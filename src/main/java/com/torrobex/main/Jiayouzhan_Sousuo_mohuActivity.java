/*
 * Searches fuel stations in one city by typed text and shows the results in a paged list with
 * pull-to-refresh. Each search sends the city code, the text, a row offset and a fixed filter
 * string to a remote JSON-RPC proxy. The city comes from intent extras or from the current-city
 * constants, or the user picks a province and then a city from a local SQLite database in a popup.
 * Fetch failures are posted to a Handler that shows toasts, and the caller gets an empty list.
 * Tapping a row's select area stores that station in static Constant fields and closes the screen.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ActivityManager;
import com.common.Constant;
import com.common.MyUtil;
import com.common.db.DataBaseDao;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.JiayouZhanI;
import com.torrobex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * XListView calls onRefresh and onLoadMore through the listener interface; loadData registers this
 * activity as that listener.
 */
public class Jiayouzhan_Sousuo_mohuActivity extends Activity implements
		XListView.IXListViewListener {
	private XListView mListView;
	
	/**
	 * Created in onCreate, so posted runnables run on the UI thread, and so do the remote calls
	 * inside them.
	 */
	private Handler mHandler = null;
	ProgressDialog mProgressDialog = null;
	
	/**
	 * Endpoint for the proxy below; ListAdapter builds image URLs from the same host and path
	 * prefix.
	 */
	String url = "http://service.fuelapp.example:9900/jiayouzhan_web//qumaiyou_jiayouzhan.jsonrpc";

	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Built during field initialisation, before onCreate; each call is a remote request that can
	 * throw JclientException or IOException.
	 */
	JiayouZhanI db = (JiayouZhanI) factory.createObject(JiayouZhanI.class, url); 
	
	private ListAdapter adapter = new ListAdapter();
	/**
	 * Backs ListAdapter: loadData and onRefresh replace it, and onLoadMore appends to it.
	 */
	private List<T_jiayouzhan> mData = new ArrayList<T_jiayouzhan>();
	private List<T_jiayouzhan> tempData = new ArrayList<T_jiayouzhan>();
	/**
	 * Offset sent to the server: the number of rows fetched since the last restart. First page of
	 * 10 gives 10, the next request asks from 10, and another 10 rows give 20.
	 */
	private int maxCount = 0;
	private LinearLayout pd = null;
	private LinearLayout linearNoData;
	/**
	 * Static and set in onCreate; the popup inflater and the toasts use it.
	 */
	private static Context mContext;
	private EditText nameAndCode;

	private TextView sheng;
	private String str_sheng;
	private String str_shi;
	private LinearLayout linearRootView;
	private DataBaseDao db_sqlite = null;
	/**
	 * Rows shown by AddressAdapter; it is pointed at shengList or shiList before the adapter is
	 * attached.
	 */
	private List<Map<String, String>> mData_db = new ArrayList<Map<String, String>>();
	
	private List<Map<String, String>> shengList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> shiList = new ArrayList<Map<String, String>>();
	private AddressAdapter adapter_db = new AddressAdapter();
	/**
	 * Tells AddressAdapter which map keys to read: 1 for province name and code, 2 for city name
	 * and code, 3 for district name.
	 */
	private int mark = 0;
	private String sheng_code="";
	/**
	 * City code sent with every search; an empty value skips the automatic search at the end of
	 * onCreate.
	 */
	private String shi_code="";
	private LinearLayout tomap,tozuijin;
	private TextView sousuo;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	DisplayImageOptions options; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.jiayouzhan_sousuo_mohu);
		 
		 ActivityManager.addActivitys(this);
		 mContext=this;
		 mHandler = new Handler();

		//初始化组件
		nameAndCode = (EditText) findViewById(R.id.nameAndCode);
		sheng = (TextView) findViewById(R.id.sheng);
		
		// The extras use the same three keys the map button sends.
		if(getIntent().getExtras()!=null)
		{
			this.shi_code = getIntent().getExtras().getString("shi_code");
			this.str_shi = getIntent().getExtras().getString("str_shi");
			this.nameAndCode.setText(getIntent().getExtras().getString("nameAndCode"));
			this.sheng.setText(str_shi);
		}else
		{
			 // With no extras, the search starts from the current city held in QmyConstant.
			 String city_name = QmyConstant.CurrentCity;
			 String city_code = QmyConstant.CurrentCityBaiDuCode;
			 this.shi_code = city_code;
			 this.str_shi = city_name;
			 this.sheng.setText(city_name);
		}
		
		linearRootView=(LinearLayout)findViewById(R.id.linear_mohu_search_rootview);
		tomap = (LinearLayout)findViewById(R.id.tomap);
		tozuijin = (LinearLayout)findViewById(R.id.tozuijin);
	
		mListView = (XListView) findViewById(R.id.xListView);

		pd = (LinearLayout) findViewById(R.id.pb);
		linearNoData = (LinearLayout) findViewById(R.id.linear_activity_tickets_no_info);
		// 数据加载中
		isLoading();
		
		sousuo = (TextView)findViewById(R.id.sousuo);

		
	 db_sqlite = new DataBaseDao(this);
	 //图片显示相关配置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.youzhan)
				.showImageForEmptyUri(R.drawable.youzhan)
				.showImageOnFail(R.drawable.youzhan) 
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Passes the city and query text to the map screen and finishes, so this screen leaves the
		// back stack.
		tomap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bu=new Bundle();
				bu.putString("shi_code", shi_code);
				bu.putString("str_shi", str_shi);
				bu.putString("nameAndCode", nameAndCode.getText().toString());
				Intent it=new Intent();
				it.putExtras(bu);
				it.setClass(Jiayouzhan_Sousuo_mohuActivity.this, StationSearchMapActivity.class);
				startActivity(it);
				
				finish();
			}
		});
		// Opens the nearest-station search with no extras and finishes this screen.
		tozuijin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.setClass(Jiayouzhan_Sousuo_mohuActivity.this, Jiayouzhan_Sousuo_zuijinActivity.class);
				startActivity(it);
				
				finish();
				
			}
		});
		
		sheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting to 0 makes the popup open at the province level.
				mark_diqu = 0;
				selectAddress("province");
				// selectAddress returns once the popup is shown, so this sets the province picked
				// earlier, or null before the first pick.
				sheng.setText(str_sheng);
			}
		});
		
		sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchJiaYouZhan();
			}
		});
		
		// A null code also passes this check, because "".equals(null) is false.
		if(!"".equals(shi_code))
		{
			searchJiaYouZhan();
		}
		
	}
	
	/**
	 * Defers loadData by 10 ms through mHandler, so the caller returns first; the fetch still runs
	 * on the UI thread.
	 */
	public void searchJiaYouZhan()
	{
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		}, 10);
		
	}
	
	
	/**
	 * This and the next two methods each make exactly one of three panels visible: progress,
	 * results list or empty notice.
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
	
	/**
	 * Restarts from offset 0. Failures return an empty list, so an error ends in the empty notice
	 * plus a toast. On results it enables load-more and attaches the adapter and listeners again
	 * on every search.
	 */
	private void loadData() {

		mData = getDataFromStart();
		
		if (mData == null || mData.size() == 0) {
			loadedNoData();
		} else {
			loadedHaveData();
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(Jiayouzhan_Sousuo_mohuActivity.this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});

		}
	}

	/**
	 * Appends the next page, requested from the current maxCount.
	 */
	private void geneItems() {
		tempData = getData();
		mData.addAll(tempData);

	}

	/**
	 * Makes the fresh first page the new mData; getDataFromStart resets maxCount, so a later
	 * load-more continues after this page.
	 */
	private void geneItemstoFont() {
		mData = new ArrayList<T_jiayouzhan>();
		tempData = new ArrayList<T_jiayouzhan>();
		List<T_jiayouzhan> temp = new ArrayList<T_jiayouzhan>();
		tempData = getDataFromStart();
		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;

	}

	// XListView回调函数
	@Override
	public void onRefresh() {
		// After 200 ms, reloads, redraws and stops the indicators.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				geneItemstoFont();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);

	}

	// XListView回调函数
	@Override
	public void onLoadMore() {
		// Same flow as onRefresh, but it appends a page instead of restarting.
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
	 * 更新XListView
	 */
	private void onLoad() {
		// Both indicators are stopped because either callback may have started one.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * On no network it posts what 3, on JclientException 2 and on IOException 1. The list then
	 * stays empty and maxCount does not change, so the next load-more asks for the same offset
	 * again.
	 */
	private List<T_jiayouzhan> getData() {
		List<T_jiayouzhan> list = new ArrayList<T_jiayouzhan>();
		try {
			if(MyUtil.check_Net_xinwen(this)){
				list = db.getJiayouzhanBySousuo(shi_code,nameAndCode.getText().toString(),maxCount,"(1,2,3)");
			}else
			{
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
	 * Same request as getData, but maxCount is zeroed first; after a 10-row first page, maxCount
	 * is 10.
	 */
	private List<T_jiayouzhan> getDataFromStart() {
		maxCount = 0;
		List<T_jiayouzhan> list = new ArrayList<T_jiayouzhan>();
		try {
			if(MyUtil.check_Net_xinwen(this)){
				list = db.getJiayouzhanBySousuo(shi_code,nameAndCode.getText().toString(),maxCount,"(1,2,3)");
			}else
			{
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
	 * Shows a full-screen popup with a list framed by four margin views that each dismiss it.
	 * mark_diqu chooses the level: 0 lists provinces, 1 lists the cities of sheng_code. A province
	 * pick reopens the popup at city level, and a city pick starts a search. The type argument is
	 * not read.
	 */
	public void selectAddress(String type) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.list_address, linearRootView, false);
		final PopupWindow popupWindow = new PopupWindow(view);
		ListView listview = (ListView) view.findViewById(R.id.address_listview);
		View viewTop = view.findViewById(R.id.view_item_address_top);
		View viewBottom = view
				.findViewById(R.id.view_item_address_bottom);
		View viewLeft = view.findViewById(R.id.view_item_address_left);
		View viewRight = view.findViewById(R.id.view_item_address_right);
		viewTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		viewBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		viewLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		viewRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(linearRootView, Gravity.CENTER, 0, 0);
		// Runs on every dismiss, including the dismiss calls inside the item listeners below.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mark = 1;
				mark_diqu = 0;
			}
		});
		if (mark_diqu == 0) {
			// Set before the adapter is attached so getView reads the province keys.
			mark = 1;
			shengList = db_sqlite.findSheng();
			mData_db = shengList;
			listview.setAdapter(adapter_db);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					AddressAdapter.ViewHolder_Address holder = (AddressAdapter.ViewHolder_Address) view
							.getTag();
					// Taken from the row's holder, which getView filled for that row.
					sheng_code = holder.str_sheng_code;
					str_sheng = holder.address.getText().toString();
					popupWindow.dismiss();
					sheng.setText(str_sheng);
					// Must follow dismiss(): dismissing runs the listener that resets mark_diqu to
					// 0, and this puts it back to 1 so the recursive call lists cities.
					mark_diqu = 1;
					selectAddress("city");

				}
			});
		} else if (mark_diqu == 1) {
			// Switches getView to the city keys.
			mark = 2;
			shiList = db_sqlite.findShi(sheng_code);
			mData_db = shiList;
			listview.setAdapter(adapter_db);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					AddressAdapter.ViewHolder_Address holder = (AddressAdapter.ViewHolder_Address) view
							.getTag();
					shi_code = holder.str_shi_code;
					str_shi = holder.address.getText().toString();
					popupWindow.dismiss();
					// Label becomes the province followed by a space and the city.
					sheng.setText(sheng.getText().toString()+" "+str_shi);
					mark_diqu = 0;
					// 直辖市及港澳台以省级编码作为市级编码
					if (str_sheng.indexOf("北京") != -1 
							||str_sheng.indexOf("天津") != -1
							||str_sheng.indexOf("上海") != -1
							||str_sheng.indexOf("重庆") != -1
							||str_sheng.indexOf("香港") != -1
							||str_sheng.indexOf("澳门") != -1
							||str_sheng.indexOf("台湾") != -1) {
						
						shi_code = sheng_code;
						str_shi =str_sheng;
						
					}
					// Searches with the picked city, or with the province code in the listed
					// cases.
					searchJiaYouZhan();
				}
			});
		}
	
	}

	/**
	 * Binds mData_db rows into popup items, reading different keys according to mark.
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
			LayoutInflater inflater = LayoutInflater.from(Jiayouzhan_Sousuo_mohuActivity.this);
			final ViewHolder_Address holder;
			// Inflates only when no recycled view is given, and keeps the looked-up views in a
			// holder tag.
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
			 if (mark == 1) {
				 holder.address
						.setText(mData_db.get(position).get("name"));
				 // Holders store the code so the popup's click listener can read it back from the
				 // clicked view.
				 holder.str_sheng_code = mData_db.get(position).get("province_code").toString();
						
			} else if (mark == 2) {
				 		  	holder.address
						 .setText(mData_db.get(position).get("city_name"));
				 holder.str_shi_code = mData_db.get(position).get("city_code");
					
			} else if (mark == 3) {
				 		  	holder.address
						 .setText(mData_db.get(position).get("dis_name"));
					
			}
			return convertView;
		}

		public final class ViewHolder_Address {
			public TextView address;
			public String str_sheng_code;
			public String str_shi_code;
		}
	}

	/**
	 * Binds mData into the station rows.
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
			LayoutInflater inflater = LayoutInflater
					.from(Jiayouzhan_Sousuo_mohuActivity.this);
			final ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_list_search_station, parent, false);

				holder.name = (TextView) convertView
						.findViewById(R.id.tv_item_list_search_station_name);

				holder.listview_image = (ImageView) convertView
						.findViewById(R.id.img_item_list_station_search_icon);

				holder.dizhi = (TextView) convertView
						.findViewById(R.id.tv_item_list_search_station_address);

				holder.xuanze = (LinearLayout) convertView
						.findViewById(R.id.linear_item_list_search_station_select);		
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			 holder.name.setText(mData.get(position).getName());
			 holder.dizhi.setText(mData.get(position).getAddress());
			 holder.id=mData.get(position).getId();
			 // Attached again on each bind so the click uses this row's position.
			 holder.xuanze.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Hands the choice back through static fields and a marker string, then
						// closes this screen.
						Constant.curJiayouzhan_id=mData.get(position).getId();
						Constant.curJiayouzhan_name=mData.get(position).getName();
						Constant.isXuanZe = "选择";
						finish();
					}
				});
				
			 // Loads a picture only for a non-empty path, resolved against the server's web root.
			 if(!TextUtils.isEmpty(mData.get(position).getPic_path()))
			 {
			  imageLoader.displayImage("http://service.fuelapp.example:9900/jiayouzhan_web/"+mData.get(position).getPic_path(), holder.listview_image, options);
			 }

				return convertView;
		}

		public final class ViewHolder {
			public LinearLayout xuanze;
			public ImageView listview_image;
			public TextView jvli;
			public TextView name;
			public TextView dizhi;
			public String id;
		}
	}
	/**
	 * Turns the fetch-failure codes into toasts: 1 for IOException, 2 for JclientException, 3 for
	 * no network. The "flash" object is not read.
	 */
	@SuppressLint("HandlerLeak")
	 Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					ToastUtils.getInstance().showNormalToast(mContext,
							"服务器异常，请稍后再试");
					break;
				case 2:
					ToastUtils.getInstance().showNormalToast(mContext,
							"服务器端数据库操作发生错误");
					break;
				case 3:
					ToastUtils.getInstance().showNormalToast(mContext,
							"网络不给力哦");
					break;
				default:
					break;
				}
			}
		};
	/**
	 * Popup level, 0 for provinces and 1 for cities; click and dismiss listeners change it between
	 * popups.
	 */
	private int mark_diqu = 0;
	
}
