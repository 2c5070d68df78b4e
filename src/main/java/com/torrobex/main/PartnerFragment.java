/*
 * Shows the partner businesses fetched over JSON-RPC through the UserI proxy, and lets the user
 * pick exactly three of them for the home page. onCreateView inflates the layout once and loads
 * the first page on a worker thread. The handler then installs that page as mData and binds the
 * adapter. onCreateView also posts getSelectedHezhuoshang, which reads the user's saved picks,
 * tops them up to three when fewer exist, and saves them. Refresh and load-more go through
 * getDataFromStart and getData, which share maxCount as the paging offset; the adapter's toggle
 * buttons change the picks in idMap, and the save button sends them.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CircleBitmapDisplayer;
import com.common.MyUtil;
import com.torrobex.bean.T_bussiness;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 合作商
 */
@SuppressLint("NewApi")
public class PartnerFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	private ListAdapter adapter = new ListAdapter();;
	private Handler mHandler;
	/**
	 * Rows the adapter shows. Handler cases 4 and 15 and refresh replace it as a whole; load-more
	 * appends to it.
	 */
	private List<T_bussiness> mData = new ArrayList<T_bussiness>(); // 这个是显示数据的集合
	private List<T_bussiness> tempData = new ArrayList<T_bussiness>(); // 临时数据

	/**
	 * Offset passed to getAllBus for the next page. getDataFromStart resets it to the first page's
	 * size, and getData adds each new page's size to it.
	 */
	private int maxCount = 0; // 要查询的索引

	String url = "http://rpc.example:9900/jiayouzhan_web//qumaiyou_user.jsonrpc";

	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Every server call in this class goes through this proxy, built from the UserI interface and
	 * the endpoint above.
	 */
	UserI db = (UserI) factory.createObject(UserI.class, url);
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * Ids of the picked businesses, used as a set (key equals value) in insertion order. Its size
	 * is checked against three, and its keys become the comma list sent to the server.
	 */
	private LinkedHashMap<String, String> idMap = new LinkedHashMap<String, String>();

	private TextView tvSave;

	private LinearLayout linearRootView;

	/**
	 * Kept across onCreateView calls so the inflated layout is reused.
	 */
	View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.hezuoshang, container, false);
		}
		// A cached view still attached to an old parent is detached before it is returned again.
		// Only a view with no parent gets its widgets bound, the first page fetched and the image
		// options built.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}else{
			mListView = (XListView) rootView.findViewById(R.id.xlv_activity_partner);
			mListView.setNoFooterView();
			tvSave = (TextView) rootView.findViewById(R.id.tv_activity_partner_save);
			linearRootView = (LinearLayout) rootView.findViewById(R.id.linear_hezuoshang_rootview);
				setNet();
				mHandler = new Handler();
				// The fetch runs off the UI thread, and its result goes out as message 4 so that
				// mData and the adapter are set on the handler's thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = handler.obtainMessage(4, getDataFromStart()); // 列表只在主线程换数据
						handler.sendMessage(msg);
					}
				}).start();

				// One placeholder drawable is used for loading, empty URI and failure; images are
				// cached in memory and on disk, decoded as RGB_565 and drawn as a circle.
				options = new DisplayImageOptions.Builder().showStubImage(R.drawable.hzs_left).showImageForEmptyUri(R.drawable.hzs_left)
						.showImageOnFail(R.drawable.hzs_left).cacheInMemory(true).cacheOnDisc(true).cacheInMemory(true)
						.bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer()).build();
		}
		// This runs on every onCreateView, and it relies on mHandler and tvSave having been set in
		// the branch above.
		getSelectedHezhuoshang(); // 获取已经选择的合作商
		tvSave.setOnClickListener(this);
		return rootView;
	}

	
	/**
	 * 获取已经选择的合作商
	 */
	private void getSelectedHezhuoshang() {
		// Posted 10 ms later on mHandler, so it runs on the thread that created mHandler in
		// onCreateView.
		mHandler.postDelayed(new Runnable() {

			public void run() {
				idMap.clear(); // 列表重新载入，选择也从服务器重取
				try {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
					String t_user_id = sp.getString("t_user_id", "");
					List<T_bussiness> selectList = db.getBussinessById(t_user_id); // 已经选择的合作商
					List<T_bussiness> allBussinessList = db.getAllBus(0, t_user_id); // 所有的合作商
					List<T_bussiness> currentBuinessList = new ArrayList<T_bussiness>();
					List<T_bussiness> notSelectList = new ArrayList<T_bussiness>(); // 没有选择的合作商
					// notSelectList now refers to the same list object as allBussinessList, so the
					// removals below shrink both.
					notSelectList = allBussinessList;

					// allBussinessList -- selectList
					for (int i = 0; i < selectList.size(); i++) {
						T_bussiness tB = selectList.get(i);
						// Matches each saved pick by id against the full list. A match is removed
						// from the unpicked list, kept in currentBuinessList and recorded in
						// idMap.
						for (int j = 0; j < allBussinessList.size(); j++) {
							if (tB.getId().equals(allBussinessList.get(j).getId())) {
								Log.e("selectList", "--" + selectList.get(i).getName());
								notSelectList.remove(j);
								currentBuinessList.add(tB);
								idMap.put(tB.getId(), tB.getId()); // 保存已经选择的合作商主键数据
							}
						}
					}
					for (int i = 0; i < allBussinessList.size(); i++) {
						Log.e("allBussinessList", "--" + allBussinessList.get(i).getName());
					}

					for (int i = 0; i < notSelectList.size(); i++) {
						Log.e("notSelectList", "--" + notSelectList.get(i).getName());
					}

					for (int i = 0; i < selectList.size(); i++) {
						Log.e("selectList", "--" + selectList.get(i).getName());
					}
					for (int i = 0; i < currentBuinessList.size(); i++) {
						Log.e("currentBuinessList", "--" + currentBuinessList.get(i).getName());
					}

					// Example: with one saved pick, need is 2, so the first two unpicked
					// businesses are added, or fewer if the list runs out. With three or more
					// saved picks, nothing is saved again here.
					if (idMap.size() < 3) { // 已经选择的合作商不够三个 那么从notSelectList集合中拿出足够的数据
						int need = 3 - idMap.size(); // 还缺少的个数
						for (int i = 0; i < need && i < notSelectList.size(); i++) {
							idMap.put(notSelectList.get(i).getId(), notSelectList.get(i).getId());
							currentBuinessList.add(notSelectList.get(i));
						}

						for (int i = 0; i < currentBuinessList.size(); i++) {
							Log.e("currentBuinessList", "--" + currentBuinessList.get(i).getName());
						}

						Log.e("idMap.size=", "idMap.size=" + idMap.size());
						// Builds the id list with a trailing comma in idMap's insertion order; for
						// example, ids a, b and c give "a,b,c,".
						String ids = "";
						for (Map.Entry entry : idMap.entrySet()) {
							String key = entry.getKey().toString();
							ids = ids + key + ",";
						}

						String result = db.addShouyeByHezuoshang(t_user_id, ids);
						// A reply of "T" counts as success, and the first page is then refetched
						// and delivered as message 15; any other reply sends message 16.
						if ("T".equals(result)) {
							Message msg = handler.obtainMessage(15, getDataFromStart());
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage(16, "flash");
							handler.sendMessage(msg);
						}
					}
				} catch (JclientException e) {
				} catch (IOException e) {
				}
			}
		}, 10);
	}

	/**
	 * Attaches the adapter and listeners to the list; handler cases 4 and 15 call this each time
	 * they replace mData.
	 */
	private void loadData() {
		mListView.setVisibility(View.VISIBLE);
		mListView.setPullLoadEnable(true);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // ListView的点击事件
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The tapped row's ViewHolder, set as its tag in getView, supplies the
						// title and link passed to WebPageActivity.
						ListAdapter.ViewHolder lvh = (ListAdapter.ViewHolder) view.getTag();
						Bundle bu = new Bundle();
						bu.putString("title", lvh.name.getText().toString());
						bu.putString("url", lvh.url); // 访问网页的URL
						Intent it = new Intent();
						it.putExtras(bu);
						it.setClass(getActivity(), WebPageActivity.class);
						getActivity().startActivity(it);
					}
				});

	}

	/*
	 * 向mData中追加下一页数据
	 */
	private void geneItems() {
		// getData advances maxCount, so repeated load-more requests ask for successive pages.
		tempData = getData();
		mData.addAll(tempData);
	}
	
	/**
	 * 向mData集合的前部添加tempData集合数据
	 */
	private void geneItemstoFont() {
		// mData is emptied before the merge, so the result is just a fresh first page. For
		// example, a 10-row first page leaves mData with those 10 rows and maxCount at 10.
		mData = new ArrayList<T_bussiness>();
		tempData = new ArrayList<T_bussiness>();
		List<T_bussiness> temp = new ArrayList<T_bussiness>();
		tempData = getDataFromStart();
		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;
	}

	/**
	 * Ends both the refresh and the load-more indicators and sets the last-update label.
	 */
	private void onLoad() {
		mListView.stopRefresh(); // 停止刷新
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚"); // 最后更新时间
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() { // 200ms 后 在主线程上运行里面的代码块
					public void run() {
						geneItemstoFont(); // 从前部添加
						adapter.notifyDataSetChanged();
						onLoad();
					}
				}, 200);
	}

	@Override
	public void onLoadMore() {
		// Appends the next page at offset maxCount, then redraws and ends the footer indicator.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				geneItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	/*
	 * 每一次获取数据，加载更多
	 */
	private List<T_bussiness> getData() {
		// The list stays empty when offline or on failure, so maxCount is unchanged and an empty
		// page is appended.
		List<T_bussiness> list = new ArrayList<T_bussiness>();
		try {
			if (MyUtil.check_Net_xinwen(getActivity())) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
				String t_user_id = sp.getString("t_user_id", "");
				// Example: after a 10-row first page, maxCount is 10, so this asks from offset 10;
				// a reply of 10 more rows moves it to 20.
				list = db.getAllBus(maxCount, t_user_id);
			} else {
				// Errors are reported through the handler: 3 for no network, 2 for a
				// JclientException, and 1 for an IOException.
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
	
	/*
	 * 从头重新获取数据
	 */
	private List<T_bussiness> getDataFromStart() {
		List<T_bussiness> list = new ArrayList<T_bussiness>();
		try {
			if (MyUtil.check_Net_xinwen(getActivity())) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
				String t_user_id = sp.getString("t_user_id", "");
				list = db.getAllBus(0, t_user_id);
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

		// Resets the paging offset to the first page's size, or to 0 when nothing came back.
		maxCount = list.size();
		return list;
	}

	// 设定网络策略
	public void setNet() {
		// The thread policy logs disk reads, disk writes and network access on the calling thread;
		// the VM policy logs leaked SQLite objects and then ends the process.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork() // or .detectAll() for all detectable problems
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows whatever list mData points to at the time.
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the business, so rows are read from mData or
			// from the ViewHolder.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			ViewHolder holder = null;
			// A new row inflates the layout and caches its widgets in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.hezuoshang_item, linearRootView, false);
				holder.name = (TextView) convertView //
						.findViewById(R.id.tv_edit_grxx_content_name);
				holder.shuoming = (TextView) convertView.findViewById(R.id.shuoming);
				holder.shouye = (TextView) convertView.findViewById(R.id.shouye);

				holder.listview_image = (ImageView) convertView.findViewById(R.id.listview_image_1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(mData.get(position).getName());
			holder.shuoming.setText(mData.get(position).getMiaoshu());
			// An Is_show_home of "0" means the row is not picked and shows the gray background;
			// any other value shows green.
			if ("0".equals(mData.get(position).getIs_show_home())) {
				holder.shouye.setBackgroundResource(R.drawable.bg_rounded_rectangle_gray_1);
			} else {
				holder.shouye.setBackgroundResource(R.drawable.bg_rounded_rectangle_green);
			}

			// Toggles the pick. An unpicked row joins idMap only while fewer than three are
			// picked, and otherwise a toast refuses; a picked row is removed. The row's flag and
			// button color change to match.
			holder.shouye.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("0".equals(mData.get(position).getIs_show_home())) {
						if (idMap.size() >= 3) {
							Toast.makeText(getActivity(), "只能选择3个合作商！", Toast.LENGTH_SHORT).show();
						} else { // 小于3
							idMap.put(mData.get(position).getId(), mData.get(position).getId());
							mData.get(position).setIs_show_home("1");
							((TextView) v).setBackgroundResource(R.drawable.bg_rounded_rectangle_green);
						}
					} else {
						idMap.remove(mData.get(position).getId());
						mData.get(position).setIs_show_home("0");
						((TextView) v).setBackgroundResource(R.drawable.bg_rounded_rectangle_gray_1);
					}
				}
			}

			);

			// url is kept for the item click, and the picture path is appended to the server base
			// path.
			holder.url = mData.get(position).getLink_url();
			holder.id = mData.get(position).getId();
			imageLoader.displayImage("http://rpc.example:9900/jiayouzhan_web/" + mData.get(position).getPic_path(),
					holder.listview_image, options);

			return convertView;
		}

		public final class ViewHolder {
			public String id;
			public TextView name;
			public TextView shuoming;
			public TextView shouye;
			public ImageView listview_image;
			public String url;
		}
	}

	/**
	 * Handles messages on the thread that created the fragment, where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return; // 已经离开界面，不再提示
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), "服务器端数据库操作发生错误！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), "网络不给力哦！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// Cases 4 and 15 replace mData with the fetched list and rebind the adapter; case
				// 15 also confirms the automatic pick.
				mData = (List<T_bussiness>) msg.obj;
				loadData();
				break;
			case 5:
				Toast.makeText(getActivity(), "保存成功！", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getActivity(), "保存失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			case 15:
				mData = (List<T_bussiness>) msg.obj;
				loadData();
				Toast.makeText(getActivity(), "列表加载成功！", Toast.LENGTH_SHORT).show();
				break;
			case 16:
				Toast.makeText(getActivity(), "初始化加载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the save button is handled; other ids are ignored.
		case R.id.tv_activity_partner_save:
			savePartners();
			break;

		default:
			break;
		}

	}

	/**
	 * 保存合作商
	 */
	private void savePartners() {
		// Saving needs exactly three picks. With two, for example, the user is asked to pick three
		// and nothing is sent.
		if (idMap.size() != 3) {
			Toast.makeText(getActivity(), "请您选择3个合作商！", Toast.LENGTH_SHORT).show();
		} else {
			String ids = "";
			for (Map.Entry entry : idMap.entrySet()) {
				String key = entry.getKey().toString();
				ids = ids + key + ",";
			}
			try {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
				String t_user_id = sp.getString("t_user_id", "");
				// Sends the same trailing-comma id list as getSelectedHezhuoshang. A reply of "T"
				// gives message 5, any other reply gives 6, and exceptions give 2 or 1.
				String result = db.addShouyeByHezuoshang(t_user_id, ids);
				if ("T".equals(result)) {
					Message msg = handler.obtainMessage(5, "flash");
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage(6, "flash");
					handler.sendMessage(msg);
				}
			} catch (JclientException e) {
				Message msg = handler.obtainMessage(2, "flash");
				handler.sendMessage(msg);
			} catch (IOException e) {
				Message msg = handler.obtainMessage(1, "flash");
				handler.sendMessage(msg);
			}
		}

	}

}
