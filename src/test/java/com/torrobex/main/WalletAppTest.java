package com.torrobex.main;

import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.login.LoginManger;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import server.Db;

/** The wallet area's tests: user 张伟 (users.json) logged in. */
public abstract class WalletAppTest extends AppTest {

	@Before
	public void logIn() {
		LoginManger.setInfoIntoSharedPreferences(Db.table("users", T_User.class).get(0), app, false);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
