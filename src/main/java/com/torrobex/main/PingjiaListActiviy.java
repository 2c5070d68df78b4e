/*
 * Shows the reviews of one station in a pull-to-refresh list, fetched page by page from a remote
 * service, and lets the user open PingjiaActivity to write a review. onResume posts message 4 to
 * handler, whose handleMessage calls loadData. loadData fetches the first page through
 * getDataFromStart and switches between the loading, list and empty views. The paging state is
 * maxCount, the count of rows already fetched, which getData and getDataFromStart share: onRefresh
 * restarts from row 0 and onLoadMore appends the next page to mData. Remote failures become
 * messages 1 or 2 to handler, which shows a toast.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ActivityManager;
import com.common.MyUtil;
import com.torrobex.bean.T_pingjia;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.JiayouZhanI;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

@SuppressLint("NewApi")
public class PingjiaListActiviy extends Activity implements XListView.IXListViewListener {
	private Context mContext;
	private TextView tvTitleName;
	private ImageView imgTitleBack;
	// 主体内容的模块实例
	private ListAdapter adapter = new ListAdapter();
	private XListView mListView;
	// 评价列表对象数组
	private List<T_pingjia> mData = new ArrayList<T_pingjia>();
	/**
	 * Holds the last page fetched, before it is merged into mData.
	 */
	private List<T_pingjia> tempData = new ArrayList<T_pingjia>();
	// 自定义一个全局变量，标识已加载的条目数
	private int maxCount = 0;
	// 首次进入之前，加载的滚动栏
	private LinearLayout pd = null;
	String url="http://rpc.example:9900/jiayouzhan_web//app_jiayouzhan.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
    /**
     * Proxy whose methods make remote calls and report failure with JclientException or
     * IOException.
     */
    JiayouZhanI db = (JiayouZhanI)factory.createObject(JiayouZhanI.class, url);
	private Handler mHandler;
	// 暂无数据
	private LinearLayout linearNoData;
	// 留言按钮，一旦点击，跳转到PingjiaActivity
	private TextView liuyan;
	/**
	 * Set from the launching intent in onCreate, sent with every query and passed on to
	 * PingjiaActivity.
	 */
	private String jiayouzhan_id="0";
	ProgressDialog mProgressDialog = null;
	// 处理加载结果和错误提示
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 4 reloads the list and 6 shows success and then reloads it. 7 shows failure, and 1
			// and 2 are the error codes sent by getData and getDataFromStart. Any other value is
			// ignored.
			switch (msg.what) {

			case 4:
				loadData();
				break;
			case 7:
				// 评论失败分支
				closeDialog();
				Toast
						.makeText(getApplicationContext(), "评论失败，请稍后再试！",
								Toast.LENGTH_SHORT).show();
				break;
			case 6:
				// 评论成功分支
				closeDialog();
				Toast
						.makeText(getApplicationContext(), "评论成功！",
								Toast.LENGTH_SHORT).show();
				loadData();
				break;
			case 1:
				// 服务器异常
				Toast.makeText(PingjiaListActiviy.this, "服务器异常，请稍后再试",
						Toast.LENGTH_SHORT).show();

				break;
			case 2:
				// 数据库错误
				Toast.makeText(PingjiaListActiviy.this, "服务器端数据库操作发生错误！",
						Toast.LENGTH_SHORT).show();

				break;

			}
		}
	};
	private TextView liuyan_count;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.pingjialist);
		ActivityManager.addActivitys(this);
		mContext = this;
		// The launching intent must carry extras with "jiayouzhan_id"; without extras getExtras
		// returns null and this line throws.
		jiayouzhan_id=this.getIntent().getExtras().getString("jiayouzhan_id");
		// 初始化头部
		initView();
		mListView = (XListView) findViewById(R.id.xListView); // 获取id
		pd = (LinearLayout) findViewById(R.id.pb);
		liuyan_count= (TextView) findViewById(R.id.liuyan_count);
		liuyan=(TextView) findViewById(R.id.liuyan);
		linearNoData = (LinearLayout) findViewById(R.id.linear_activity_tickets_no_info);
		// The StrictMode policies are set before any remote call, so later network access on this
		// thread gets logged.
		setNet();
		// The spinner stays up until loadData, triggered from onResume, picks the list or the
		// empty view.
		isLoading();
		// This Handler is bound to the main thread. The count call below runs there after 10 ms,
		// and a null result or an exception leaves the count text as laid out.
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					String count=db.getPingjiaCountById(jiayouzhan_id);
					if (count!=null) {
						liuyan_count.setText(count);
					}
				} catch (JclientException e) {
				} catch (IOException e) {
				}
			}
		}, 10);
		// The review screen gets the same station id. On return, onResume reloads the list, so a
		// new review shows up.
		liuyan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bu = new Bundle();
				bu.putString("jiayouzhan_id", jiayouzhan_id);
				Intent intent = new Intent();
				intent.setClass(PingjiaListActiviy.this, PingjiaActivity.class);
				intent.putExtras(bu);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("油站评价");

		imgTitleBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgTitleBack.setVisibility(View.VISIBLE);// 显示
		imgTitleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	// 第一次没加载出来的时候的界面
	// 只有进程转动状态
	private void isLoading() {
		pd.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.GONE);

	}// isLoading-end-

	// 第二次加载成功后的有数据界面
	private void loadedHaveData() {
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		linearNoData.setVisibility(View.GONE);
	}// loadHaveData-end-

	// 第二次加载成功后的无数据界面
	private void loadedNoData() {
		pd.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		linearNoData.setVisibility(View.VISIBLE);
	}// loadNoData-end-
	public void openDialog() {
		mProgressDialog = new ProgressDialog(PingjiaListActiviy.this);
		mProgressDialog.setMessage("请稍后...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	public void closeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();// 关闭ProgressDialog
		}
	}

	// 加载网络数据
	private void loadData() {
		// Replaces mData with the first page and resets maxCount, so each resume starts paging
		// from scratch.
		mData = getDataFromStart();
		// A null result from the service and an empty page both lead to the no-data view.
		if (mData == null || mData.size() == 0) {
			// 第二次加载成功后的无数据界面
			loadedNoData();
		} else {
			// 第二次加载成功后的有数据界面
			loadedHaveData();
			// 设置下拉刷新上拉加载
			mListView.setPullLoadEnable(true);
			mListView.setAdapter(adapter); // 设置XListView适配器
			mListView.setXListViewListener(this);
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

					}
			});
		}
	}

	/**
	 * Appends the next page, fetched at offset maxCount. After an error the page is empty, so
	 * mData is unchanged.
	 */
	private void geneItems() {
		tempData = getData();
		mData.addAll(tempData);
	}

	// 方法：向list中插入数据
	private void geneItemstoFont() {
		mData = new ArrayList<T_pingjia>();
		tempData = new ArrayList<T_pingjia>();
		List<T_pingjia> temp = new ArrayList<T_pingjia>();
		tempData = getDataFromStart();
		temp.addAll(tempData);
		temp.addAll(mData);
		mData = temp;
	}

	/**
	 * Ends both the pull-down and the pull-up indicator, whichever one was active.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 在该方法中获取网络数据，更新ListView的内容
	 */
	public void onRefresh() {
		// Runs 200 ms later on mHandler, which was created on the main thread, so the list update
		// happens on the UI thread.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				geneItemstoFont();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	// 上拉加载
	public void onLoadMore() {
		// Same delay and thread as onRefresh, but it extends mData instead of replacing it.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				geneItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 200);
	}

	// 获取数据方法
	private List<T_pingjia> getData() {
		// Starts empty, so when offline or after an exception the caller gets an empty page and
		// maxCount does not move.
		List<T_pingjia> list =new ArrayList<T_pingjia>();
        try {
            if(MyUtil.check_Net_xinwen(this)){
            	list = db.getPingjiaByJiayouzhanIdFenye(jiayouzhan_id, maxCount);
                
            }else{
                Message msg= handler.obtainMessage(3,"flash");
                handler.sendMessage(msg);
             }

        }catch(JclientException e1){
             //服务器端发生异常
             Message msg= handler.obtainMessage(2,"flash");
             // The message is queued, so its toast shows after the current work ends.
             handler.sendMessage(msg);
        } catch (IOException e1) {
            //服务器异常
            Message msg= handler.obtainMessage(1,"flash");
            handler.sendMessage(msg);
       }
		// Advances the offset by the rows received; for example, maxCount 10 plus a 10-row page
		// gives 20 for the next request.
		maxCount += list.size();
		return list;
	}

	// 获取数据方法
	private List<T_pingjia> getDataFromStart() {
		// Resetting first makes the query start at row 0, whatever was loaded before.
		maxCount = 0;
		// 定义集合存储数据
        List<T_pingjia> list =new ArrayList<T_pingjia>();
        try {
            if(MyUtil.check_Net_xinwen(this)){
            	list = db.getPingjiaByJiayouzhanIdFenye(jiayouzhan_id, maxCount);
                
            }else{
                Message msg= handler.obtainMessage(3,"flash");
                handler.sendMessage(msg);
             }

        }catch(JclientException e1){
             //服务器端发生异常
             Message msg= handler.obtainMessage(2,"flash");
             handler.sendMessage(msg);
        } catch (IOException e1) {
            //服务器异常
            Message msg= handler.obtainMessage(1,"flash");
            handler.sendMessage(msg);
       }
		maxCount += list.size();
		return list;
	}// getDataFromStart-end-
    // 手机号隐藏
	private String hideShouji(String phoneNumber) {
		// Only 11-character strings are masked: "12345678901" becomes "123****8901". Strings of
		// any other length are returned unchanged.
		if (phoneNumber.length() == 11) {
			phoneNumber = phoneNumber.substring(0, 3) + "****"
					+ phoneNumber.substring(7, phoneNumber.length());
		}
		return phoneNumber;
	}

	// 设置评价星级数目
	private void setEvaluateStarNumber(ListAdapter.ViewHolder holder, int number) {
		// Every star is hidden first, so a recycled row keeps no stars from an earlier item. A
		// rating of 0 or below shows none, and above 5 shows none plus a toast.
		holder.imgStarOne.setVisibility(View.GONE);
		holder.imgStarTwo.setVisibility(View.GONE);
		holder.imgStarThree.setVisibility(View.GONE);
		holder.imgStarFour.setVisibility(View.GONE);
		holder.imgStarFive.setVisibility(View.GONE);
		if (number > 5) {
			Toast.makeText(mContext, "评分系统发生错误", Toast.LENGTH_SHORT).show();
		} else if (number == 1) {
			holder.imgStarOne.setVisibility(View.VISIBLE);
			holder.imgStarTwo.setVisibility(View.GONE);
			holder.imgStarThree.setVisibility(View.GONE);
			holder.imgStarFour.setVisibility(View.GONE);
			holder.imgStarFive.setVisibility(View.GONE);
		} else if (number == 2) {
			holder.imgStarOne.setVisibility(View.VISIBLE);
			holder.imgStarTwo.setVisibility(View.VISIBLE);
			holder.imgStarThree.setVisibility(View.GONE);
			holder.imgStarFour.setVisibility(View.GONE);
			holder.imgStarFive.setVisibility(View.GONE);
		} else if (number == 3) {
			holder.imgStarOne.setVisibility(View.VISIBLE);
			holder.imgStarTwo.setVisibility(View.VISIBLE);
			holder.imgStarThree.setVisibility(View.VISIBLE);
			holder.imgStarFour.setVisibility(View.GONE);
			holder.imgStarFive.setVisibility(View.GONE);
		} else if (number == 4) {
			holder.imgStarOne.setVisibility(View.VISIBLE);
			holder.imgStarTwo.setVisibility(View.VISIBLE);
			holder.imgStarThree.setVisibility(View.VISIBLE);
			holder.imgStarFour.setVisibility(View.VISIBLE);
			holder.imgStarFive.setVisibility(View.GONE);
		} else if (number == 5) {
			holder.imgStarOne.setVisibility(View.VISIBLE);
			holder.imgStarTwo.setVisibility(View.VISIBLE);
			holder.imgStarThree.setVisibility(View.VISIBLE);
			holder.imgStarFour.setVisibility(View.VISIBLE);
			holder.imgStarFive.setVisibility(View.VISIBLE);
		}
	}// setEvaluateStarNumber-end-

	// 内部类：adapter实现
	class ListAdapter extends BaseAdapter {

		/**
		 * Caches a row's child views. It is stored as the row's tag so a recycled row skips
		 * findViewById.
		 */
		public final class ViewHolder {
			public TextView shouji;
			public TextView shijian;
			public TextView content;
			public TextView huifu;
			public LinearLayout huifu_content;
			public ImageView listview_image;
			public RatingBar rb;
			public ImageView imgStarOne;
			public ImageView imgStarTwo;
			public ImageView imgStarThree;
			public ImageView imgStarFour;
			public ImageView imgStarFive;
			public String id;
		}// ViewHolder-end-

		public int getCount() {
			// 返回数组长度
			return mData.size();
		}

		/**
		 * Returns the position itself, not the review object.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater inflater = LayoutInflater
					.from(PingjiaListActiviy.this);
			// Inflates only when the list offers no recycled row; otherwise the holder is taken
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_list_evaluate_new,
						parent, false);
				holder.shouji = (TextView) convertView
						.findViewById(R.id.tv_item_list_evaluate_new_phone_number);
				holder.shijian = (TextView) convertView
						.findViewById(R.id.tv_item_list_evaluate_new_time);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_item_list_evaluate_new_content);
				holder.imgStarOne = (ImageView) convertView
						.findViewById(R.id.img_item_list_evaluate_yellow_1);
				holder.imgStarTwo = (ImageView) convertView
						.findViewById(R.id.img_item_list_evaluate_yellow_2);
				holder.imgStarThree = (ImageView) convertView
						.findViewById(R.id.img_item_list_evaluate_yellow_3);
				holder.imgStarFour = (ImageView) convertView
						.findViewById(R.id.img_item_list_evaluate_yellow_4);
				holder.imgStarFive = (ImageView) convertView
						.findViewById(R.id.img_item_list_evaluate_yellow_5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.shouji.setText(hideShouji(mData.get(position)
					.getLogin_name()));
			holder.shijian.setText(MyUtil.toDate(mData.get(position).
					getPingjia_date()));
			holder.content.setText(mData.get(position).getContent());
			String xingji = mData.get(position).getXingji();
			setEvaluateStarNumber(holder,
					TextUtils.isEmpty(xingji) ? 0 : Integer.parseInt(xingji));
			holder.id = mData.get(position).getPingjia_id();
			return convertView;
		}
	}
     // 设置StrictMode策略
	public void setNet() {
		// The thread policy only logs disk and network access. The VM policy kills the process
		// when a SQLite object is leaked.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}
    
	protected void onResume() {
		super.onResume();
			// 延时发送消息，触发加载数据
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					Message msg = handler.obtainMessage(4, "flash");
					handler.sendMessage(msg);
				}
			}, 10);
	}

}
