/*
 * Shows the signed-in user's coupons, fetched over JSON-RPC, in a pull-to-refresh list, and opens
 * a coupon's web detail page when its row is tapped. onCreateView shows the loading state and
 * posts message 4 to handler. That message runs loadData, which fetches the first page and then
 * either wires up the list or shows the empty layout. Refresh rebuilds mData from offset zero,
 * while load-more appends the page at maxCount, the running count of fetched coupons. Fetch
 * failures become handler messages 1 to 3, which are shown as toasts.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.common.CircleBitmapDisplayer;
import com.common.MyUtil;
import com.torrobex.bean.T_youhui;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.YouHuiI;
import com.torrobex.utils.DiscountSrotUtil;
import com.torrobex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xlistview.XListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

@SuppressLint("NewApi")
public class AllDiscountTicketsFragment extends Fragment implements XListView.IXListViewListener {
	private XListView mListView;		
	/**
	 * Backing list that ListAdapter reads on every call. Refresh replaces this reference, so the
	 * adapter works only because it reads the field each time rather than keeping its own copy.
	 */
	private List<T_youhui> mData = new ArrayList<T_youhui>();
	private Handler mHandler;
	private ListAdapter adapter = new ListAdapter();
	/**
	 * Holds the last page returned by getData or getDataFromStart.
	 */
	private List<T_youhui> tempData = new ArrayList<T_youhui>();
	private Context mContext;
    private LinearLayout linearNoData;
    View rootView = null;
 
	/**
	 * Passed with each request and always equal to the number of coupons fetched since the last
	 * restart. For example, two pages of 10 leave it at 20, so the third request is sent with 20.
	 */
	private int maxCount = 0;
	
	private LinearLayout pd = null;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dianziquan, container,
				false);
		mContext = this.getActivity();

		mListView = (XListView) rootView.findViewById(R.id.xListView);
		pd = (LinearLayout) rootView.findViewById(R.id.pb);
		linearNoData = (LinearLayout) rootView.findViewById(R.id.linear_activity_tickets_no_info);
		// Installs the StrictMode policies before any fetch. The thread policy only logs, so
		// detected disk and network access on this thread is written to the log.
		setNet();
		isLoading();
		
		// Created on the thread running onCreateView, so the refresh and load-more runnables
		// posted to it, and the fetches they trigger, run on that thread.
		mHandler = new Handler();
		// Posting instead of calling loadData directly lets onCreateView return first; the list
		// setup then happens in handleMessage.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(4, "flash");
				handler.sendMessage(msg);
			}
		}, 10);
	    	
    	/**imageloader函数**/
    	options = new DisplayImageOptions.Builder()     
		  	  .showStubImage(R.drawable.ic_no_image)          //设置图片下载期间显示的图片  
		  	  .showImageForEmptyUri(R.drawable.ic_no_image)  //设置图片Uri为空或是错误的时候显示的图片  
		  	  .showImageOnFail(R.drawable.ic_no_image)       //设置图片加载或解码过程中发生错误显示的图片   
		  	  .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中   
		  	  .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
		  	  .cacheInMemory(true)
		  	  .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		  	  .displayer(new CircleBitmapDisplayer()) // 圆形显示图片
		  	  .build();                                   //创建DisplayImageOption对象

		return rootView;
	}
	
    
    /**
     * Sets the first of three exclusive states: the progress view is shown, and the list and empty
     * layout are hidden.
     */
    private void isLoading(){
		pd.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.GONE);
	}
	
	private void loadedHaveData(){
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		linearNoData.setVisibility(View.GONE);
	}
	
    private void loadedNoData(){
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.VISIBLE);
	}
	
	/*外部类顶部调用方法*/
	public void settop(){
		// Called from outside to scroll the list to the top. It does nothing until onCreateView
		// has set mListView.
		if(mListView!=null){
			mListView.setSelection(0);
		}			
	}
	
	private void loadData(){
		// Blocks until the RPC returns or fails. A failure yields an empty list, so the empty
		// layout appears together with the toast.
		mData = this.getDataFromStart();
		if(mData==null||mData.size()==0){
			loadedNoData();
		}else{
			loadedHaveData();
			// The adapter and listeners are attached only on this branch, so an empty first load
			// leaves pull-to-refresh and item clicks unwired.
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter);
			mListView.setXListViewListener(AllDiscountTicketsFragment.this);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Takes id and isUsable from the clicked row's holder, so the click never
					// indexes mData by position.
					ListAdapter.ViewHolder lvh = (ListAdapter.ViewHolder) view.getTag();
					
					// isUsable is a string flag written by getView. Only "true" opens the detail
					// page, with the coupon id appended as the id query parameter.
					if("true".equals(lvh.isUsable)){
						Bundle bu = new Bundle();
						bu.putString("title", "电子券详情");
						
						bu.putString("url","http://service.example:9900/jiayouzhan_web//admin/coupon/app/view.do?id="+lvh.id);
						
						Intent it = new Intent();
						it.putExtras(bu);
						
						it.setClass(AllDiscountTicketsFragment.this.getActivity() , WebPageActivity.class);
						
						AllDiscountTicketsFragment.this.startActivity(it);
					}
					
				}
			});
		}
	}


	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 1 is an IOException, 2 a JclientException, 3 no network, and 4 the
			// first load. msg.obj is never read.
			switch (msg.what) {
			case 1:
				ToastUtils.getInstance()
				.showNormalToast(
						AllDiscountTicketsFragment.this.mContext,
						"服务器异常，请稍后再试");
				break;
			case 2:
				ToastUtils
						.getInstance()
						.showNormalToast(
								AllDiscountTicketsFragment.this.mContext,
								"服务器端数据库操作发生错误");
				break;
			case 3:
				ToastUtils
				.getInstance()
				.showNormalToast(
						AllDiscountTicketsFragment.this.mContext,
						"网络不给力哦");
				break;
			case 4:
				loadData();
				break;
			default:
				break;
			}

		}
	};

	private void geneItems() {

		// getData fetches the page at maxCount and advances it. The page is appended unsorted
		// after the sorted first page.
		tempData = getData();
		mData.addAll(tempData);

	}
	
	private void geneItemstoFont() {
		// mData is emptied before the merge, so temp ends up holding only the freshly fetched,
		// sorted list, which then replaces mData.
		mData = new ArrayList<T_youhui>();
		tempData = new ArrayList<T_youhui>();
		List<T_youhui> temp = new ArrayList<T_youhui>();
		tempData = getDataFromStart();
		
		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;

	}

	private void onLoad() {
		// Stops both the refresh and the load-more indicators, whichever was active, and sets the
		// refresh label.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 200 ms delay the fetch runs on mHandler's thread. notifyDataSetChanged then
		// makes the adapter read the replaced mData.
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

				geneItems();

				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	/* 加载更多电子券数据 */
	private List<T_youhui> getData() {
		List<T_youhui> list = new ArrayList<T_youhui>();
		try {
			// Without network no request is made and the empty list is returned, so maxCount stays
			// unchanged.
			if (MyUtil.check_Net_xinwen(this.getActivity())) {
				// Falls back to an empty id when no user is stored, and that empty id is still
				// sent.
				String t_user_id = PreferenceManager.getDefaultSharedPreferences( getActivity()).getString("t_user_id", "");//获取登录用户；
				list = db.getYouhuiByUserId(t_user_id,"1",maxCount);
			} else {
				Message msg = handler.obtainMessage(3, "flash");
				handler.sendMessage(msg);
			}
		} catch (JclientException e) {
			
			// Each failure posts its toast message and falls through with the empty list, adding 0
			// to maxCount.
			Message msg = handler.obtainMessage(2, "flash");
			handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = handler.obtainMessage(1, "flash");
			handler.sendMessage(msg);
		}
		maxCount += list.size();
		return list;

	}
	
	/*刷新数据*/
	private List<T_youhui> getDataFromStart() {
		// Reset first so the request is sent with 0 and maxCount ends equal to this page's size.
		maxCount = 0;
		List<T_youhui> list = new ArrayList<T_youhui>();
		try {
			if (MyUtil.check_Net_xinwen(this.getActivity())) {
				String t_user_id = PreferenceManager.getDefaultSharedPreferences( getActivity()).getString("t_user_id", "");//获取登录用户；
				list = db.getYouhuiByUserId(t_user_id,"1",maxCount);

			} else {
				Message msg = handler.obtainMessage(3, "flash");
				handler.sendMessage(msg);
			}
		} catch (JclientException e) {
			
			Message msg = handler.obtainMessage(2, "flash");
			handler.sendMessage(msg);
		}  catch (IOException e) {
			Message msg = handler.obtainMessage(1, "flash");
			handler.sendMessage(msg);
		}
		maxCount += list.size();
		// Only this first page is sorted with DiscountSrotUtil; pages from getData keep the order
		// the server returned.
		Collections.sort(list, new DiscountSrotUtil());
		return list;	
	}
	

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the coupon.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(AllDiscountTicketsFragment.this.getActivity());
			ViewHolder holder;
			// Rows are recycled. A new row caches its views in a ViewHolder tag and a reused row
			// takes the cached holder, so every value below must be rewritten for the current
			// coupon.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.dianziquan_item, parent,
						false);
				holder.linearBg = (LinearLayout) convertView.findViewById(R.id.linear_item_ticket_bg);
				holder.mingcheng = (TextView) convertView
						.findViewById(R.id.item_disticket_mingcheng);
				holder.miaoshu = (TextView) convertView
						.findViewById(R.id.item_disticket_miaoshu);
				holder.tiaojian = (TextView) convertView
						.findViewById(R.id.item_disticket_tiaojian);
				holder.qixian = (TextView) convertView
						.findViewById(R.id.item_disticket_qixian);
				holder.dianziquan_name = (TextView) convertView
						.findViewById(R.id.item_disticket_dianziquan_name);
				
				holder.youhui_bg = (LinearLayout)convertView.findViewById(R.id.item_disticket_youhui_bg);
				holder.shiyong = (LinearLayout)convertView.findViewById(R.id.item_disticket_shiyong);
				holder.guoqi = (LinearLayout)convertView.findViewById(R.id.item_disticket_guoqi);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Reset because the holder may come from a recycled row; the date and state checks
			// below only ever set it to "false".
			holder.isUsable = "true";

			// Type "0" shows jine in yuan. Other types rescale zhekou: 0.85 becomes 8.5, 85
			// becomes 8.5, 8.5 stays 8.5, and an empty, "0" or "null" value shows 0折.
			// getNumberParseOne keeps one decimal, so 8 is shown as 8.0.
			if(mData.get(position).getYouhui_type().equals("0")){
				holder.mingcheng.setText(mData.get(position).getJine()+" 元");
			}else{
				String discount = "";
				if(AllDiscountTicketsFragment.this.checkEmpty(mData.get(position).getZhekou())){
					discount = "0";
				}else{
					double discountDouble = Double.parseDouble(mData.get(position).getZhekou());
					if(discountDouble>0&&discountDouble<1){
						discountDouble = discountDouble*10;
					}else if(discountDouble>=10){
						discountDouble = discountDouble/10;
					}
					discount = discount + AllDiscountTicketsFragment.this.getNumberParseOne(discountDouble);
				}
				holder.mingcheng.setText(discount+"折");
			}
			if(AllDiscountTicketsFragment.this.checkEmpty(mData.get(position).getMiaoshu())){
				holder.miaoshu.setText("");
			}else{
				holder.miaoshu.setText(mData.get(position).getMiaoshu());
			}
			
			
			// Dates are shown through MyUtil.toDate, and an empty result is shown as 0.
			String bDate = MyUtil.toDate(mData.get(position).getBdate());
			String eDate = MyUtil.toDate(mData.get(position).getEdate());
			if(AllDiscountTicketsFragment.this.checkEmpty(bDate)){
				bDate="0";
			}
			if(AllDiscountTicketsFragment.this.checkEmpty(eDate)){
				eDate="0";
			}
			holder.qixian.setText("使用期限"+bDate+"至"+eDate);
			
			String minLimit = mData.get(position).getTiaojian_min();
			if(AllDiscountTicketsFragment.this.checkEmpty(minLimit)){
				holder.tiaojian.setText("");
				// xiaxian keeps the minimum spend, or "0" when none is given.
				holder.xiaxian = "0";
			}else{
				holder.tiaojian.setText("满"+minLimit+"使用");
				holder.xiaxian = minLimit;
			}
			
			String type = mData.get(position).getType_name();
			// type+"" turns a null type name into the text "null", which checkEmpty treats as
			// empty, so the plain label is shown.
			holder.dianziquan_name.setText(AllDiscountTicketsFragment.this.checkEmpty((type+""))?"电子券":"电子券("+type+")");
			
			String id = mData.get(position).getId();
			if(AllDiscountTicketsFragment.this.checkEmpty(id)){
				id="";
			}
			holder.id = id;
			// A non-empty current_time replaces the device clock, so validity is judged against
			// the coupon's own timestamp.
			long now = System.currentTimeMillis();
			if(!"".equals(mData.get(position).getCurrent_time())){
				now = Long.parseLong(mData.get(position).getCurrent_time());
			}
			
			
			// 起止日期为空时按 0 算，同上面显示的期限
			long bdate = checkEmpty(MyUtil.checkNull(mData.get(position).getBdate()))?0:Long.parseLong(mData.get(position).getBdate());
			// Both bounds are compared as raw longs in the same unit as now. An empty edate
			// becomes 0, so now <= edate fails and the coupon takes the out-of-range branch.
			long edate = checkEmpty(MyUtil.checkNull(mData.get(position).getEdate()))?0:Long.parseLong(mData.get(position).getEdate());
			// Both branches apply the same state rules and differ only in backgrounds: dzq_bg for
			// count "0", and dzq_bg_2 otherwise.
			if("0".equals(mData.get(position).getYouhui_jiayouzhan_count())){//全加油站（可用状态/不可用/失效）
				holder.linearBg.setBackgroundResource(R.drawable.dzq_bg);
				
				if(now>=bdate&&now<=edate){
					
					holder.youhui_bg.setBackgroundResource(R.drawable.dzq_tiaojian_bg);
					holder.guoqi.setVisibility(View.GONE);
					
					// Inside the date range, state "T" hides shiyong and keeps the row tappable;
					// any other state shows shiyong and blocks the tap.
					if(mData.get(position).getState().equals("T")){
						holder.shiyong.setVisibility(View.GONE);
					}else{
						holder.shiyong.setVisibility(View.VISIBLE);
						holder.isUsable = "false";
					}
					
				} else {
					holder.youhui_bg.setBackgroundResource(R.drawable.yishixiao_bg);
					
					// Outside the date range, state "T" shows guoqi and blocks the tap; any other
					// state shows shiyong and leaves isUsable as set above.
					if(mData.get(position).getState().equals("T")){
						holder.shiyong.setVisibility(View.GONE);
						holder.guoqi.setVisibility(View.VISIBLE);
						holder.isUsable = "false";
					}else{
						holder.shiyong.setVisibility(View.VISIBLE);
						holder.guoqi.setVisibility(View.GONE);
					}
					
				}
				
			}else{//加油站券
				holder.linearBg.setBackgroundResource(R.drawable.dzq_bg_2);
				
				if(now>=bdate&&now<=edate){
					holder.youhui_bg.setBackgroundResource(R.drawable.dzq_tiaojian_bg_2);
					holder.guoqi.setVisibility(View.GONE);
					
					if(mData.get(position).getState().equals("T")){
						holder.shiyong.setVisibility(View.GONE);
					}else{
						holder.shiyong.setVisibility(View.VISIBLE);
						holder.isUsable = "false";
					}
					
				} else {
					holder.youhui_bg.setBackgroundResource(R.drawable.yishixiao_bg);
					
					if(mData.get(position).getState().equals("T")){
						holder.shiyong.setVisibility(View.GONE);
						holder.guoqi.setVisibility(View.VISIBLE);
						holder.isUsable = "false";
					}else{
						holder.shiyong.setVisibility(View.VISIBLE);
						holder.guoqi.setVisibility(View.GONE);
					}
					
				}			
				
			}
			
			return convertView;
		}

		/**
		 * Holds the cached row views plus per-row values; the item click listener reads id and
		 * isUsable from it.
		 */
		public final class ViewHolder {
			public LinearLayout linearBg;
			public TextView mingcheng;
			public String type;
			public String jine;
			public String zhekou;
			public TextView miaoshu;
			public TextView tiaojian;
			public String shangxian;
			public String xiaxian;
			public TextView qixian;
			public LinearLayout youhui_bg;
			public LinearLayout shiyong;
			public LinearLayout guoqi;
			public TextView dianziquan_name;
			public String id;
			public String isUsable;
		}
	}
	
	public String getNumberParse(float d){
    	// Always prints one decimal. For example, 8.25f gives "8.2" under DecimalFormat's default
    	// HALF_EVEN rounding.
    	DecimalFormat dcmFmt = new DecimalFormat("##0.0");
    	return dcmFmt.format(d);
    }
	
	public String getNumberParseTwo(float d){
    	// Prints two decimals, so 3.456 becomes "3.46".
    	DecimalFormat dcmFmt = new DecimalFormat("##0.00");
    	return dcmFmt.format(d);
    }
	
	public String getNumberParseOne(double d){
    	DecimalFormat dcmFmt = new DecimalFormat("##0.0");
    	return dcmFmt.format(d);
    }
	
	public String getNumberParseTwo(double d){
    	DecimalFormat dcmFmt = new DecimalFormat("##0.00");
    	return dcmFmt.format(d);
    }
	
	/**
	 * Treats "0", "" and the text "null" as empty. An actual null returns false.
	 */
	private boolean checkEmpty(String str) {
		return "0".equals(str) || "".equals(str) || "null".equals(str);
	}
	
	public void setNet(){//设置StrictMode策略

		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites()
						.detectNetwork()
						.penaltyLog().build());
		// After logging, the VM policy kills the process when a leaked SQLite object is detected.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects()
						.penaltyLog()
						.penaltyDeath().build());
		
	}
	
	String url = "http://service.example:9900/jiayouzhan_web//youhui.jsonrpc";
	
	/**
	 * Field initialisers run in declaration order, so url is already set when db is created from
	 * it below.
	 */
	CreateProxyObject factory = new CreateProxyObject();
	
	/**
	 * The YouHuiI proxy that getData and getDataFromStart call synchronously.
	 */
	YouHuiI db = (YouHuiI) factory.createObject(YouHuiI.class,url);
}
