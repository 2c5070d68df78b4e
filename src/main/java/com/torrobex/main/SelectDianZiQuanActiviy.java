/*
 * Lets the user pick electronic discount tickets for a fuel payment and returns the chosen tickets
 * and their total discount to the calling screen. onCreate reads the order details from the Intent
 * extras and then posts a short delayed message, which makes the main-thread handler load the
 * first page of tickets from the JSON-RPC proxy into an XListView. Pull-to-refresh and load-more
 * page through the same call using the running offset maxCount. Tapping a row shows a progress
 * dialog and asks the server, on a worker thread, whether that ticket may be used. MyHandler then
 * applies the local selection rules on the main thread, updating ticketsListToUse, sumNumber and
 * sumMoney, which the confirm button and the back key hand back with result code 9000.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ActivityManager;
import com.common.CircleBitmapDisplayer;
import com.common.HelpUtils;
import com.common.MyUtil;
import com.torrobex.adapter.SelectDisTicketsAdapter;
import com.torrobex.bean.DiscountTicketsToUse;
import com.torrobex.bean.T_youhui;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.YouHuiI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xlistview.XListView;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jclient.CreateProxyObject;
import jclient.JclientException;

/*
 * 选择电子券
 */
@SuppressLint("NewApi")
public class SelectDianZiQuanActiviy extends Activity implements XListView.IXListViewListener{
	private TextView tvTitleName,tvTitleSubmit,tvDisCountMoney;
	private ImageView imgTitleBack;//返回事件
	public TextView tvDiscountTicketsNum;//折扣券数量
	/**
	 * List shown by the adapter: loadData replaces it, geneItems appends each next page, and
	 * geneItemstoFont clears and refills it from offset 0.
	 */
	private List<T_youhui> mData = new ArrayList<T_youhui>();//加载获取的数据
	private List<T_youhui> tempData = new ArrayList<T_youhui>();//每次获取的数据
	/**
	 * Offset passed to the remote query; getDataFromStart resets it to 0 and every load adds the
	 * page size, so pages of 10 and 10 make the next request start at 20.
	 */
	private int maxCount = 0;//积累其个数
	private LinearLayout linearProBar = null;//进度条
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Handler mHandler = null;//延迟任务Handler
	private XListView mListView;//表格控件
	private LinearLayout linearNoData = null;//刷新没有数据
	/**
	 * Each entry stores its adapter index (click position minus 1), which onLoad uses to re-check
	 * rows in the adapter's isSelected map.
	 */
	private List<DiscountTicketsToUse> ticketsListToUse = new ArrayList<DiscountTicketsToUse>();//选中的电子券集合
	private SelectDisTicketsAdapter mAdapter = null;//表格适配器
	private int sumNumber = 0;//折扣券数量
	/**
	 * A discount-type ("1") ticket adds jine*(1-zhekou), so jine 200 with zhekou 0.9 adds 20; any
	 * other type adds the ticket's face jine. The total is rounded to two decimals after each
	 * change.
	 */
	private double sumMoney = 0.00;//折扣券总面值
	private String jiayouzhan_id = "";//加油站id
	private String user_id = "";//用户id
	/**
	 * Parsed from the "jine" extra and 0 when that extra is empty; a 0 value turns off the
	 * already-over-amount check in MyHandler.
	 */
	private double jine = 0.00;
	private String strMoney = "";
	private String curYouhaoId = "";//油号
	private String etPlateNumber = "";//车牌号
	private String pay_type = "";//支付方式
	MyHandler myHandler = null;//电子券校验结果处理
	SharedPreferences sp = null;//数据读取
	/**
	 * Message codes sent from the click worker thread to MyHandler: usable and not usable.
	 */
	private static final int Is_Discount_Tickets_Usable = 100100;
	private static final int Not_Discount_Tickets_Usable = 100101;
	/**
	 * Cap on how many tickets may be checked at once, enforced only when a new ticket is being
	 * added.
	 */
	private int ticketUsableNumber = 2;//设置电子券可同时使用数量
	//远程服务定义
	String url = "http://rpc.example:9900/jiayouzhan_web//youhui.jsonrpc"; 	//服务器端的远程服务Url
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Proxy shared by the paging loads, which run on the main thread through handler, and by the
	 * isAllow check, which runs on a worker thread.
	 */
	YouHuiI db = (YouHuiI)factory.createObject(YouHuiI.class, url);
	@SuppressLint("HandlerLeak")
	//网络异常处理及数据加载
	final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(SelectDianZiQuanActiviy.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(SelectDianZiQuanActiviy.this, "服务器端数据库操作发生错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(SelectDianZiQuanActiviy.this, "网络不给力哦！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				loadData();//加载
				break;
			default:
				break;
			}
		}
	};
	ProgressDialog mProgressDialog = null;//对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectdianziquan);
		ActivityManager.addActivitys(this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);//初始化读取
		// Order matters: the extras must be read and the views bound before the delayed code-4
		// message reaches loadData, which uses mListView.
		initIntentData();
		initTitle();
		initView();//初始化布局
		setNet();
		myHandler = new MyHandler();//初始化校验结果处理
		mHandler = new Handler();
		//延迟执行数据加载
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(4, "flash");
				handler.sendMessage(msg);
			}
		}, 10);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_no_image)
		.showImageForEmptyUri(R.drawable.ic_no_image)
		.showImageOnFail(R.drawable.ic_no_image).cacheInMemory(true)
		.cacheOnDisc(true).cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new CircleBitmapDisplayer())
		.build();
	}
	private void initIntentData(){
		// Requires the caller to supply extras; getExtras() returning null would throw here.
		jiayouzhan_id = getIntent().getExtras().getString("jiayouzhan_id");
		strMoney = getIntent().getExtras().getString("jine");
		if(TextUtils.isEmpty(strMoney)){
			jine = 0.00;
		}else{
			// A non-numeric "jine" extra throws NumberFormatException.
			jine = Double.parseDouble(strMoney);
		}
		user_id = getIntent().getExtras().getString("t_user_id");
		curYouhaoId = getIntent().getExtras().getString("curYouhaoId");
		etPlateNumber = getIntent().getExtras().getString("etPlateNumber");
		pay_type = getIntent().getExtras().getString("pay_type");
	}
	DisplayImageOptions options;
	private void initView(){
		// 初始化布局
		tvDiscountTicketsNum = (TextView)findViewById(R.id.tv_activity_select_discount_tickets_number);//折扣券数量
		tvDisCountMoney = (TextView)findViewById(R.id.tv_activity_select_discount_sum_money);//折扣券总价值
		/**初始化选择数据*/
		tvDiscountTicketsNum.setText(""+sumNumber);
		tvDisCountMoney.setText(""+sumMoney);
		/**初始化ListView控件*/
		mListView = (XListView)findViewById(R.id.xlv_activity_select_discount_tickets);
		linearProBar = (LinearLayout)findViewById(R.id.pb_activity_select_discount_tickets);
		linearNoData = (LinearLayout)findViewById(R.id.linear_activity_tickets_no_info);
		// isLoading, loadedHaveData and loadedNoData each show exactly one of the progress bar,
		// the list or the empty view.
		isLoading();
	}
	private void isLoading(){
		linearProBar.setVisibility(View.VISIBLE);//显示进度条
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.GONE);
	}
	private void loadedHaveData(){
		linearProBar.setVisibility(View.GONE);//隐藏进度条
		mListView.setVisibility(View.VISIBLE);
		linearNoData.setVisibility(View.GONE);
	}
	private void loadedNoData(){
		linearProBar.setVisibility(View.GONE);//隐藏进度条
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.VISIBLE);
	}
	// 初始化标题
	private void initTitle() {
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("电子券");
		tvTitleSubmit = (TextView) findViewById(R.id.tv_item_title_set);
		tvTitleSubmit.setVisibility(View.VISIBLE);
		tvTitleSubmit.setText("确定");
		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);
		tvTitleSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(ticketsListToUse.size()==0){
					Toast.makeText(SelectDianZiQuanActiviy.this, "您没有选中电子券！", Toast.LENGTH_LONG).show();
				}
				Intent intent = new Intent();
				// An ArrayList can be passed as Serializable; the result code 9000 is the same one
				// the back key uses.
				intent.putExtra("DiscountTickets", (Serializable) ticketsListToUse);
				intent.putExtra("DiscountMoney", sumMoney);
				setResult(9000, intent);
				finish();
			}
		});
		imgTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//列表置顶
	public void settop(){
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}
	//保留两位小数
	public double getDoubleParse(double d){
		// Rounds through text, so 19.999 formats as "20.00" and parses back as 20.0.
		DecimalFormat dcmFmt = new DecimalFormat("##0.00");
		return Double.parseDouble(dcmFmt.format(d));
	}
	//保留一位小数
	public String getNumberParse(float d){
		DecimalFormat dcmFmt = new DecimalFormat("##0.0");
		return dcmFmt.format(d);
	}
	//保留两位小数点位数
	public String getNumberParseTwo(float d){
		DecimalFormat dcmFmt = new DecimalFormat("##0.00");
		return dcmFmt.format(d);
	}
	// 获取加载数据
	private void loadData() {
		// A null or empty first page shows the empty view; the refresh, load-more and row-click
		// listeners are attached only when this first page has rows.
		mData = getDataFromStart();
		if (null == mData || mData.size()==0) {
			loadedNoData();
		} else {
			loadedHaveData();//数据显示表格
			mAdapter = new SelectDisTicketsAdapter(this, mData);
			mListView.setPullLoadEnable(true);//允许上拉加载
			mListView.setAdapter(mAdapter);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(new MyOnItemClickListener());
		}
	}
	// 动态获取数据
	private void geneItems() {
		// Fetches the next page starting at maxCount and appends it; tempData keeps only the last
		// page.
		tempData = getData();
		mData.addAll(tempData);
		System.out.println("共 " + mData.size() + " " + tempData.size());
	}
	// 刷新加载数据，获取最新数据
	private void geneItemstoFont(){
		// Restarts from offset 0 and replaces the adapter, so rows fetched by earlier load-more
		// calls are dropped.
		mData.clear();
		mData.addAll(getDataFromStart());
		mAdapter = new SelectDisTicketsAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		System.out.println("共 " + mData.size() + " " + tempData.size());
	}
	// 数据加载完成
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(HelpUtils.getDefinedTime(HelpUtils.definedTimeConnector));
		// After init(mData), each stored position in ticketsListToUse is marked true again in the
		// static isSelected map, so chosen tickets stay checked after a refresh or load-more.
		mAdapter.init(mData);
		/**根据已选集合来设置isSelected，若选中的条目存在，则设置对应集合点为true*/
		for(int i=0;i<ticketsListToUse.size();i++){
			SelectDisTicketsAdapter.isSelected.put(ticketsListToUse.get(i).getPosition(), true);//设置对应点为选中
		}
	}
	// 刷新加载
	public void onRefresh() {
		// XListView callback; the 200 ms post runs the reload on the main thread and then ends the
		// refresh animation in onLoad.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItemstoFont();
				mAdapter.notifyDataSetChanged();
				onLoad();//表格数据加载完毕
			}
		}, 200);
	}
	// 手动加载
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				mAdapter.notifyDataSetChanged();
				onLoad();//表格数据加载完毕
			}
		}, 200);
	}
	// 获取数据
	private List<T_youhui> getData() {
		// Any failure is reported through handler codes 1 to 3 and leaves the list empty, so
		// maxCount does not move.
		List<T_youhui> list = new ArrayList<T_youhui>();
		try {
			if (MyUtil.check_Net_xinwen(SelectDianZiQuanActiviy.this)) {
				// The user id comes from the default preferences here, while isAllow uses the
				// "t_user_id" Intent extra.
				String t_user_id = sp.getString("t_user_id", "");
				// 获取最新数据
				list = db.getYouhuiByUserIdAndJiayouzhan(t_user_id, jiayouzhan_id, maxCount);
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
		maxCount += list.size();
		return list;
	}
	// 获取刷新数据
	private List<T_youhui> getDataFromStart() {
		// Same as getData, except that the offset is reset first, so it always fetches the first
		// page.
		maxCount=0;
		List<T_youhui> list = new ArrayList<T_youhui>();
		try {
			if (MyUtil.check_Net_xinwen(SelectDianZiQuanActiviy.this)) {
				String t_user_id = sp.getString("t_user_id", "");
				list = db.getYouhuiByUserIdAndJiayouzhan(t_user_id, jiayouzhan_id, maxCount);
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
		maxCount += list.size();
		return list;
	}
	// 选项条目事件监听
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
			// The row tag must be the adapter's ViewHolder; its youhui_id is the ticket the server
			// checks.
			final SelectDisTicketsAdapter.ViewHolder vHollder = (SelectDisTicketsAdapter.ViewHolder) view.getTag();
			//对话框clickitem加载
			final String ticketId = vHollder.youhui_id;
			openDialog();
			// isAllow is a blocking remote call, so it runs on a new thread and returns its answer
			// to the main thread through myHandler.
			new Thread(new Runnable() {
				public void run() {
					try {
						Log.e("----->", "-->jiayouzhan_id="+jiayouzhan_id+",user_id="+user_id+",jiayou_jine="+strMoney
								+",youhui_id="+ticketId+",youpin_id="+curYouhaoId+",chepai="+etPlateNumber+",siji_shouji=,zhifufangshi="+pay_type);
						Map<String, String> resultMap = db.isAllow(jiayouzhan_id, user_id, strMoney, ticketId, curYouhaoId, etPlateNumber, "", pay_type);
						if(resultMap != null) {
							// Only the string "true" in "result" counts as usable; any other value
							// sends the server's "msg" text to be shown.
							if("true".equals(resultMap.get("result"))){
								Message msg = new Message();
								msg.what = Is_Discount_Tickets_Usable;
								msg.obj=vHollder;
								msg.arg1=position;
								myHandler.sendMessage(msg);
							}else {
								Message msg = new Message();
								msg.what = Not_Discount_Tickets_Usable;
								msg.obj=resultMap.get("msg");
								myHandler.sendMessage(msg);
							}
						}
					} catch (JclientException e) {
						e.printStackTrace();
						// Remote failures go to the activity's handler as code 2 or 1, which only
						// show a toast.
						handler.sendEmptyMessage(2);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
	//电子券可用性校验结果处理
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Is_Discount_Tickets_Usable: {
				SelectDisTicketsAdapter.ViewHolder vHollder = (SelectDisTicketsAdapter.ViewHolder) msg.obj;
				final int position = msg.arg1;
				// An empty xiaxian means no minimum spend, so the limit stays 0.
				double disLimit = 0.00;
				if (!TextUtils.isEmpty(vHollder.xiaxian)) {
					disLimit = Double.parseDouble(vHollder.xiaxian);
				} 
				// For example, xiaxian "100" with jine 80 rejects the ticket whether or not it is
				// checked.
				if(disLimit>jine){//电子券消费下限大于用户输入消费金额时（废券过滤）
					Toast.makeText(getApplicationContext(), "消费金额不满 "+vHollder.xiaxian+"元，无法使用此张电子券", Toast.LENGTH_SHORT).show();
					closeDialog();	
				}else if(jine!=0.00&&sumMoney>jine&&!vHollder.cbToUse.isChecked()){
					Toast.makeText(getApplicationContext(), "选择的电子券的优惠金额已超过应付金额！", Toast.LENGTH_SHORT).show();
					closeDialog();	
				}else{
					// The branches below are tried in order and the first match wins, so the type
					// and count checks come before the amount prompt and the plain toggle.
					int length = ticketsListToUse.size();
					DiscountTicketsToUse dis = new DiscountTicketsToUse();
					dis.setId(vHollder.id);
					dis.setJine(vHollder.jine);
					dis.setYouhui_id(vHollder.youhui_id);
					dis.setYouhui_type(vHollder.type);
					dis.setZhekou(vHollder.zhekou);
					dis.setPosition(position-1);
					// With nothing selected, toggling checks the row; a discount ticket sets the
					// total directly, so jine 200 and zhekou "0.95" give 10.
					if(length==0){//携带电子券集合为空时
						vHollder.cbToUse.toggle();
						SelectDisTicketsAdapter.isSelected.put(position-1, vHollder.cbToUse.isChecked());
						if(vHollder.cbToUse.isChecked()){
							sumNumber++;
							if("1".equals(vHollder.type)){
								sumMoney = jine*(1-Double.parseDouble(vHollder.zhekou));//乘于折扣可优惠得到折扣金额
							}else{
								sumMoney = Double.parseDouble(vHollder.jine);//满减直接加上金额
							}
							ticketsListToUse.add(dis);
						}
					}else if(length==1&&"1".equals(ticketsListToUse.get(0).getYouhui_type())
							&&vHollder.id!=ticketsListToUse.get(0).getId()){
						Toast.makeText(SelectDianZiQuanActiviy.this, "折扣类型电子券不支持多张使用", Toast.LENGTH_LONG).show();
						closeDialog();
						break;
					}else if(length==1&&"0".equals(ticketsListToUse.get(0).getYouhui_type())&&"1".equals(vHollder.type)){
						Toast.makeText(SelectDianZiQuanActiviy.this, "折扣类型电子券不支持多张使用", Toast.LENGTH_LONG).show();
						closeDialog();
						break;
					}else if(length>1&&"1".equals(vHollder.type)){
						Toast.makeText(SelectDianZiQuanActiviy.this, "折扣类型电子券不支持多张使用", Toast.LENGTH_LONG).show();
						closeDialog();
						break;
					}else if(vHollder.cbToUse.isChecked()==false&&length==ticketUsableNumber){
						Toast.makeText(getApplicationContext(), "选择的电子券数量不能超过"+ticketUsableNumber+"张", Toast.LENGTH_SHORT).show();
						closeDialog();//关闭对话框
						break;
					}else if(!TextUtils.isEmpty(strMoney)&&Double.parseDouble(strMoney) != 0
							&&sumMoney+Double.parseDouble(vHollder.jine)>Double.parseDouble(strMoney)&&vHollder.cbToUse.isChecked()==false){
						// The progress dialog is closed before the confirmation appears; answering
						// "否" leaves the selection and totals unchanged.
						closeDialog();
						new AlertDialog.Builder(SelectDianZiQuanActiviy.this)
						.setMessage("选择的电子券总金额将要超出消费金额，是否继续使用？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Performs the same additions as the final branch, but only after
								// the user agrees.
								vHollder.cbToUse.setChecked(true);//设置点击点选中
								SelectDisTicketsAdapter.isSelected.put(position-1, vHollder.cbToUse.isChecked());
								sumNumber++;
								if("1".equals(vHollder.type)){
									sumMoney =sumMoney+jine*(1-Double.parseDouble(vHollder.zhekou));
								}else{
									sumMoney =sumMoney+Double.parseDouble(vHollder.jine);
								}
								DiscountTicketsToUse dis = new DiscountTicketsToUse();
								dis.setId(vHollder.id);
								dis.setJine(vHollder.jine);
								dis.setYouhui_id(vHollder.youhui_id);
								dis.setYouhui_type(vHollder.type);
								dis.setZhekou(vHollder.zhekou);
								dis.setPosition(position-1);
								ticketsListToUse.add(dis);
								tvDiscountTicketsNum.setText(""+sumNumber);
								sumMoney = getDoubleParse(sumMoney);//保留两位小数
								tvDisCountMoney.setText(""+sumMoney);
								closeDialog();	
							}
						})
						.setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
						break;
					} else{//当选择项不超额等情况，加入选中集合
						// Checking adds the ticket's share and stores it; unchecking subtracts the
						// same share and removes the entry with a matching id.
						vHollder.cbToUse.toggle();
						SelectDisTicketsAdapter.isSelected.put(position-1, vHollder.cbToUse.isChecked());
						if(vHollder.cbToUse.isChecked()){
							sumNumber++;
							if("1".equals(vHollder.type)){
								sumMoney =sumMoney+jine*(1-Double.parseDouble(vHollder.zhekou));
							}else{
								sumMoney =sumMoney+Double.parseDouble(vHollder.jine);
							}
							ticketsListToUse.add(dis);
						}else{
							sumNumber--;
							if("1".equals(vHollder.type)){
								sumMoney =sumMoney-jine*(1-Float.parseFloat(vHollder.zhekou));
							}else{
								sumMoney =sumMoney-Double.parseDouble(vHollder.jine);
							}
							for(int i=0;i<ticketsListToUse.size();i++){
								if(ticketsListToUse.get(i).getId().equals(vHollder.id)){
									ticketsListToUse.remove(ticketsListToUse.get(i));
								}
							}
						}
					}
					// Shared by the empty-selection and toggle branches; the refusal branches
					// break out before this point.
					tvDiscountTicketsNum.setText(""+sumNumber);
					sumMoney = getDoubleParse(sumMoney);//保留两位小数
					tvDisCountMoney.setText(""+sumMoney);
					closeDialog();
				}
			}
			break;
			case Not_Discount_Tickets_Usable: {
				// Shows the reason text the server returned in "msg".
				Toast.makeText(SelectDianZiQuanActiviy.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				closeDialog();/*关闭对话框*/
			}
			break;
			default:
				break;
			}
		}
	}
	//显示加载对话框
	public void openDialog() {
		// Each tap creates a new dialog, and closeDialog dismisses only the most recent one.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}
	public void closeDialog() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}
	//按返回键退出时清空已选电子券并返回结果
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		ticketsListToUse.clear();
		sumMoney =0.00;
		Intent intent = new Intent();
		intent.putExtra("DiscountTickets", (Serializable) ticketsListToUse);
		intent.putExtra("DiscountMoney", sumMoney);
		setResult(9000, intent);
		finish();
		return super.onKeyDown(keyCode, event);
	}
	/**设置StrictMode检测策略*/
	public void setNet(){
		// The thread policy logs disk and network access on the main thread, which includes the
		// page loads here; the VM policy ends the process when a SQLite object is leaked.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();  
		StrictMode.setThreadPolicy(policy);  
		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects()
		.penaltyLog()
		.penaltyDeath()
		.build();
		StrictMode.setVmPolicy(vmpolicy);
	}
}
