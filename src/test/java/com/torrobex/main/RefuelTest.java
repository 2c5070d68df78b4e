/*
 * Exercises the refuel home tab of MainActivity under Robolectric: the located city, the award
 * balance, the unchecked-order popup, pull-to-refresh, the share and city buttons, the ad
 * carousel, the functions grid, the recommended stations and the update dialog. Each test first
 * seeds or edits the server tables through Db and may log in. It then calls start, which grants
 * permissions, builds MainActivity and waits for the city title, so every later step sees a set-up
 * tab. Started screens are read through nextStarted or started, and popups, dialogs and toasts
 * through Robolectric's shadows.
 */
package com.torrobex.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.bean.VersionUpdateInfo;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefuelTest extends AppTest {
	private MainActivity main;

	/**
	 * Stores the first seeded user as logged in. Every test that needs a user calls this before
	 * start, so the screen is built logged in.
	 */
	private void logIn() {
		LoginManger.setInfoIntoSharedPreferences(Db.table("users", T_User.class).get(0), app, false);
	}

	private void start() throws Exception {
		// The five permissions are granted before the activity is built. The wait on the city
		// title then holds every test until location has been applied to the tab.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "石家庄市".equals(text(R.id.tv_fragment_refuel_title_place)));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private String started() {
		// Keeps only the simple name of the next started screen. The greedy pattern strips
		// everything up to the last dot, so com.torrobex.main.LoginActivity becomes LoginActivity.
		return nextStarted(main).getComponent().getClassName().replaceAll(".*\\.", "");
	}

	private ViewPager ads() {
		// The carousel view holds its ViewPager of ad pages as its first child.
		return (ViewPager) ((ViewGroup) main.findViewById(R.id.cvp_activity_fragment_refuel)).getChildAt(0);
	}

	/** Swipes the carousel on by the given number of ads, then taps the ad it shows. */
	private void tapAd(int swipes) {
		ViewPager pager = ads();
		// Jumps without animation, then lets the looper run so the pager lays out its pages around
		// the new item.
		pager.setCurrentItem(pager.getCurrentItem() + swipes, false);
		idleFor(100);
		// Only the child whose left edge equals the pager's scroll offset is the page on screen.
		// The neighbours the pager keeps alive are skipped, so the tap hits the ad being shown.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void homeShowsCityBalanceUncheckedOrderAndRefreshes() throws Exception {
		logIn();
		start();
		// The seeded award is shown with two decimals as 88.50.
		waitFor(() -> "88.50".equals(text(R.id.tv_item_hire_award_balance_sum)));
		// A popup for an unchecked order appears once the data has arrived. Confirming it stores
		// the order's code in preferences under unchecked_order_code.
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		View content = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("2026102009150002", ((TextView) content.findViewById(R.id.tv_item_unckecked_order_window_code)).getText().toString());
		assertEquals("中石油中华大街加油站", ((TextView) content.findViewById(R.id.tv_item_unckecked_order_window_station)).getText().toString());
		assertNotNull(((ImageView) content.findViewById(R.id.img_item_unchecked_order_window)).getDrawable());
		content.findViewById(R.id.tv_item_unckecked_order_window_yes).performClick();
		assertEquals("2026102009150002", sp.getString("unchecked_order_code", ""));

		// The hire table is read as raw maps, so the unchecked cast is silenced.
		@SuppressWarnings("unchecked")
		Map<String, String> award = Db.table("hire", Map.class).get(0);
		// The award row on the server is raised to 100 before the pull, so the reload must show
		// 100.00.
		award.put("money", "100");
		long t = SystemClock.uptimeMillis();
		View refresh = main.findViewById(R.id.refresh_linear_fragment_refuel_rootview);
		// Down at y 100, move to y 400 and up make a 300-pixel pull on the root view, which starts
		// the refresh.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		// The refresh gets looper time for its animation and request before the new balance is
		// awaited.
		idleFor(1000);
		waitFor(() -> "100.00".equals(text(R.id.tv_item_hire_award_balance_sum)));

		main.findViewById(R.id.view_fragment_refuel_title_share).performClick();
		assertNotNull(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_window_fenxiang_wechat));

		main.findViewById(R.id.view_fragment_refuel_title_place).performClick();
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.common.baiduarea.BaiduLocationNewArea", picker.getComponent().getClassName());
		// The picker is answered with result code 10002 and a city name extra, which the tab puts
		// in its title.
		shadowOf(main).receiveResult(picker, 10002, new Intent().putExtra("current_city_name", "保定市"));
		assertEquals("保定市", text(R.id.tv_fragment_refuel_title_place));
	}

	@Test
	public void adsAndFunctionsOpenTheirScreensOrAskToLogIn() throws Exception {
		start();
		waitFor(() -> ads().getAdapter() != null);
		// Logged out, the first ad opens a web page with its title. The second ad starts
		// LoginActivity instead of its page, and the third starts RegisterActivity.
		tapAd(0);
		Intent web = nextStarted(main);
		assertEquals("加油送洗车", web.getStringExtra("title"));
		tapAd(1);
		assertEquals("LoginActivity", started());
		tapAd(1);
		assertEquals("RegisterActivity", started());

		GridView grid = main.findViewById(R.id.gv_fragment_refuel_functions);
		// Cell 2 opens the station list filtered by the wash keyword without a login. Cell 0 needs
		// a user and shows the login popup instead of a screen.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent wash = nextStarted(main);
		assertEquals("洗车", wash.getStringExtra("list_keyword"));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		View login = shadowOf(app).getLatestPopupWindow().getContentView();
		assertNotNull(login.findViewById(R.id.tv_window_login));
		login.findViewById(R.id.img_window_login_register_close).performClick();
	}

	@Test
	public void theLuckyDrawAdOpensTheDrawOfTheUserLoggedIn() throws Exception {
		logIn();
		start();
		waitFor(() -> ads().getAdapter() != null);
		// Logged in, the second ad opens the draw page. The loaded URL is fetched from the test
		// server, whose page names the logged-in user.
		tapAd(1);
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, nextStarted(main)).setup().get();
		assertEquals("幸运大转盘", ((TextView) page.findViewById(R.id.tv_item_title_name)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.web_activity_web_page)).getLastLoadedUrl();
		assertTrue(url, fetch(url).contains("张伟（13800000001）的抽奖"));
	}

	/** 第一次启动还没定位：没有推荐的加油站，首页说获取失败 */
	@Test
	public void beforeTheFirstPositionNoStationIsRecommended() throws Exception {
		// No coordinates are stored before this start, so no station is recommended and the
		// failure toast shows.
		start();
		waitFor(() -> ShadowToast.showedToast("获取加油站信息失败"));
	}

	@Test
	public void functionsOpenTheirScreensWhenLoggedIn() throws Exception {
		logIn();
		start();
		GridView grid = main.findViewById(R.id.gv_fragment_refuel_functions);
		// Null marks cells whose screen is not checked here. Cell 7 starts nothing, so it is
		// clicked again after the loop to read its toast.
		String[] screens = { "DiscountTicketsActivity", "PayBaseActivity", null, "TradingRecordActivity", null, "MipcaActivityCapture",
				"BaoXianMainActivity", null };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			if (screens[i] != null) {
				assertEquals(screens[i], started());
			}
		}
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		assertEquals("功能开发中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendedStationsOpenTheirDetailAndTheirPay() throws Exception {
		logIn();
		start();
		main.findViewById(R.id.tv_main_tab_my).performClick();
		idle();
		main.findViewById(R.id.tv_main_tab_refuel).performClick(); // back on the tab after the first position fix
		idle();
		// Once a position is stored, the nearest and the usual station are filled in; the nearest
		// has id 314.
		waitFor(() -> "中石化工第一加油站".equals(text(R.id.tv_refue_zuijin_station)));
		assertEquals("中石油中华大街加油站", text(R.id.tv_refue_often_station));

		// Three entries lead to three screens. The nearest station's image opens its detail by id.
		// The usual station's row opens payment with its name. The wrapper around the nearest
		// opens payment typed as recommended, carrying the whole serialized station.
		main.findViewById(R.id.iv_refue_zuijin_oil).performClick();
		Intent station = nextStarted(main);
		assertEquals(StationInfoActivity.class.getName(), station.getComponent().getClassName());
		assertEquals("314", station.getStringExtra("jiayouzhan_id"));
		main.findViewById(R.id.ll_refue_often_oil).performClick();
		Intent pay = nextStarted(main);
		assertEquals("com.torrobex.pay.PayBaseActivity", pay.getComponent().getClassName());
		assertEquals("中石油中华大街加油站", pay.getStringExtra("FastPay_StationName"));
		main.findViewById(R.id.ll_zuijin_oil).performClick(); // the entry around the image and the row
		Intent recommended = nextStarted(main);
		assertEquals("推荐", recommended.getStringExtra("Pay_Type"));
		assertEquals("314", ((T_jiayouzhan) recommended.getSerializableExtra("tuijian")).getId());
	}

	/** 已经定位，附近却没有加油站：推荐的是空列表，首页说获取失败 */
	@Test
	public void withNoStationNearbyNoStationIsRecommended() throws Exception {
		// Coordinates are stored so a position is known, and the station table is emptied. The
		// recommendation then comes back as an empty list, and the same failure toast shows.
		sp.edit().putString("latitude", "38.04").putString("Longitude", "114.51").commit();
		Db.table("stations", T_jiayouzhan.class).clear();
		start();
		waitFor(() -> ShadowToast.showedToast("获取加油站信息失败"));
	}

	@Test
	public void aNewerVersionOnTheServerOffersTheUpdate() throws Exception {
		// A server version above the app's makes start show the update dialog, with a cancel
		// button to decline it.
		Db.table("version", VersionUpdateInfo.class).get(0).setVerCodeServer("1.0.2");
		start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}
}
