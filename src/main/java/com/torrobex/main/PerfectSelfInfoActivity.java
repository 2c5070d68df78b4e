/*
 * Shows and edits the logged-in user's profile through a JSON-RPC user service. onCreate builds
 * the views and starts a worker thread that fetches the user by the id stored in default
 * SharedPreferences. Worker threads never touch widgets directly; they post numbered messages to
 * MyHandler, which runs on the main thread, fills the fields through doUIChanged and closes the
 * progress dialog. Submitting first runs doTestRule on the main thread, then opens the dialog and
 * starts a worker that saves the form and reloads the user. The sp preferences, the db proxy and
 * the handler are shared by all these steps.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ActivityManager;
import com.common.HelpUtils;
import com.common.MyUtil;
import com.torrobex.bean.T_User;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;
import com.torrobex.utils.RegexUtils;
import com.torrobex.utils.ToastUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jclient.CreateProxyObject;
import jclient.JclientException;

public class PerfectSelfInfoActivity extends Activity {

	private ImageView imgBack;
	private TextView tvTitleName;
	private TextView tv_scpz;

	private Context mContext; // 上下文

	private EditText etName;// 姓名
	private EditText etIDNumber;// 身份证号
	private EditText etPlateNumber;// 车牌号
	private EditText etAlternatePhone;// 备用手机
	private EditText etEmail;// 邮箱
	private EditText etQQ;// QQ号
	private EditText etInvoiceTitle; // 发票抬头
	private TextView tvID;// 用户名(手机号);

	private Button tvSubmit;// 提交

	String url = "http://service.example:9900/jiayouzhan_web//user.jsonrpc";
	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * The proxy is built during field initialization, so every RPC call in this class goes to the
	 * url above.
	 */
	UserI db = (UserI) factory.createObject(UserI.class, url);
	private SharedPreferences sp = null;
	private MyHandler handler = null;
	ProgressDialog mProgressDialog_zhuce = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.editgerenxinxi);
		ActivityManager.addActivitys(this);// 将本Activity加入管理
		// StrictMode is set before any other work so that the rest of onCreate runs under these
		// policies.
		setNet();
		mContext = this;
		// sp must be set before initViews, which reads the stored login name from it.
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The handler is created here on the main thread, so it delivers messages there; it must
		// exist before the loading thread starts two lines below.
		handler = new MyHandler();
		initTitle();
		initViews();
		initClick();
		new Thread(new MyChangeUIRunnable()).start();
	}

	private void initClick() {
		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops before validation and before the dialog opens when the network check
				// fails.
				if (MyUtil.check_Net_tishi(mContext) == false) {
					return;
				}
				if (doTestRule() == false) {
					return;
				}
				// The dialog is opened before the worker starts, so a reply posted to the handler
				// always finds it to close.
				openDialog();
				new Thread(new MyUpDataUserInfoRunnable()).start();
			}
		});
	}

	// 更新用户数据点击
	class MyUpDataUserInfoRunnable implements Runnable {

		@Override
		public void run() {
			T_User user = new T_User();
			user.setUser_name(etName.getText().toString());
			user.setCard_number(etIDNumber.getText().toString());
			user.setChepaihao(etPlateNumber.getText().toString());
			user.setOther_phone(etAlternatePhone.getText().toString());
			user.setEmail(etEmail.getText().toString());
			user.setQq(etQQ.getText().toString());
			// If no id is stored, "0" is sent as the user id.
			user.setUser_id(sp.getString("t_user_id", "0"));
			user.setFptaitou(etInvoiceTitle.getText().toString());

			String flag = null;
			try {
				flag = db.updateUser(user);
				// Only the exact string "true" counts as success; null or any other reply posts
				// code 4.
				if ("true".equals(flag)) {
					// 将姓名取出作保存
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("user_info_name", etName.getText()
							.toString());
					editor.commit();

					//得到每一个最新数据同步以下
					T_User updateUser = db.getUserById(sp.getString("t_user_id", "0"));
					if (updateUser != null) {
						Message msg = new Message();
						msg.what = 6;
						msg.obj = updateUser;
						handler.sendMessage(msg);
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			} catch (JclientException e) {
				handler.sendEmptyMessage(2);
			} catch (IOException e) {
				handler.sendEmptyMessage(1);
			}
		}

	}

	// 规则判断
	protected boolean doTestRule() {
		String strContent = etPlateNumber.getText().toString().trim();
		boolean flag = false;
		if (TextUtils.isEmpty(strContent)) {
			ToastUtils.getInstance().showNormalToast(mContext, "车牌号不能为空");
			return flag;
		}
		strContent = HelpUtils.upperLetter(strContent);

		// After upper-casing, the plate must be exactly seven characters: one CJK character, one
		// letter A-Z, then five of A-Z, digits or underscore. For example, a lower-case entry of
		// one CJK character followed by a12b45 becomes ...A12B45 and matches, while an
		// eight-character plate fails.
		Pattern p = Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$");
		Matcher m = p.matcher(strContent);

		if (!m.matches()) {
			ToastUtils.getInstance().showNormalToast(mContext, "车牌照格式不正确");
			return flag;
		} else {
			// Writes the upper-cased plate back, so the save thread sends the normalized value.
			etPlateNumber.setText(strContent);
		}
		// The remaining fields are optional: each is checked only when non-empty, in this order,
		// and the first failure shows a toast and returns false. QQ and invoice title are not
		// checked.
		strContent = etName.getText().toString().trim();
		if (!"".equals(strContent)) {
			if (strContent.length() > 20) {
				ToastUtils.getInstance().showNormalToast(mContext, "姓名过长，不符合规范");
				return flag;
			}
		}
		strContent = etIDNumber.getText().toString().trim();
		if (!"".equals(strContent)) {
			if (!RegexUtils.isIdCard(strContent)) {
				ToastUtils.getInstance().showNormalToast(mContext, "身份证格式不正确");
				return flag;
			}
		}
		strContent = etAlternatePhone.getText().toString().trim();
		if (!"".equals(strContent)) {
			if (!RegexUtils.isMobile(strContent)) {
				ToastUtils.getInstance().showNormalToast(mContext, "手机号格式不正确");
				return flag;
			}
		}
		strContent = etEmail.getText().toString().trim();
		if (!"".equals(strContent)) {
			if (!RegexUtils.isEmail(strContent)) {
				ToastUtils.getInstance().showNormalToast(mContext, "邮箱格式不正确");
				return flag;
			}
		}
		flag = true;
		return flag;
	}

	// 初始化从原始页面进来的View获取
	private void initViews() {
		tvID = (TextView) findViewById(R.id.tv_edit_grxx_content_id);
		// Shows ****** until a login name is stored or the server data arrives.
		tvID.setText(sp.getString("login_name", "******"));
		etName = (EditText) findViewById(R.id.tv_edit_grxx_content_name);
		etIDNumber = (EditText) findViewById(R.id.tv_edit_grxx_content_ID_number);
		etPlateNumber = (EditText) findViewById(R.id.tv_edit_grxx_content_plate_number);
		etAlternatePhone = (EditText) findViewById(R.id.tv_edit_grxx_content_alternate_phone);
		etEmail = (EditText) findViewById(R.id.tv_edit_grxx_content_alternate_email);
		etQQ = (EditText) findViewById(R.id.tv_edit_grxx_content_qq);
		etInvoiceTitle = (EditText) findViewById(R.id.et_editgrxx_fptt);
		tvSubmit = (Button) findViewById(R.id.btn_wanshangxinxi_commit);
	}

	// 初始化头部
	private void initTitle() {
		imgBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgBack.setVisibility(View.VISIBLE);
		tv_scpz = (TextView) findViewById(R.id.tv_item_title_set);
		tv_scpz.setText("上传凭证");
		tv_scpz.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv_scpz.setVisibility(View.VISIBLE);
		tvTitleName = (TextView) findViewById(R.id.tv_item_title_name);
		tvTitleName.setText("完善我的信息");

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_scpz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UpDocumentsActivity.class);
				startActivity(intent);
			}
		});
	}

	// 内部类更新UI修改界面内容
	class MyChangeUIRunnable implements Runnable {

		@Override
		public void run() {
			T_User user;
			try {
				// Uses the same stored id, with the same "0" default, as the save path.
				if ((user = db.getUserById(sp.getString("t_user_id", "0"))) != null) {
					Message msg = new Message();
					msg.what = 5;
					msg.arg1 = 111;
					msg.obj = user;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(3);
				}
			} catch (JclientException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);// 服务器端数据库操作发生错误
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);// 访问服务器无响应，请稍后再试
			}
		}

	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes: 1 means no server response (IOException), 2 a server-side error
			// (JclientException), 3 no user returned, 4 a rejected save, 5 the initial load and 6
			// a reload after a successful save; any other code is ignored.
			switch (msg.what) {
			case 1:
				ToastUtils.getInstance().showNormalToast(mContext, "服务器无响应，请稍后再试");
				// The load path can reach closeDialog before any dialog exists; closeDialog allows
				// for that.
				closeDialog();
				break;
			case 2:
				ToastUtils.getInstance().showNormalToast(mContext, "服务器端数据库操作发生错误");
				closeDialog();
				break;
			case 3:
				ToastUtils.getInstance().showNormalToast(mContext, "获取信息失败，请稍后再试");
				closeDialog();
				break;
			case 4:
				ToastUtils.getInstance().showNormalToast(mContext, "保存失败，请稍后再试");
				closeDialog();
				break;
			case 5:
				doUIChanged((T_User) msg.obj);
				closeDialog();
				break;
			case 6:
				doUIChanged((T_User) msg.obj);
				closeDialog();
				ToastUtils.getInstance().showNormalToast(mContext, "保存成功");
				break;
			}
		}

	}

	// 设置StrictMode策略，主线程网络访问只记录日志
	@SuppressLint("NewApi")
	public void setNet() {
		// On the main thread, disk reads, disk writes and network access are only logged. The VM
		// policy below logs a leaked SQLite object and then kills the process.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build();
		StrictMode.setVmPolicy(vmpolicy);
	}

	// 用用户数据刷新界面
	protected void doUIChanged(T_User user) {
		tvID.setText(user.getLogin_name());
		etName.setText(user.getUser_name());
		etIDNumber.setText(user.getCard_number());
		// The plate is upper-cased on display too, so a loaded value lines up with the validation
		// pattern.
		etPlateNumber.setText(HelpUtils.upperLetter(user.getChepaihao()));
		etAlternatePhone.setText(user.getOther_phone());
		etEmail.setText(user.getEmail());
		etQQ.setText(user.getQq());
		etInvoiceTitle.setText(user.getFptaitou());
	}

	// 打开加载对话框
	public void openDialog() {
		// Each call creates a new dialog and overwrites the field, so closeDialog dismisses only
		// the most recent one.
		mProgressDialog_zhuce = new ProgressDialog(PerfectSelfInfoActivity.this);
		mProgressDialog_zhuce.setMessage("请稍后...");
		mProgressDialog_zhuce.setIndeterminate(true);
		// Cancelable lets the user dismiss the dialog with Back; the worker thread keeps running
		// and still posts its result.
		mProgressDialog_zhuce.setCancelable(true);
		mProgressDialog_zhuce.show();
	}

	// 关闭对话框
	public void closeDialog() {
		// The field stays null until openDialog has run at least once.
		if (mProgressDialog_zhuce != null) {
			mProgressDialog_zhuce.dismiss();
		}
	}

}
