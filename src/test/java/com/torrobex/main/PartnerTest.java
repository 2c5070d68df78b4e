package com.torrobex.main;

import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Db;
import server.Home;

import static org.junit.Assert.assertEquals;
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
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		idleFor(300);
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

	@Test
	public void loggedOutTheThreeChosenFirstShowAsChosen() throws Exception {
		openPartners(false);
		for (int i = 0; i < 4; i++) {
			assertEquals(i < 3 ? R.drawable.bg_rounded_rectangle_green : R.drawable.bg_rounded_rectangle_gray_1,
					shadowOf(row(i).findViewById(R.id.shouye).getBackground()).getCreatedFromResId());
		}
	}
}
