/*
 * Shows the signed-in user's recently used fuel stations in a pull-to-refresh list and lets the
 * user pick one or switch to the map or fuzzy search screen. onCreate shows the loading state and
 * posts loadData, which calls getDataFromStart to fetch the recent list over JSON-RPC and drop
 * repeated names. It then switches the screen to the list, or to an empty state with a notice
 * popup. XListView's refresh and load-more callbacks rebuild or extend mData, which the inner
 * adapter reads by index. Picking a row stores the station in Constant's static fields and
 * finishes the activity, and fetch errors reach the user as toasts through a Handler.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ActivityManager;
import com.common.Constant;
import com.common.MyUtil;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.JiayouZhanI;
import com.torrobex.window.CustomPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

public class Jiayouzhan_Sousuo_zuijinActivity extends Activity implements XListView.IXListViewListener {

	private XListView mListView;
	private Context mContext;// 上下文
	private Handler mHandler = null;// Handler
	ProgressDialog mProgressDialog = null;
	// 远程服务地址
	String url = "http://service.fuelshop.example:9900/jiayouzhan_web//fuelshop_jiayouzhan.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * The proxy is built at field initialisation, and every remote call on db here runs on the
	 * main thread, because mHandler is created in onCreate and its posted runnables run there.
	 */
	JiayouZhanI db = (JiayouZhanI) factory.createObject(JiayouZhanI.class, url);

	private ListAdapter adapter = new ListAdapter();
	/**
	 * Backing list for ListAdapter. loadData replaces the reference, while the refresh and
	 * load-more paths change it in place.
	 */
	private List<T_jiayouzhan> mData = new ArrayList<T_jiayouzhan>();
	private List<T_jiayouzhan> tempData = new ArrayList<T_jiayouzhan>();
	/**
	 * Sent as the count argument of the remote query; nothing in this class changes it from 0.
	 */
	private int maxCount = 0;// 最大个数
	private LinearLayout tomap;
	private LinearLayout tomohu;
	private LinearLayout linearNoData;

	private LinearLayout pd = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;// DisplayImageOption是用于设置图片显示的类

	/**
	 * Static, so the flag is shared by every instance of this activity and stops a second notice
	 * popup until the shown one is dismissed.
	 */
	private static boolean hasShow = false;
	private LinearLayout linearRootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("resultString", "onCreate: 2");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiayouzhan_sousuo_zuijin);
		ActivityManager.addActivitys(this);
		mContext = Jiayouzhan_Sousuo_zuijinActivity.this;
		mHandler = new Handler();

		tomap = (LinearLayout) findViewById(R.id.tomap);
		tomohu = (LinearLayout) findViewById(R.id.tomohu);
		mListView = (XListView) findViewById(R.id.xListView);
		linearRootView = (LinearLayout) findViewById(R.id.linear_jyzss_recently_rootview);
		pd = (LinearLayout) findViewById(R.id.pb);
		linearNoData = (LinearLayout) findViewById(R.id.linear_activity_tickets_no_info);
		// The spinner stays visible until loadData picks either the list or the empty state.
		isLoading();// 展示加载中状态

		tomap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(Jiayouzhan_Sousuo_zuijinActivity.this, StationSearchMapActivity.class);
				startActivity(it);
				// Finishing means Back from the map screen does not return here.
				finish();
			}
		});
		tomohu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toMoHu();
			}
		});
		// 设置ImageLoader显示图片的参数
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.youzhan) // 加载过程中显示此图片
				.showImageForEmptyUri(R.drawable.youzhan) // 如果uri为空
				.showImageOnFail(R.drawable.youzhan) // 加载出错时显示此图片
				.cacheInMemory(true).cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 调用获取数据的方法，得到数据
		searchJiaYouZhan();
	}

	// 跳转模糊查询页面
	private void toMoHu() {
		Intent it = new Intent();
		it.setClass(Jiayouzhan_Sousuo_zuijinActivity.this, Jiayouzhan_Sousuo_mohuActivity.class);
		startActivity(it);
		finish();

	}

	// 搜索结果展示
	public void searchJiaYouZhan() {
		// Posting, even with a 10 ms delay, lets onCreate return before the blocking fetch starts,
		// so the loading layout is set up first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();// 刷新展示
			}
		}, 10);
	}

	/**
	 * These three helpers each make exactly one of the spinner, the list and the empty panel
	 * visible.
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
		// 展示提示框
		showPopupWindow();
	}

	/**
	 * The adapter and the refresh listener are attached only when at least one station comes back;
	 * otherwise the empty state and popup are shown, and pull actions never fire.
	 */
	private void loadData() {
		mData = getDataFromStart();
		if (mData != null && mData.size() != 0) {
			loadedHaveData();// 展示控件
			// Enables the pull-up footer, which triggers onLoadMore.
			mListView.setPullLoadEnable(true);// 使XListView允许上拉，即显示下一页
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(this);// 为监听添加Listener，即当有刷新或显示更多调此处的onRefresh()方法
			// Row taps do nothing; selection happens only through each row's select button.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
		} else {
			loadedNoData();// 展示提示
		}
	}

	// 显示更多
	private void geneItems() {
		// Re-fetches the whole list from the start, then appends it only when its size differs
		// from mData's: with 5 shown and 5 fetched nothing changes, with 6 fetched all 6 are
		// appended for 11 rows.
		tempData.clear();
		tempData = getDataFromStart();
		if (tempData.size() != mData.size()) {
			mData.addAll(tempData);
		}
	}

	// 向下刷新
	private void geneItemstoFont() {
		// Refills mData in place and installs a fresh adapter that reads the same list.
		mData.clear();
		mData.addAll(getDataFromStart());
		adapter = new ListAdapter();
		mListView.setAdapter(adapter);
		System.out.println("共 " + mData.size() + " " + tempData.size());

	}

	/**
	 * Both the header and footer animations are stopped, whichever one triggered the reload.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Runs on the main thread after 200 ms; onLoadMore uses the same pattern.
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
				geneItems();// 向后添加数据
				adapter.notifyDataSetChanged();// 通知数据源已更新
				onLoad();// 结束刷新和加载状态
			}
		}, 200);
	}

	/**
	 * Reads mData at call time, so changes to the list show after notifyDataSetChanged. getItem
	 * returns the position, not the station.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 用于调出xml布局文件 LayoutInflater 类是代码中根据 XML 布局文件生成 View
			// 对象，这样我们就能够在代码中动态的操作界面控件
			LayoutInflater inflater = LayoutInflater.from(Jiayouzhan_Sousuo_zuijinActivity.this);
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; its child views are looked
			// up once and cached in the ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_list_search_station, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.tv_item_list_search_station_name);
				holder.listview_image = (ImageView) convertView.findViewById(R.id.img_item_list_station_search_icon);
				holder.dizhi = (TextView) convertView.findViewById(R.id.tv_item_list_search_station_address);
				holder.xuanze = (LinearLayout) convertView.findViewById(R.id.linear_item_list_search_station_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mData.get(position).getName());
			holder.dizhi.setText(mData.get(position).getAddress());
			holder.id = mData.get(position).getId();
			// A new listener is set on each bind and captures the final position, so a click reads
			// whatever station sits at that index when tapped.
			holder.xuanze.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 记录所选加油站
					Constant.curJiayouzhan_id = mData.get(position).getId();
					Constant.curJiayouzhan_name = mData.get(position).getName();
					Constant.isXuanZe = "选择";
					// The choice is passed on only through the static Constant fields; no result
					// Intent is set.
					Jiayouzhan_Sousuo_zuijinActivity.this.finish();
				}
			});
			// 加载图片
			if (!TextUtils.isEmpty(mData.get(position).getPic_path())) {
				// pic_path is relative and is appended to the server base address; options
				// supplies the placeholder for loading, an empty URI and failure.
				imageLoader.displayImage("http://service.fuelshop.example:9900/jiayouzhan_web/" + mData.get(position).getPic_path(), holder.listview_image,
						options);
			}
			return convertView;
		}

		/**
		 * Holds a row's views, found once at inflation; id records the station bound to the row.
		 */
		public final class ViewHolder {
			public TextView name;
			public String id;
			public TextView dizhi;
			public TextView jvli;
			public ImageView listview_image;
			public LinearLayout xuanze;
		};
	}

	/**
	 * 查询最近加油站
	 */
	private List<T_jiayouzhan> getDataFromStart() {
		// Never returns null: on no network or on either exception it returns an empty list.
		// Duplicates are removed by name, keeping the first one, so names A, B, A, C give A, B, C.
		List<T_jiayouzhan> recentList = new ArrayList<T_jiayouzhan>();
		List<T_jiayouzhan> listToShow = new ArrayList<T_jiayouzhan>();
		try {
			// When offline, message code 3 is posted, which handleMessage ignores, so only the
			// empty state appears.
			if (MyUtil.check_Net_xinwen(mContext)) {
				SharedPreferences myShared_zhuce = PreferenceManager.getDefaultSharedPreferences(mContext);
				String t_user_id = myShared_zhuce.getString("t_user_id", "");// 获取用户ID
				// The user ID falls back to an empty string when none is saved.
				recentList = db.getZuijinJiayouzhanUserId(t_user_id, maxCount, "(1,2,3,-1)");// 最近加油站
				for (T_jiayouzhan t : recentList) {
					// 去除重复
					boolean isExist = false;// 是否已经存在匹配记录
					if (listToShow.size() > 0) {
						int size = listToShow.size();
						for (int i = 0; i < size; i++) {
							if (t.getName().equals(listToShow.get(i).getName())) {
								isExist = true;
								// Setting i to size ends the inner scan at the first match.
								i = size;// 终止循环
							}
						}
					}
					// 如果不存在记录，则加入到实际展示的集合中
					if (!isExist) {
						listToShow.add(t);
					}
				}
			} else {
				// 消息
				Message msg = handler.obtainMessage(3, "flash");
				handler.sendMessage(msg);
			}
		} catch (JclientException e) {
			// 消息
			Message msg = handler.obtainMessage(2, "flash");
			handler.sendMessage(msg);
		} catch (IOException e) {
			// 消息
			Message msg = handler.obtainMessage(1, "flash");
			handler.sendMessage(msg);
		}
		return listToShow;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(Jiayouzhan_Sousuo_zuijinActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(Jiayouzhan_Sousuo_zuijinActivity.this, "服务器端数据库操作发生错误！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 展示提示框
	 */
	private void showPopupWindow() {
		if (!hasShow) {
			hasShow = true;
			View view = View.inflate(mContext, R.layout.window_station_list_notice, null);
			final CustomPopupWindow mNoticeWindow = new CustomPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Cancelable is off while the popup is shown and is turned back on just before each
			// dismiss call.
			mNoticeWindow.setCancelable(false);
			mNoticeWindow.setAnimationStyle(R.style.popupAnimation);
			mNoticeWindow.setFocusable(true);
			mNoticeWindow.setOutsideTouchable(false);// 设置PopupWindow外部区域是否可触摸
			// A transparent background drawable is set along with focus and outside-touch
			// blocking.
			mNoticeWindow.setBackgroundDrawable(new ColorDrawable(0));
			ImageView imgNotice = (ImageView) view.findViewById(R.id.img_window_station_list_notice);
			TextView tvKnow = (TextView) view.findViewById(R.id.tv_window_station_list_know);
			// Anchored centred on the root view, covering the whole screen.
			mNoticeWindow.showAtLocation(linearRootView, Gravity.CENTER, 0, 0);
			// 设置监听
			imgNotice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens fuzzy search, which also finishes this activity, then closes the
					// popup.
					toMoHu();
					mNoticeWindow.setCancelable(true);
					mNoticeWindow.dismiss();
				}
			});
			tvKnow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mNoticeWindow.setCancelable(true);
					mNoticeWindow.dismiss();
				}
			});
			mNoticeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the static flag lets a later empty result show the notice again.
					hasShow = false;// 重置标记
				}
			});
		}
	}
}
