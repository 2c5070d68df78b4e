/*
 * Tests the "my" tab of MainActivity while logged out and logged in, and tests logout. openMyTab
 * grants permissions, builds MainActivity through a kept controller and switches to the tab. tap
 * clicks an entry and turns the started intent into a Class for direct comparison. The message
 * row's background resource shows whether unread messages exist. The logged-in test marks every
 * message read and cycles the lifecycle to see that background change. A separate test checks how
 * a JSON-RPC proxy answers Object methods.
 */
package com.torrobex.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_message;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginActivity;
import com.torrobex.login.LoginManger;
import com.torrobex.login.RegisterActivity;
import com.torrobex.pay.PayBaseActivity;
import com.torrobex.rpc.UserI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import jclient.CreateProxyObject;

import server.Db;
import server.Messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyInfoTest extends AppTest {
	/**
	 * Kept so that a test can drive the lifecycle after setup, as the return from the messages
	 * screen needs.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	private void openMyTab() {
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		idle();
		main.findViewById(R.id.tv_main_tab_my).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * If the click starts nothing, nextStarted gives null and getComponent throws, failing the
	 * test at this call.
	 */
	private Class<?> tap(int id) throws Exception {
		main.findViewById(id).performClick();
		return Class.forName(nextStarted(main).getComponent().getClassName());
	}

	/**
	 * Reads which drawable resource the message row background was created from, so the unread and
	 * read icons can be told apart.
	 */
	private int icon() {
		return shadowOf(main.findViewById(R.id.linear_fragment_my_info_message).getBackground()).getCreatedFromResId();
	}

	@Test
	public void loggedOutOffersLoginAndRegister() throws Exception {
		openMyTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_fragment_my_info_not_login).getVisibility());
		assertEquals(LoginActivity.class, tap(R.id.tv_fragment_my_info_login));
		assertEquals(RegisterActivity.class, tap(R.id.tv_fragment_my_info_register));
		// The trading record needs a login, so while logged out its entry leads to LoginActivity.
		assertEquals(LoginActivity.class, tap(R.id.linear_fragment_my_info_trading_record));
	}

	@Test
	public void loggedInShowsTheAccountAndOpensEachEntry() throws Exception {
		// The first seeded user is stored as logged in before MainActivity is created, so the tab
		// reads it during setup.
		LoginManger.setInfoIntoSharedPreferences(Db.table("users", T_User.class).get(0), app, false);
		openMyTab();
		idleFor(100);
		waitFor(() -> icon() == R.drawable.newsnew);
		assertEquals("账号:13800000001", text(R.id.tv_fragment_my_info_id));
		assertEquals("200.00", text(R.id.tv_fragment_my_info_yue));
		assertEquals("88.50", text(R.id.tv_fragment_my_info_yaoqing));
		// ids and screens pair up by position. The pay and pay-for-others rows both open
		// PayBaseActivity, and the balance text opens MyWalletActivity.
		int[] ids = { R.id.linear_fragment_my_info_message, R.id.linear_fragment_my_info_set,
				R.id.linear_fragment_my_info_perfect_self_info, R.id.linear_fragment_my_info_Invitation_award,
				R.id.linear_fragment_my_info_invite_friends, R.id.linear_fragment_my_info_pay,
				R.id.linear_fragment_my_info_pay_for_others, R.id.linear_fragment_my_info_trading_record,
				R.id.linear_fragment_my_info_fuel_diary, R.id.linear_fragment_my_info_discount_tickets,
				R.id.linear_fragment_my_info_dianzika, R.id.linear_fragment_my_info_chezhurenzheng,
				R.id.linear_fragment_my_info_cooperation, R.id.linear_fragment_my_info_call_us, R.id.tv_fragment_my_info_yue };
		Class<?>[] screens = { MyMessages.class, SetsActivity.class, PerfectSelfInfoActivity.class, HireAwardActivity.class,
				InviteFriendsActivity.class, PayBaseActivity.class, PayBaseActivity.class, TradingRecordActivity.class,
				FuelDiaryActivity.class, DiscountTicketsActivity.class, DianZiKaActivity.class, ZheZhuRenZhengActivity.class,
				WebPageActivity.class, LianxiActivity.class, MyWalletActivity.class };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(screens[i], tap(ids[i]));
		}

		Messages messages = new Messages();
		List<T_message> unread;
		// Fetches and marks each returned message as read until a fetch comes back empty, so no
		// page of unread messages is left behind.
		while (!(unread = messages.getMessagesByUserId("1", 0, 0)).isEmpty()) {
			for (T_message m : unread) {
				messages.setMessageState(m.getId(), "1", "1");
			}
		}
		controller.pause().stop().restart().start().resume(); // back from the messages screen
		// After the resume, the tab checks unread messages again, and the icon must switch from
		// newsnew to news.
		waitFor(() -> icon() == R.drawable.news);
	}

	@Test
	public void aServerProxyAnswersToStringHashCodeAndEqualsItself() {
		// The test calls only equals, hashCode and toString, and expects identity equality,
		// identityHashCode and a string that names the endpoint.
		UserI users = (UserI) new CreateProxyObject().createObject(UserI.class, "http://api.fuelstation.example:9900/jiayouzhan_web//app_user.jsonrpc");
		assertTrue(users.equals(users));
		assertEquals(System.identityHashCode(users), users.hashCode());
		assertTrue(users.toString().contains("app_user.jsonrpc"));
	}

	@Test
	public void logoutLeavesTheScreensLoggedOut() throws Exception {
		LoginManger.setInfoIntoSharedPreferences(Db.table("users", T_User.class).get(0), app, false);
		openMyTab();
		main.findViewById(R.id.linear_fragment_my_info_exit_app).performClick();
		// Confirming the dialog performs the logout; idle lets the navigation it triggers run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertFalse(sp.getBoolean("is_logined", true));
		// Logout removes the stored user id as well as the login flag.
		assertFalse(sp.contains("t_user_id"));

		openMyTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_fragment_my_info_not_login).getVisibility());
		main.findViewById(R.id.tv_main_tab_refuel).performClick();
		idle();
		main.findViewById(R.id.linear_fragment_refuel_2_balance_info).performClick();
		// While logged out, the balance entry starts no screen and shows a login/register popup
		// instead, which is then closed.
		assertEquals(null, nextStarted(main));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.img_window_login_register_close).performClick();
	}
}
