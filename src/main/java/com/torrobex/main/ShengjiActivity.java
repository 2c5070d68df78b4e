/*
 * Shows the installed and server version numbers and offers an APK download when the server's is
 * higher. onCreate starts a background thread running VersionUpdateRunnable, which gathers both
 * version strings, the release notes and the APK name through HelpUtils, pads and converts the
 * versions to doubles, and sends one VersionUpdateInfo to MyHandler. MyHandler, on the UI thread,
 * fills the text views, stores the server APK name in the static apkNameOnSerVer, and shows the
 * upgrade button only for a newer server version. Tapping it calls UpdateVersion, whose confirm
 * button hands a download URL built from apkNameOnSerVer to MyVersionAsyncTaskProgress.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ActivityManager;
import com.common.HelpUtils;
import com.common.MyUtil;
import com.common.MyVersionAsyncTaskProgress;
import com.torrobex.bean.VersionUpdateInfo;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;

import java.util.List;

import jclient.CreateProxyObject;

public class ShengjiActivity extends Activity {
	// 版本号
	private TextView curVersion;
	private TextView serverVersion;

	private TextView texing;
	/**
	 * 服务器地址
	 */
	String url = "http://service.example:9900/jiayouzhan_web//app_user.jsonrpc";

	CreateProxyObject factory = new CreateProxyObject();
	/**
	 * 用户接口
	 */
	UserI db = (UserI) factory.createObject(UserI.class, url);

	private Context mContext;
	private RelativeLayout relateBack;

	private Button shengji;

	// apk包名字
	private static String apkNameOnSerVer = "jiayouzhan.apk";

	// 升级处理Handler
	private MyHandler myHandler = null;

	/**
	 * Message code shared by VersionUpdateRunnable and MyHandler; the handler's switch ignores any
	 * other value.
	 */
	private static final int VERSION_UPDATE = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banbenshengji);
		
		this.mContext = this;
		// The offline prompt appears only when the network check fails and the launching intent
		// carries the string extra VERSION_UPDATE equal to "1"; mContext is assigned first because
		// the dialog is built from it.
		if (!MyUtil.checkNet(mContext)) {
			if("1".equals(getIntent().getStringExtra("VERSION_UPDATE"))){
				showUpdateVersionAlertDialog();
			}
		}
		ActivityManager.addActivitys(this);
		initView();
		// The handler is created here on the main thread, before the worker starts, because run()
		// posts to myHandler and would find it null if the order were reversed; binding to the
		// main looper also lets handleMessage update views.
		myHandler = new MyHandler();
		// 创建线程，由该线程去请求服务器信息
		new Thread(new VersionUpdateRunnable()).start();
		relateBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		shengji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UpdateVersion(ShengjiActivity.this);
			}
		});
	}

	private void initView() {
		relateBack = (RelativeLayout) findViewById(R.id.goback111);
		curVersion = (TextView) this.findViewById(R.id.curVersion);
		serverVersion = (TextView) this.findViewById(R.id.serverVersion);
		texing = (TextView) this.findViewById(R.id.texing);
		shengji = (Button) this.findViewById(R.id.shengji);
	}

	// 弹出网络断开提示对话框
	private void showUpdateVersionAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("网络已经断开,是否退出？");
		// Not cancelable and offering only the exit button, so the prompt cannot be dismissed
		// without exiting.
		builder.setCancelable(false);
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 退出程序
				exitAPP();
			}
		});
		builder.create().show();

	}

	// 退出应用程序
	private void exitAPP() {
		List<Activity> list = ActivityManager.activityList;
		// Finishes every activity in ActivityManager.activityList and then this one; the list size
		// is read once before the loop starts.
		for (int i = 0, listSize = list.size(); i < listSize; i++) {
			Activity activity = list.get(i);
			activity.finish();
		}
		this.finish();
	}

	/**
	 * @param con
	 *            上下文
	 * 
	 */
	public static void UpdateVersion(final Context con) {
		// Static, so any screen can show the same prompt with its own Context; the download path
		// is read from apkNameOnSerVer only on confirm, so it uses whatever name MyHandler stored
		// last.
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		ab.setTitle("软件更新");
		ab.setCancelable(false);
		ab.setMessage("软件有新版本， 是否更新?");
		ab.setNegativeButton("暂时不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		ab.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyVersionAsyncTaskProgress task = new MyVersionAsyncTaskProgress(
						con, ShengjiActivity.class);

				String[] path = new String[] { "http://service.example:9900/jiayouzhan_web/apk/"
						+ apkNameOnSerVer };
				task.execute(path);

			}
		});
		Dialog dialog = ab.create();
		dialog.show();

	}

	class VersionUpdateRunnable implements Runnable {

		@Override
		public void run() {
			// Runs off the UI thread so the HelpUtils server lookups do not block the screen; the
			// unpadded version strings are stored for display before any padding.
			VersionUpdateInfo versionInfo = new VersionUpdateInfo();
			// 获得当前版本号
			String verCodeInitial = "0.0";
			String verCodeNow = HelpUtils
					.getVerCode(ShengjiActivity.this.mContext, verCodeInitial);

			versionInfo.setVerCodeNow(verCodeNow);
			// 补零到 6 位，补零的个数在循环前按原长度算好
			for (int i = 0, lenNow = 6 - verCodeNow.length(); i < lenNow; i++) {
				verCodeNow += "0";
			}

			double verCodeNowDouble = HelpUtils.doStringToDouble(verCodeNow);
			// 获得服务器版本号
			String verCodeServer = HelpUtils.getServerVersion(verCodeInitial);

			versionInfo.setVerCodeServer(verCodeServer);

			// The server string is padded the same way, so both values reach doStringToDouble with
			// at least six characters.
			for (int i = 0, lenNow = 6 - verCodeServer.length(); i < lenNow; i++) {
				verCodeServer += "0";
			}

			double verCodeServerDouble = HelpUtils
					.doStringToDouble(verCodeServer);

			// 获得服务器说明
			String serverVersinContent = HelpUtils.getServerVersinContent();
			// 获得服务器上面软件名字

			String serverVersinApkName = HelpUtils
					.getServerApkName(apkNameOnSerVer);

			versionInfo.setServerVersinContent(serverVersinContent);
			versionInfo.setVerCodeNowDouble(verCodeNowDouble);
			versionInfo.setVerCodeServerDouble(verCodeServerDouble);
			versionInfo.setApkName(serverVersinApkName);
			// 通知主线程（UI线程）改变用户界面
			Message msg = new Message();
			// 判断是否要升级
			if (verCodeServerDouble > verCodeNowDouble) {
				versionInfo.setFlag(true);
			} else {
				versionInfo.setFlag(false);
			}
			msg.what = ShengjiActivity.VERSION_UPDATE;
			msg.obj = versionInfo;
			// sendMessage only queues the message, so handleMessage runs later on the main thread.
			myHandler.sendMessage(msg);

		}

	}

	// 升级检测Handler
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			VersionUpdateInfo info = null;
			switch (msg.what) {
			case VERSION_UPDATE:
				info = (VersionUpdateInfo) msg.obj;
				// 设置界面信息
				curVersion.setText(info.getVerCodeNow());
				serverVersion.setText(info.getVerCodeServer());

				// 设置apk包名字
				apkNameOnSerVer = info.getApkName();

				// The handler compares the two doubles itself instead of reading the flag; a newer
				// server version shows the button with the notes, an equal one hides it with the
				// up-to-date text, and an older one hides it and shows only the notes.
				if (info.getVerCodeServerDouble() > info.getVerCodeNowDouble()) {
					shengji.setVisibility(View.VISIBLE);
					texing.setText("版本信息记录\n" + info.getServerVersinContent());
				} else {
					shengji.setVisibility(View.GONE);
					if (info.getVerCodeNowDouble() == info
							.getVerCodeServerDouble()) {
						texing.setText("当前版本已经是最新版本\n"
								+ info.getServerVersinContent());
					} else {
						texing.setText(info.getServerVersinContent());
					}
				}

				break;
			}
		}

	}

}
