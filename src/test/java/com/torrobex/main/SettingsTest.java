/*
 * Covers the settings screens of a user logged in before each test: choosing the preferred fuel
 * grade, sending feedback behind a captcha, the settings menu with its links and exit, and the
 * version check with its APK download. Each test acts on a screen, then checks the effect in the
 * server data through Db or Profile, or in the Intent the screen starts.
 */
package com.torrobex.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.Code;
import com.torrobex.AppTest;
import com.torrobex.bean.T_fankui;
import com.torrobex.bean.VersionUpdateInfo;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;
import com.torrobex.login.SetNewPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Db;
import server.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

	@Before
	public void login() {
		LoginManger.setInfoIntoSharedPreferences(Profile.user("1"), app, false);
	}

	@Test
	public void preferredFuelIsChosenAndSaved() {
		OilsActivity oils = Robolectric.setupActivity(OilsActivity.class);
		// The grades show up after setup; a short idle lets the four rows and the current grade
		// appear.
		idleFor(20);
		TextView current = oils.findViewById(R.id.curpinhao);
		assertEquals("92#汽油", current.getText().toString());
		LinearLayout grades = oils.findViewById(R.id.content);
		assertEquals(4, grades.getChildCount());
		// Tapping the second row makes it current. Saving then writes it to the server and
		// finishes the screen with a toast.
		grades.getChildAt(1).performClick();
		assertEquals("95#汽油", current.getText().toString());
		oils.findViewById(R.id.baocun).performClick();
		idle();
		assertEquals("设置常用品号成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(oils.isFinishing());
		assertEquals("95#汽油", new Profile().getYoupinByUserId("1").getName());
	}

	@Test
	public void feedbackNeedsTheCaptcha() {
		FankuiActivity fankui = Robolectric.setupActivity(FankuiActivity.class);
		((EditText) fankui.findViewById(R.id.content)).setText("加油站地址不对");
		EditText captcha = fankui.findViewById(R.id.yzm_text);
		// A code with one extra character fails and stores nothing. The exact code in uppercase
		// passes, so the check ignores letter case.
		captcha.setText(Code.getInstance().getCode() + "x");
		fankui.findViewById(R.id.queding).performClick();
		assertEquals("验证码填写不正确！", ShadowToast.getTextOfLatestToast());
		assertTrue(Db.table("fankui", T_fankui.class).isEmpty());

		captcha.setText(Code.getInstance().getCode().toUpperCase());
		fankui.findViewById(R.id.queding).performClick();
		idle();
		assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
		assertTrue(fankui.isFinishing());
		T_fankui sent = Db.table("fankui", T_fankui.class).get(0);
		assertEquals("加油站地址不对", sent.getContent());
		// The feedback is stored under the logged-in user's id.
		assertEquals("1", sent.getT_user_id());
	}

	@Test
	public void settingsOpenTheirScreensAndExit() throws Exception {
		SetsActivity sets = Robolectric.setupActivity(SetsActivity.class);
		// Each row pairs a view id with the screen its tap must start. The loop leaves the last
		// Intent in it, the about page checked after the loop.
		Object[][] rows = {{R.id.linear_shezhi_product, OilsActivity.class}, {R.id.genggaimima, SetNewPasswordActivity.class},
				{R.id.fankui, FankuiActivity.class}, {R.id.shengji, ShengjiActivity.class}, {R.id.bangzhu, WebPageActivity.class},
				{R.id.guanyu, WebPageActivity.class}};
		Intent it = null;
		for (Object[] row : rows) {
			sets.findViewById((Integer) row[0]).performClick();
			it = nextStarted(sets);
			assertEquals(((Class<?>) row[1]).getName(), it.getComponent().getClassName());
			// The password row also flags the new-password screen as a change of password through
			// upDate_Mima.
			if (row[0].equals(R.id.genggaimima)) {
				assertTrue(it.getBooleanExtra("upDate_Mima", false));
			}
		}
		assertEquals("关于我们", it.getStringExtra("title"));
		assertTrue(fetch(it.getStringExtra("url")).contains("<h3>关于我们</h3>"));
		sets.findViewById(R.id.exite).performClick();
		// Confirming the exit dialog finishes the settings screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(sets.isFinishing());
	}

	@Test
	public void versionUpgradeDownloadsTheNewerApk() throws Exception {
		ShengjiActivity same = Robolectric.setupActivity(ShengjiActivity.class);
		TextView notes = same.findViewById(R.id.texing);
		waitFor(() -> notes.length() > 0);
		assertTrue(notes.getText().toString().startsWith("当前版本已经是最新版本"));
		// With the app and server versions equal, the upgrade button stays hidden.
		assertEquals(View.GONE, same.findViewById(R.id.shengji).getVisibility());

		Db.table("version", VersionUpdateInfo.class).get(0).setVerCodeServer("1.0.2");
		ShengjiActivity newer = Robolectric.setupActivity(ShengjiActivity.class);
		waitFor(() -> newer.findViewById(R.id.shengji).getVisibility() == View.VISIBLE);
		assertEquals("1.0.2", ((TextView) newer.findViewById(R.id.serverVersion)).getText().toString());
		newer.findViewById(R.id.shengji).performClick();
		// Confirming the dialog leads, once the download is done, to an install Intent with the
		// APK MIME type for a file ending in jiayouzhan.apk.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(newer).peekNextStartedActivity() != null);
		Intent install = nextStarted(newer);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("jiayouzhan.apk"));
	}

	/** A three-character version ("1.0") on both sides is padded alike and reads as the latest */
	@Test
	public void aShortVersionEqualToTheServersIsTheLatest() throws Exception {
		// The installed version name is set through the package manager's shadow, so the app and
		// the server give the same short value.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		Db.table("version", VersionUpdateInfo.class).get(0).setVerCodeServer("1.0");
		ShengjiActivity same = Robolectric.setupActivity(ShengjiActivity.class);
		TextView notes = same.findViewById(R.id.texing);
		waitFor(() -> notes.length() > 0);
		assertTrue(notes.getText().toString().startsWith("当前版本已经是最新版本"));
		assertEquals(View.GONE, same.findViewById(R.id.shengji).getVisibility());
	}
}
