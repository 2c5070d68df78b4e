/*
 * Shows a page in a WebView, taking the title and URL from the extras. Before loading, it replaces
 * user-ID markers in the URL with the stored t_user_id. If the URL contains the cookie marker, it
 * also sets a logincheck cookie from loginCheckStr. Links stay inside the WebView, back walks its
 * history, and every finish sets result code 2.
 */
package com.torrobex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrobex.jiayouzhan.R;

/**
 * 网页界面：标题和网址由 Bundle 的 "title"、"url" 传入，关闭时返回结果码 2
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebPageActivity extends Activity {
	public static final int ResponseCode = 2;
	private static final String SETLOGINCOOKIE = "#__SETLOGINCOOKIE";
	private static final String REPLACEUSERID = "{#__USER_ID}";
	private static final String USERID = "__USER_ID";
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_page);
		Bundle bu = getIntent().getExtras();
		// Without extras both fall back to empty strings, so the title is blank and an empty URL
		// is loaded.
		String title = bu == null ? "" : bu.getString("title", "");
		String url = bu == null ? "" : bu.getString("url", "");

		((TextView) findViewById(R.id.tv_item_title_name)).setText(title);
		ImageView imgBack = (ImageView) findViewById(R.id.img_item_title_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// 网址中的用户标记（{#__USER_ID} 或 __USER_ID）换成当前用户
		url = url.replace(REPLACEUSERID, USERID).replace(USERID, sp.getString("t_user_id", "0"));
		if (url.contains(SETLOGINCOOKIE)) {
			// Set before loadUrl, for the substituted URL that still contains the marker.
			CookieManager.getInstance().setCookie(url, "logincheck=" + sp.getString("loginCheckStr", ""));
		}

		mWebView = (WebView) findViewById(R.id.web_activity_web_page);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each clicked link in this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the WebView history and closes the screen only when there is
		// none left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		// 通知打开本页的界面：网页已关闭
		setResult(ResponseCode);
		super.finish();
	}
}
