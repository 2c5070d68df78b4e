/*
 * Checks the contact, about and invite screens. On the contact screen, the phone row must start an
 * ACTION_CALL intent and the site row a view intent. The back button on both the contact and about
 * screens must finish the activity. For the invite screen, user "1" is logged in through
 * LoginManger and one T_User carrying an invite code is added to the "invites" table. The screen
 * must then show that code, a count of 1 and an image drawable, and sharing to moments must end in
 * a success toast.
 */
package com.torrobex.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Db;
import server.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactTest extends AppTest {

	@Test
	public void contactUsCallsAndOpensTheSiteAndAboutShows() {
		// setupActivity runs the full create-start-resume sequence, so the click listeners are
		// attached before the rows are clicked.
		LianxiActivity lianxi = Robolectric.setupActivity(LianxiActivity.class);
		lianxi.findViewById(R.id.dianhua).performClick();
		Intent call = nextStarted(lianxi);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		lianxi.findViewById(R.id.url).performClick();
		assertEquals("http://www.fuelshop.example", nextStarted(lianxi).getDataString());
		View back = lianxi.findViewById(R.id.img_item_title_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(lianxi.isFinishing());

		GuanyuActivity guanyu = Robolectric.setupActivity(GuanyuActivity.class);
		assertEquals("关于我们", ((TextView) guanyu.findViewById(R.id.tv_item_title_name)).getText().toString());
		guanyu.findViewById(R.id.img_item_title_back).performClick();
		assertTrue(guanyu.isFinishing());
	}

	@Test
	public void inviteFriendsShowsTheCodeAndShares() throws Exception {
		// Login state is kept in shared preferences, so it must be written before the activity is
		// created for setup to read it.
		LoginManger.setInfoIntoSharedPreferences(Profile.user("1"), app, false);
		T_User friend = new T_User();
		friend.setYaoqingma("A1B2C3");
		// This single row is why the count view must read "1" below.
		Db.table("invites", T_User.class).add(friend);
		InviteFriendsActivity invite = Robolectric.setupActivity(InviteFriendsActivity.class);
		// idleFor(150) gives the screen's loading time to post its results to the views before
		// they are read.
		idleFor(150);
		assertEquals("A1B2C3", ((TextView) invite.findViewById(R.id.tv_activity_invite_friends_code)).getText().toString());
		assertEquals("1", ((TextView) invite.findViewById(R.id.tv_activity_invite_friends_count)).getText().toString());
		assertNotNull(((ImageView) invite.findViewById(R.id.btn_activity_invite_friends_image_code)).getDrawable());
		invite.findViewById(R.id.btn_activity_invite_friends_submit).performClick();
		// The share menu is a PopupWindow rather than part of the activity's layout, so it is
		// reached through the application shadow.
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.tv_window_fenxiang_moments).performClick();
		// The share result arrives after the click returns, so the test polls for the toast
		// instead of reading it once.
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
