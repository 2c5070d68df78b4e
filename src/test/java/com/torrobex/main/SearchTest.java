/*
 * Checks the find tab of MainActivity, a WebView fragment: the page it loads, the login cookie it
 * sets, how it routes links and the JavaScript bridge it exposes as android. The first test logs
 * in through the server's account call and drives the page by calling the WebView's client
 * callbacks directly. The second removes the partner named 发现 and checks the page the tab falls
 * back to.
 */
package com.torrobex.main;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrobex.AppTest;
import com.torrobex.bean.T_bussiness;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import server.Accounts;
import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

	@Test
	public void theFindPageLoadsWithItsJavaScriptBridge() throws Exception {
		// The cookie checked below must carry the loginCheckStr stored in preferences by this
		// login.
		LoginManger.setInfoIntoSharedPreferences(new Accounts().login_dandian("13800000001", "123456", "", "", ""), app, false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.tv_main_tab_search).performClick();
		idle();
		WebView web = main.findViewById(R.id.web_engine_fragment_search);
		ShadowWebView page = shadowOf(web);
		waitFor(() -> page.getLastLoadedUrl() != null);
		// The expected URL is the partner page with the user id added and a fragment after the
		// hash.
		String url = "http://hezuo.example:9900/jiayouzhan_web/partner.jsp?id=1&user_id=1#发现#__SETLOGINCOOKIE";
		assertEquals(url, page.getLastLoadedUrl());
		assertEquals("logincheck=" + sp.getString("loginCheckStr", ""), CookieManager.getInstance().getCookie(url));
		// Robolectric does not run page loads, so progress and finish are fired by hand. Finishing
		// sets the title and evaluates the page's script with argument 0.
		page.getWebChromeClient().onProgressChanged(web, 100);
		page.getWebViewClient().onPageFinished(web, url);
		assertEquals("发现", ((TextView) main.findViewById(R.id.tv_fragment_search_title_name)).getText().toString());
		assertEquals("execJavascript('0')", page.getLastEvaluatedJavascript());
		String partner = "http://hezuo.example:9900/jiayouzhan_web/partner.jsp?id=2";
		// Both calls return true, so the WebView never follows a link itself; the client loads it
		// in place or hands it on.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, partner));
		assertEquals(partner, page.getLastLoadedUrl()); // a link on the page's own site opens in place
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/"));
		assertEquals(partner, page.getLastLoadedUrl()); // another site's goes to the browser, without the bridge
		assertEquals("http://www.example.com/", nextStarted(main).getDataString());

		SearchFragment.JsInteration android = (SearchFragment.JsInteration) page.getJavascriptInterface("android");
		// A share with an empty title and an undefined URL is refused with -1. A full share
		// returns 1 and opens the share popup.
		assertEquals("-1", android.phoneShareBrowser("", "undefined", ""));
		assertEquals("1", android.phoneShareBrowser("加油送洗车", url, "会员洗车八折"));
		assertNotNull(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_window_fenxiang_wechat));
		android.phoneToListXiche();
		Intent wash = nextStarted(main);
		assertEquals(Jiayouzhan_listActivity.class.getName(), wash.getComponent().getClassName());
		assertEquals("洗车", wash.getStringExtra("list_keyword"));
		assertEquals("石家庄市", wash.getStringExtra("city_name"));
		// The test call returns its argument and starts the photo picker.
		assertEquals("7", android.aiTestExec("7"));
		assertEquals("com.common.photo.activity.PhotoCallBackActivity", nextStarted(main).getComponent().getClassName());
		// Closing starts MainActivity afresh and finishes the current one.
		android.phoneCloseBrowser();
		assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutAPartnerNamed发现TheTabLoadsItsOwnFindPage() throws Exception {
		// With the 发现 partner gone, the tab has no partner page to load and loads its own find
		// page, which the test server serves with the matching heading.
		Db.table("bussiness", T_bussiness.class).removeIf(b -> "发现".equals(b.getName()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_main_tab_search).performClick();
		idle();
		ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.web_engine_fragment_search));
		waitFor(() -> page.getLastLoadedUrl() != null);
		assertEquals("http://hezuo.example/find/#发现", page.getLastLoadedUrl());
		assertTrue(fetch(page.getLastLoadedUrl()).contains("<h3>发现</h3>"));
	}
}
