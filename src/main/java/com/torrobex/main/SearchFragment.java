/*
 * Shows a web page whose address comes from the server, inside a WebView. onCreateView starts
 * loadBussiness, whose thread fetches the T_bussiness list. MyHandler then picks the entry named
 * "发现", or a fixed fallback, puts the user id into the URL, takes the title from the text after
 * '#' and sets the title bar. If the network is up, initWebView then configures the WebView and
 * loads the page. The page can call back through JsInteration, exposed as "android", to close,
 * pick a photo, share or open the list screen. Links to the page's own host stay in the WebView;
 * other links go to outside apps.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Fenxiang;
import com.common.MyUtil;
import com.common.photo.activity.PhotoCallBackActivity;
import com.torrobex.bean.T_bussiness;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;
import com.torrobex.rpc.UserI;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import jclient.CreateProxyObject;
import jclient.JclientException;

/**
 * “发现”页，用 WebView 加载服务器配置的链接
 */
@SuppressLint("SetJavaScriptEnabled")
public class SearchFragment extends Fragment {
	/**
	 * The view is kept across onCreateView calls so the inflated layout is reused when the
	 * fragment's view is recreated.
	 */
	View rootView = null;
	private RelativeLayout relateTitle;
	private TextView tvTitleName;
	private Context mContext;
	private WebView mWebView;
	private ProgressBar pbWebProgressShow;
	/**
	 * Starts empty and is set only in MyHandler. Marker substrings inside it switch features:
	 * SETLOGINCOOKIE sets the login cookie, NOFRAME hides the title bar and REPLACEUSERID is
	 * replaced by the user id.
	 */
	private String url = "";
	private LinearLayout linearRootView;
	private SharedPreferences sharedPreferences;
	private String title_text, userId;
	private MyHandler myHandler;
	private static final String SETLOGINCOOKIE = "#__SETLOGINCOOKIE";
	private static final String NOFRAME = "#__NOFRAME";
	private static final String REPLACEUSERID = "{#__USER_ID}";
	private static final int LOAD_BUSINESS = 0;
	private static final int ERR_NET = 300001;
	private static final int ERR_DATABASE = 300002;
	
	String url_UserI = "http://service.example:9900/jiayouzhan_web//qumaiyou_user.jsonrpc";
	CreateProxyObject factory_UserI = new CreateProxyObject();
	UserI db_UserI = (UserI) factory_UserI.createObject(UserI.class, url_UserI);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 保证rootView不会被重复的findviewById
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_search, container, false);
		}
		mContext = getActivity();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The handler is created here on the main thread before loadBussiness starts the thread
		// that posts to it.
		myHandler = new MyHandler();
		initView();
		setNet();
		// 加载url从service
		loadBussiness();
		return rootView;
	}

	// 初始化WebView
	private void initWebView() {
		mWebView = (WebView) rootView.findViewById(R.id.web_engine_fragment_search);
		// Cache and history are cleared on every setup, so the page loads fresh and Back cannot
		// reach earlier loads.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		// The cookie is set before loadUrl so the first request already carries it.
		if (url.contains(SETLOGINCOOKIE)) {
			syncCookie(url, mContext);
		}
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true); // 显示放大缩小
		mWebView.getSettings().setAllowFileAccess(true); // 允许访问文件
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// 注入js方法监听
		mWebView.addJavascriptInterface(new JsInteration(), "android");
		// 加载Url
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				toWeb(view);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("newtab:")) {
					String realUrl = url.substring(7, url.length());
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(realUrl));
					startActivity(it);
				} else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(SearchFragment.this.url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); // 别的网站用浏览器打开，不带 android 接口
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	// ----------------------------webview部分-----------------------------
	// 显示加载进度，加载完成后显示标题
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the progress bar hides and the title changes from "加载中..." to title_text.
			if (newProgress == 100) {
				pbWebProgressShow.setVisibility(View.GONE);
				tvTitleName.setText(title_text);
			} else {
				pbWebProgressShow.setVisibility(View.VISIBLE);
				pbWebProgressShow.setProgress(newProgress);
			}
		}
	}

	// 加载完成执行 js
	// ---------系统自带---需要 API 19 及以上
	@SuppressLint("NewApi")
	public void toWeb(WebView webView) {
		// Calls the page's execJavascript('0') after every page finish and ignores the result;
		// evaluateJavascript needs API 19.
		webView.evaluateJavascript("execJavascript('0')", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {

			}
		});
	}

	// 同步 cookie
	public boolean syncCookie(String host, Context context) {
		// The cookie value is "logincheck=" plus the stored loginCheckStr, or empty if none is
		// stored. The method returns true when the cookie manager then holds any cookie for that
		// URL; initWebView ignores the result.
		String COOKIE = "logincheck=";
		String loginCheckState = sharedPreferences.getString("loginCheckStr", "");
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(host, COOKIE + loginCheckState);
		String newCookie = cookieManager.getCookie(host);
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		cookieSyncManager.sync();
		if (!TextUtils.isEmpty(newCookie)) {
			return true;
		}
		return false;
	}

	public class JsInteration {
		// 关闭此页面
		@JavascriptInterface
		public String phoneCloseBrowser() {
			// Returns to MainActivity and finishes the host activity; the script receives "1".
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			getActivity().finish();
			return "1";
		}

		// 打开图片选择
		@JavascriptInterface
		public String aiTestExec(String execresult) {
			// Starts the picker with request code 4 and returns the argument unchanged.
			toSelectPhotoForWeb();
			return execresult;
		}

		// 分享本浏览器内容
		@JavascriptInterface
		public String phoneShareBrowser(String title, String url, String msg) {
			// Returns "-1" only when all three arguments are missing. If any one has content, the
			// share popup opens, anchored to linearRootView: title "a" with url "" and msg ""
			// still shares.
			if (checkWebJsInterationData(title) && checkWebJsInterationData(url) && checkWebJsInterationData(msg)) {
				return "-1";
			} else {
				Fenxiang fenxiang = new Fenxiang(mContext, title, url, msg);
				fenxiang.showPopupWindow(linearRootView);
				return "1";
			}
		}

		// 移动端跳转到列表洗车首页
		@JavascriptInterface
		public String phoneToListXiche() {
			Intent intent = new Intent(mContext, Jiayouzhan_listActivity.class);
			intent.putExtra("list_keyword", "洗车");
			// The city is added only when QmyConstant.CurrentCity is non-empty.
			String city_name = QmyConstant.CurrentCity;
			if (!TextUtils.isEmpty(city_name)) {
				intent.putExtra("city_name", "" + city_name);
			}
			startActivity(intent);
			return "1";
		}
	}

	private boolean checkWebJsInterationData(String str) {
		// True for null, "" or the literal text "undefined".
		return (TextUtils.isEmpty(str) || "undefined".equals(str)) ? true : false;
	}

	// -----图片选择
	public void toSelectPhotoForWeb() {
		Intent intent = new Intent(mContext, PhotoCallBackActivity.class);
		startActivityForResult(intent, 4);
	}

	private void initView() {
		pbWebProgressShow = (ProgressBar) rootView.findViewById(R.id.pb_fragment_search_progress);
		linearRootView = (LinearLayout) rootView.findViewById(R.id.linear_fragment_search_rootview);
		relateTitle = (RelativeLayout) rootView.findViewById(R.id.relate_fragment_search_web_page);
		tvTitleName = (TextView) rootView.findViewById(R.id.tv_fragment_search_title_name);
		// The title bar stays hidden until initTitle checks the URL.
		tvTitleName.setText("加载中...");
		relateTitle.setVisibility(View.GONE);
	}

	private void initTitle() {
		if (url.contains(NOFRAME)) {
			relateTitle.setVisibility(View.GONE);
		} else {
			relateTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDataFromIntent() {
		Log.e("Tag", "url=" + url);
		// The stored default "0" is non-empty, so a user with no stored id gets "0" put into the
		// URL.
		if (url.contains(REPLACEUSERID)) {
			if (null != userId && !"".equals(userId)) {
				url = replace(REPLACEUSERID, userId, url);
			}
		}
		// The title is taken from the URL after the user id has been substituted.
		title_text = splitUrl(url);
		initTitle();
	}

	// --加载Url从服务器
	public void loadBussiness() {
		// userId is read on the main thread before the worker starts, and the worker uses that
		// value.
		userId = sharedPreferences.getString("t_user_id", "0");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<T_bussiness> list;
				try {
					// On either exception only a stack trace is printed and no message is posted,
					// so the title stays "加载中..." and no page loads.
					list = db_UserI.getBussiness(userId);
					Message msg = new Message();
					msg.what = LOAD_BUSINESS;
					msg.obj = list;
					myHandler.sendMessage(msg);
				} catch (JclientException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_BUSINESS:
				List<T_bussiness> list = (List<T_bussiness>) msg.obj;
				boolean haveSearch = false;
				// The first entry named "发现" wins and later ones are ignored; if there is none,
				// the fixed fallback below is used.
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					T_bussiness t_bussiness = (T_bussiness) iterator.next();
					if ("发现".equals(t_bussiness.getName())) {
						title_text = t_bussiness.getName();
						url = t_bussiness.getLink_url();
						haveSearch = true;
						break;
					}
				}
				if (!haveSearch) {
					title_text = "发现";
					url = "http://hezuo.example/find/#发现";
				}
				initDataFromIntent();
				// The WebView is set up only when MyUtil.check_Net passes; otherwise it stays
				// empty.
				if (MyUtil.check_Net(mContext)) {
					initWebView();
				}
				break;
			case ERR_NET:
				Toast.makeText(mContext, "网络状态不好", Toast.LENGTH_LONG).show();
				break;
			case ERR_DATABASE:
				Toast.makeText(mContext, "服务器端数据库错误", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	/**
	 * 标题分割 内容
	 */
	private String splitUrl(String url) {
		// http://www.eleme.com/#饿了么
		String title = "发现";
		if (url.contains("#")) {
			String str[] = url.split("#");
			title = str[1];
		}
		return title;
	}

	/**
	 * Replaces every non-overlapping occurrence from left to right and returns null if any
	 * argument is null. For example, ("{#__USER_ID}", "42", "u={#__USER_ID}&x") gives "u=42&x".
	 */
	public String replace(String oldOne, String newOne, String originalString) {
		if (originalString == null || oldOne == null || newOne == null)
			return null;
		StringBuffer bf = new StringBuffer("");
		// Each pass appends the text before the match plus newOne, then keeps only what follows
		// the match.
		for (int i; (i = originalString.indexOf(oldOne)) != -1;) {
			bf.append(originalString.substring(0, i) + newOne);
			originalString = originalString.substring(i + oldOne.length());
			i = originalString.indexOf(oldOne);
		}
		bf.append(originalString);
		return bf.toString();
	}

	public void setNet() {
		// The thread policy logs disk and network access on the main thread; the VM policy kills
		// the process on leaked SQLite objects. Both apply process-wide and are set again on each
		// onCreateView.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
				.detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyLog().penaltyDeath().build());
	}
}
