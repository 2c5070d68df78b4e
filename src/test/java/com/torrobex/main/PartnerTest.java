package com.torrobex.main;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_bussiness;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;
import com.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Db;
import server.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h800dp")
public class PartnerTest extends AppTest {
	private MainActivity main;
	private XListView list;

	private void openPartners(boolean loggedIn) throws Exception {
		if (loggedIn) {
			LoginManger.setInfoIntoSharedPreferences(Db.table("users", T_User.class).get(0), app, false);
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_main_tab_partner).performClick();
		idle();
		list = main.findViewById(R.id.xlv_activity_partner);
		waitFor(() -> list.getAdapter() != null); // the list comes from its worker thread first, as on a phone
		idleFor(100);
		waitFor(() -> list.getChildCount() > 5);
	}

	/** Pulls the list up: 查看更多. */
	private void loadMore() {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		idleFor(300);
	}

	/** Shows the 合作商 tab (the fragment transaction only, nothing else of the main looper runs). */
	private PartnerFragment showTab() {
		main.findViewById(R.id.tv_main_tab_partner).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof PartnerFragment) {
				return (PartnerFragment) f;
			}
		}
		throw new AssertionError("no 合作商 tab");
	}

	/** The tab's worker thread once it waits, inside getDataFromStart, for a lock this test holds. */
	private static Thread blockedWorker() throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				if (e.getKey().getState() == Thread.State.BLOCKED
						&& Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("getDataFromStart"))) {
					return e.getKey();
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the worker never waited");
	}

	/** The row of the partner at index i (the list's header is row 0). */
	private View row(int i) {
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** The ids of the user's home-screen partners, as the server holds them. */
	private String saved() {
		List<String> ids = new ArrayList<>();
		for (T_bussiness b : new Home().getBussinessById("1")) {
			ids.add(b.getId());
		}
		return String.join(",", ids);
	}

	@Test
	public void threePartnersAreChosenForTheHomeScreenAndAPartnerPageOpens() throws Exception {
		openPartners(true);
		assertEquals("列表加载成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1,2,3", saved());
		assertEquals(5 + 1, list.getCount());
		loadMore();
		assertEquals(7 + 1, list.getCount());

		row(3).findViewById(R.id.shouye).performClick();
		assertEquals("只能选择3个合作商！", ShadowToast.getTextOfLatestToast());
		row(0).findViewById(R.id.shouye).performClick();
		row(3).findViewById(R.id.shouye).performClick();
		main.findViewById(R.id.tv_activity_partner_save).performClick();
		idle();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("2,3,4", saved());

		list.performItemClick(row(1), 2, 2);
		Intent page = nextStarted(main);
		assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("安心洗车", page.getStringExtra("title"));
		assertEquals("http://hezuo.example:9900/jiayouzhan_web/partner.jsp?id=2#安心洗车", page.getStringExtra("url"));
	}

	@Test
	public void aChoiceLeftUnsavedIsDroppedWhenTheTabComesBack() throws Exception {
		openPartners(true);
		row(0).findViewById(R.id.shouye).performClick();
		row(3).findViewById(R.id.shouye).performClick();
		main.findViewById(R.id.tv_main_tab_my).performClick();
		idle();
		main.findViewById(R.id.tv_main_tab_partner).performClick();
		idle();
		idleFor(100);
		main.findViewById(R.id.tv_activity_partner_save).performClick();
		idle();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1,2,3", saved());
	}

	/** Back on the tab after 查看更多: the worker's first page replaces the rows only on the main thread, then 查看更多 goes on from it. */
	@Test
	public void comingBackAfterLoadingMoreReloadsTheFirstPageOnTheMainThread() throws Exception {
		openPartners(true);
		loadMore();
		main.findViewById(R.id.tv_main_tab_my).performClick();
		idle();
		PartnerFragment partners = showTab();
		for (int i = 0; i < 500 && !partners.handler.hasMessages(4); i++) {
			Thread.sleep(10);
		}
		assertTrue(partners.handler.hasMessages(4)); // the worker has its page, not yet handed on
		assertEquals(7 + 1, list.getAdapter().getCount()); // what the list still counts
		idle();
		assertEquals(5 + 1, list.getCount());
		loadMore();
		assertEquals(7 + 1, list.getCount());
	}

	/**
	 * The first open reloads twice at once: the worker's load, held up here (on the preferences' lock) until the reload
	 * after saving the first three is done, still starts from the top, and 查看更多 goes on from row five.
	 */
	@Test
	public void twoReloadsAtOnceOnTheFirstOpenBothStartFromTheTop() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Field lock = sp.getClass().getDeclaredField("mLock");
		lock.setAccessible(true);
		Thread worker;
		synchronized (lock.get(sp)) {
			showTab();
			worker = blockedWorker();
			idleFor(100); // saves the first three and reloads on the main thread
		}
		worker.join(10000);
		idle();
		list = main.findViewById(R.id.xlv_activity_partner);
		assertEquals(5 + 1, list.getCount());
		loadMore();
		assertEquals(7 + 1, list.getCount());
	}

	@Test
	public void loggedOutTheThreeChosenFirstShowAsChosen() throws Exception {
		openPartners(false);
		for (int i = 0; i < 4; i++) {
			assertEquals(i < 3 ? R.drawable.bg_rounded_rectangle_green : R.drawable.bg_rounded_rectangle_gray_1,
					shadowOf(row(i).findViewById(R.id.shouye).getBackground()).getCreatedFromResId());
		}
	}

	/** Opened with no network and left before the list's 网络不给力 arrives: the message is dropped, the app goes on. */
	@Test
	public void anErrorArrivingAfterTheScreenIsGoneIsDropped() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Thread worker;
		int toasts;
		synchronized (Looper.getMainLooper().getQueue()) { // the worker's messages wait until the screen is gone
			showTab();
			worker = blockedWorker();
			idleFor(100);
			controller.pause().stop().destroy();
			toasts = ShadowToast.shownToastCount();
		}
		worker.join(10000);
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
