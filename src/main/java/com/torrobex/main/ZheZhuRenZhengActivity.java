/*
 * Shows the signed-in user's driving licence and vehicle registration details. On each resume, two
 * worker threads ask the user service for licence and vehicle records by the stored user id and
 * post the result to MyHandler. On the main thread, MyHandler fills the text views and loads the
 * document image. An empty reply posts nothing, a null reply posts a failure code, and remote or
 * I/O errors post the network-error code; each code shows a toast.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrobex.bean.T_getLicense;
import com.torrobex.bean.T_getVehicle;
import com.torrobex.constant.BaseActivity;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;
import com.torrobex.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * 描述：(车主认证)
 **/
public class ZheZhuRenZhengActivity extends BaseActivity implements
		View.OnClickListener {

	// 返回上一级
	private ImageView imgBack;
	private TextView tiele;
	private Context mContext;
	/**
	 * Set in initView during onCreate and read by the worker threads in onResume for the user id.
	 */
	private SharedPreferences sp = null;

	// 驾照及用户信息
	private ImageView iv_renzheng_jiazhao;
	private TextView tv_renzheng_username; // 姓名
	private TextView tv_renzheng_jiazhaodate; // 驾照领取日期

	// 行驶证及车辆信息
	private ImageView iv_renzheng_xingshizheng;
	private TextView tv_renzheng_platemark; // 车牌
	private TextView tv_renzheng_licenseowner; // 车主
	private TextView tv_renzheng_brand; // 品牌
	private TextView tv_renzheng_registereddate; // 注册日期

	// 加载图片
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * 用来设置操作数据库的状态
	 */
	private static final int LOAD_LICENSE_DATA = 0x1; // 成功获取驾照数据
	private static final int LOAD_LICENSE_DATA_Fail = 0x2; // 获取驾照数据失败
	private static final int Load_Internet_err = 0x3; // 网络异常
	private static final int LOAD_VEHICLE_DATA = 0x4; // 成功获取行驶证数据
	private static final int LOAD_VEHICLE_DATA_Fail = 0x5; // 获取行驶证数据失败
	/**
	 * Created in onCreate before onResume starts the threads that send to it; because it is built
	 * on the main thread, handleMessage may update views.
	 */
	private MyHandler myHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chezhurenzheng);
		myHandler = new MyHandler();
		initTitle();
		initView();
		// The stub, empty-URI and failure images are the same placeholder; loaded images are
		// cached in memory and on disk, decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_no_image)
				.showImageForEmptyUri(R.drawable.ic_no_image)
				.showImageOnFail(R.drawable.ic_no_image).cacheInMemory(true)
				.cacheOnDisc(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void initTitle() {
		// 标题
		imgBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgBack.setVisibility(View.VISIBLE);
		tiele = (TextView) findViewById(R.id.tv_item_title_name);
		tiele.setText("车主认证");
		imgBack.setOnClickListener(this);
	}

	private void initView() {
		mContext = this;
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		iv_renzheng_jiazhao = (ImageView) findViewById(R.id.iv_renzheng_jiazhao);
		iv_renzheng_xingshizheng = (ImageView) findViewById(R.id.iv_renzheng_xingshizheng);

		tv_renzheng_username = (TextView) findViewById(R.id.tv_renzheng_username);
		tv_renzheng_jiazhaodate = (TextView) findViewById(R.id.tv_renzheng_jiazhaodate);

		tv_renzheng_platemark = (TextView) findViewById(R.id.tv_renzheng_platemark);
		tv_renzheng_licenseowner = (TextView) findViewById(R.id.tv_renzheng_licenseowner);
		tv_renzheng_brand = (TextView) findViewById(R.id.tv_renzheng_brand);
		tv_renzheng_registereddate = (TextView) findViewById(R.id.tv_renzheng_registereddate);
	}

	// 按钮的监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_item_title_back:
			finish();
			break;
		default:
			break;
		}

	}

	String url = "http://api.fuelapp.example:9900/jiayouzhan_web//app_user.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * Used only by the licence thread; the vehicle thread uses its own proxy, db_new.
	 */
	UserI db = (UserI) factory.createObject(UserI.class, url);

	String url_new = "http://api.fuelapp.example:9900/jiayouzhan_web//app_user.jsonrpc";
	CreateProxyObject factory_new = new CreateProxyObject();
	UserI db_new = (UserI) factory_new.createObject(UserI.class, url_new);

	/**
	 * 子线程:获取用户数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The two requests run concurrently, so their results can arrive in either order; each
		// resume starts a new pair.
		new Thread(new getJiaZhaoRunnable()).start();

		new Thread(new getXingShiZhengRunnable()).start();
	}

	/**
	 * 子线程:获取驾照信息
	 */
	private class getJiaZhaoRunnable implements Runnable {

		@Override
		public void run() {
			try {

				// When no user id is stored, "-1" is sent.
				List<T_getLicense> list = db.findLicenseInfoByUserId(sp
						.getString("t_user_id", "-1"));

				if (list != null) {
					// An empty list prints as "[]", so it posts no message: the views keep their
					// current contents and no toast appears.
					if (!(list.toString().equals("[]"))) {

						Message msg = new Message();
						msg.what = LOAD_LICENSE_DATA;
						msg.obj = list;
						myHandler.sendMessage(msg);

					}
				} else {
					// 未能成功获取驾照信息
					myHandler.sendEmptyMessage(LOAD_LICENSE_DATA_Fail);
				}
			} catch (JclientException e) {
				e.printStackTrace();
				// 加载失败,请检查网络状态
				myHandler.sendEmptyMessage(Load_Internet_err);

			} catch (IOException e) {
				e.printStackTrace();
				// 加载失败,请检查网络状态
				myHandler.sendEmptyMessage(Load_Internet_err);
			}
		}

	}

	/**
	 * 子线程:获取行驶证信息
	 */
	private class getXingShiZhengRunnable implements Runnable {

		@Override
		public void run() {
			try {

				List<T_getVehicle> list = db_new
						.findVehicleInfoByUserId(sp.getString("t_user_id",
								"-1"));

				if (list != null) {
					if (!(list.toString().equals("[]"))) {

						Message msg = new Message();
						msg.what = LOAD_VEHICLE_DATA;
						msg.obj = list;
						myHandler.sendMessage(msg);

					}
				} else {
					// 未能成功获取行驶证信息
					myHandler.sendEmptyMessage(LOAD_VEHICLE_DATA_Fail);
				}
			} catch (JclientException e) {
				e.printStackTrace();
				// 加载失败,请检查网络状态
				myHandler.sendEmptyMessage(Load_Internet_err);

			} catch (IOException e) {
				e.printStackTrace();
				// 加载失败,请检查网络状态
				myHandler.sendEmptyMessage(Load_Internet_err);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 加载驾驶证信息
			case LOAD_LICENSE_DATA:
				// Only the first record is shown. The licence date string is parsed as a long and
				// formatted by DateUtils.getDateToString; a non-numeric value throws
				// NumberFormatException on the main thread.
				List<T_getLicense> list = (List<T_getLicense>) msg.obj;
				String image = list.get(0).getImage();
				tv_renzheng_username.setText(list.get(0).getUsername());
				String time = list.get(0).getLicensedate();
				long l = Long.parseLong(time);
				tv_renzheng_jiazhaodate.setText(DateUtils.getDateToString(l));
				// The image path returned by the service is appended to the fixed service base
				// address.
				String imageUrl = "http://api.fuelapp.example:9900/jiayouzhan_web/"
						+ image;
				Log.e("imageUrl", imageUrl);
				imageLoader.displayImage(imageUrl, iv_renzheng_jiazhao, options);
				break;
			// 获取驾驶证信息失败
			case LOAD_LICENSE_DATA_Fail:
				Toast.makeText(mContext, "未能成功获取驾照信息", Toast.LENGTH_LONG)
						.show();
				break;
			// 加载行驶证信息
			case LOAD_VEHICLE_DATA:
				// Vehicle data follows the same path as the licence data: first record only, date
				// parsed as a long, and the image path appended to the service base.
				List<T_getVehicle> list1 = (List<T_getVehicle>) msg.obj;
				String image1 = list1.get(0).getImage();
				tv_renzheng_platemark.setText(list1.get(0).getPlatemark());
				tv_renzheng_licenseowner.setText(list1.get(0)
						.getLicenseowner());
				tv_renzheng_brand.setText(list1.get(0).getBrand());
				String time1 = list1.get(0).getRegistereddate();
				long l1 = Long.parseLong(time1);
				tv_renzheng_registereddate.setText(DateUtils.getDateToString(l1));
				String imageUrl1 = "http://api.fuelapp.example:9900/jiayouzhan_web/"
						+ image1;
				imageLoader.displayImage(imageUrl1, iv_renzheng_xingshizheng, options);
				break;
			// 获取行驶证信息失败
			case LOAD_VEHICLE_DATA_Fail:
				Toast.makeText(mContext, "未能成功获取行驶证信息", Toast.LENGTH_LONG)
						.show();
				break;
			// 网络失败
			case Load_Internet_err:
				// Sent by either thread on a remote or I/O error, so a failure in both requests
				// shows this toast twice.
				Toast.makeText(mContext, "加载失败,请检查网络状态", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;

			}
		}
	}

}
