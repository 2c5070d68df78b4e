/*
 * Shared base for the station screen tests. Before each test it logs in the first stored user and
 * sets the location and city globals; after each test it clears those globals and the picked
 * station. Its helpers build list rows, read text, start the app, read the navigation route and
 * load the next page.
 */
package com.torrobex.main;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.BNDemoGuideActivity;
import com.common.Constant;
import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.constant.QmyConstant;
import com.torrobex.login.Index;
import com.torrobex.login.LoginManger;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 站点各页测试的共用：登录了的用户，定位在石家庄（首页定位后留下的），列表的行 */
public abstract class StationsTest extends AppTest {

	@Before
	public void logInAndLocate() {
		LoginManger.setInfoIntoSharedPreferences(Db.table("users", T_User.class).get(0), app, true);
		QmyConstant.setCurrentMyLocation("38.048883", "114.557055");
		QmyConstant.CurrentCity = "石家庄市";
		QmyConstant.CurrentCityBaiDuCode = "130100";
	}

	/** 选中的站和定位是全局的，不留给别的测试 */
	@After
	public void forget() {
		Constant.isXuanZe = "";
		Constant.curJiayouzhan_id = "0";
		Constant.curJiayouzhan_name = "";
		QmyConstant.CurrentMyLocation = null;
		QmyConstant.CurrentCity = "";
		QmyConstant.CurrentCityBaiDuCode = "";
	}

	static View row(ListView list, int position) {
		// A null convert view builds a new row each time, and positions count the list's extra
		// rows, since the adapter is not unwrapped here.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 应用启动（不是第一次，记住了密码）：自动登录，初始化导航 */
	void startApp() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sp.edit().putBoolean("is_first", false).commit();
		Robolectric.buildActivity(Index.class).setup();
		idleFor(600);
	}

	/** 导航界面显示的路线 */
	static String route(Intent guide) {
		assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
		BNDemoGuideActivity navi = Robolectric.buildActivity(BNDemoGuideActivity.class, guide).setup().get();
		// The guide screen is expected to show its route as one text view, the first child of its
		// content.
		return ((TextView) ((ViewGroup) navi.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	/** 点列表底部的“查看更多” */
	void loadMore(ListView list) {
		((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0).performClick();
		// idleFor(300) lets the next page arrive before callers read the count.
		idleFor(300);
	}
}
