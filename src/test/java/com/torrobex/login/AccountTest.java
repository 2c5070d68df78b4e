/*
 * Drives registration, log-in, start-up auto log-in, password reset by SMS, and password change
 * through the screens' own views. The helpers type into EditTexts by id, click by id, and read the
 * latest toast and the latest popup's content. waitForToast idles until a given toast appears.
 * USER is an account the server already has, with password 123456 at the start; NEW has no account
 * until a test registers it. SMS codes come from Accounts.lastCode, and results are checked in
 * toasts, the default SharedPreferences and the Db tables.
 */
package com.torrobex.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.Constant;
import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.jiayouzhan.R;
import com.torrobex.main.MainActivity;
import com.torrobex.main.WebPageActivity;
import com.torrobex.rpc.UserI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jclient.CreateProxyObject;
import server.Accounts;
import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 注册、登录、自动登录、找回和修改密码 */
public class AccountTest extends AppTest {
	private static final String USER = "13800000001", NEW = "13900000002";

	private static void type(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(toast()));
	}

	/**
	 * Re-read after each click, since a step of the phone popup can show a new window in place of
	 * the old one.
	 */
	private View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	@Test
	public void registerWithTheSmsCodeAndInvitationThenLogIn() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View v = root(reg);
		// The notice link opens the user agreement in WebPageActivity.
		click(v, R.id.tv_activity_register_notice);
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, nextStarted(reg)).setup().get();
		assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_item_title_name)).getText().toString());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.web_activity_web_page)).getLastLoadedUrl().endsWith("/xieyi.jsp"));

		// Sending a code checks the number in order: empty, already registered, then sent for NEW.
		click(v, R.id.tv_activity_register_code);
		assertEquals("手机号码不能为空", toast());
		type(v, R.id.et_activity_register_id, USER);
		click(v, R.id.tv_activity_register_code);
		assertEquals("手机号码已经被注册！", toast());
		type(v, R.id.et_activity_register_id, NEW);
		click(v, R.id.tv_activity_register_code);
		assertEquals("验证码发送成功！", toast());
		String code = Accounts.lastCode(NEW);
		// With the password still empty, the wrong code is the error reported, so the code is
		// checked before the password.
		type(v, R.id.et_activity_register_code, code + "1");
		click(v, R.id.tv_activity_register);
		assertEquals("验证码不正确，请重新填写!", toast());
		type(v, R.id.et_activity_register_code, code);
		type(v, R.id.et_activity_register_password, "abc12");
		click(v, R.id.tv_activity_register);
		// Five characters is one short of the minimum of 6.
		assertEquals("密码最少6位", toast());
		type(v, R.id.et_activity_register_password, "abc123");
		type(v, R.id.et_activity_register_invitation_code, "A1B2C3");
		click(v, R.id.tv_activity_register);
		// Registering also logs the new user in and closes the page. The invitation code is stored
		// with the new user's id in the invites table.
		waitFor(reg::isFinishing);
		assertEquals(NEW, sp.getString("login_name", null));
		assertEquals("", sp.getString("user_pwd", null)); // not remembered
		assertTrue(sp.getBoolean("is_logining", false));
		T_User invite = Db.table("invites", T_User.class).get(0);
		assertEquals(sp.getString("t_user_id", null), invite.getUser_id());
		assertEquals("A1B2C3", invite.getYaoqingma());
	}

	@Test
	public void aCodeCountsOnlyForTheNumberItWasSentTo() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View v = root(reg);
		type(v, R.id.et_activity_register_id, NEW);
		click(v, R.id.tv_activity_register_code);
		// The code was sent to NEW but the form now holds another number, so registration is
		// refused.
		type(v, R.id.et_activity_register_id, "13900000003");
		type(v, R.id.et_activity_register_code, Accounts.lastCode(NEW));
		type(v, R.id.et_activity_register_password, "abc123");
		click(v, R.id.tv_activity_register);
		assertEquals("手机号码与获取验证码的号码不一致!", toast());

		SetNewPasswordActivity set = Robolectric.buildActivity(SetNewPasswordActivity.class).setup().get();
		v = root(set);
		type(v, R.id.shouji, USER);
		click(v, R.id.yanzhengma_btn);
		// The reset page keeps the same rule: the code counts only for USER, the number it was
		// sent to.
		type(v, R.id.shouji, "13800000002");
		type(v, R.id.yanzhengma, Accounts.lastCode(USER));
		type(v, R.id.mima, "654321");
		click(v, R.id.submit);
		assertEquals("手机号码与获取验证码的号码不一致", toast());
	}

	@Test
	public void phonePopupsRegisterANewNumberAndLogInAKnownOne() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginAndRegisterWindow.setBackgroundAlphaListener(isShow -> { });
		View host = main.findViewById(R.id.fl_main_content);
		// Opens the popup at its phone-number step.
		new LoginAndRegisterWindow(main, host).showPhoneWindow(LoginAndRegisterWindow.Current_Window_Is_Phone);
		type(popup(), R.id.et_phone_input_window_phonenumber, NEW);
		// An unregistered number moves the popup to its register step.
		click(popup(), R.id.tv_phone_input_window_sumbit);
		View w = popup();
		assertEquals("完成注册", ((TextView) w.findViewById(R.id.tv_phone_input_window_title)).getText().toString());
		// A 2-digit code is refused; the popup wants exactly four digits.
		type(w, R.id.et_phone_input_window_code, "12");
		type(w, R.id.et_phone_input_window_password, "abc123");
		click(w, R.id.tv_phone_input_window_sumbit);
		assertEquals("请输入四位验证码", toast());
		type(w, R.id.et_phone_input_window_code, Accounts.lastCode(NEW));
		click(w, R.id.tv_phone_input_window_sumbit);
		waitFor(() -> sp.contains("user_pwd")); // handed to the log-in that follows, which no longer keeps it
		// 注册成功、登录之前
		assertEquals(NEW, sp.getString("login_name", null));
		waitForToast("登录成功");
		assertTrue(sp.getBoolean("is_logining", false));
		assertEquals("", sp.getString("user_pwd", null)); // not remembered

		// Cleared so the second half starts logged out.
		sp.edit().clear().commit();
		new LoginAndRegisterWindow(main, host).showPhoneWindow(LoginAndRegisterWindow.Current_Window_Is_Phone);
		type(popup(), R.id.et_phone_input_window_phonenumber, USER);
		click(popup(), R.id.tv_phone_input_window_sumbit);
		// A registered number turns the popup to password entry, with a toast saying so.
		assertEquals("该手机号已经注册请直接登录", toast());
		type(popup(), R.id.et_phone_input_window_password, "123456");
		click(popup(), R.id.tv_phone_input_window_sumbit);
		waitForToast("登录成功");
		// USER's id is "1".
		assertEquals("1", sp.getString("t_user_id", null));
	}

	@Test
	public void aPasswordRetriedInThePopupLogsInTheNumberTyped() throws Exception {
		sp.edit().putString("login_name", NEW).commit(); // another account's number stored on this phone
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginAndRegisterWindow.setBackgroundAlphaListener(isShow -> { });
		new LoginAndRegisterWindow(main, main.findViewById(R.id.fl_main_content)).showPhoneWindow(LoginAndRegisterWindow.Current_Window_Is_Phone);
		type(popup(), R.id.et_phone_input_window_phonenumber, USER);
		click(popup(), R.id.tv_phone_input_window_sumbit);
		type(popup(), R.id.et_phone_input_window_password, "654321");
		click(popup(), R.id.tv_phone_input_window_sumbit);
		// The first try fails; the retry must still log in USER, not the NEW number stored
		// beforehand.
		waitForToast("用户名或密码错误");
		type(popup(), R.id.et_phone_input_window_password, "123456");
		click(popup(), R.id.tv_phone_input_window_sumbit);
		waitForToast("登录成功");
		assertEquals("1", sp.getString("t_user_id", null));
	}

	@Test
	public void logInRemembersThePasswordAndTellsWhatWentWrong() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View v = root(login);
		// An empty account is caught before any request.
		click(v, R.id.tv_activity_login);
		assertEquals("请填写账号", toast());
		type(v, R.id.et_activity_login_id, USER);
		type(v, R.id.et_activity_login_password, "654321");
		click(v, R.id.tv_activity_login);
		waitForToast("用户名或密码错误");
		UserI up = login.db;
		// Swaps in an RPC proxy aimed at a host with no server to get the no-response message,
		// then restores the working proxy.
		login.db = (UserI) new CreateProxyObject().createObject(UserI.class, "http://no-server.example:9900/jiayouzhan_web//fuel_user.jsonrpc");
		click(v, R.id.tv_activity_login);
		waitForToast("服务器无响应");
		login.db = up;
		type(v, R.id.et_activity_login_password, "123456");
		click(v, R.id.tv_activity_login);
		waitFor(login::isFinishing);
		assertEquals("1", sp.getString("t_user_id", null));
		// A successful log-in stores the user id and the remember flag "1", and builds
		// Constant.login_cookie from the stored loginCheckStr.
		assertEquals("1", sp.getString("is_remPassword", null));
		assertEquals("logincheck=" + sp.getString("loginCheckStr", null), Constant.login_cookie);

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A remembered password is prefilled on the next launch.
		assertEquals("123456", ((EditText) login.findViewById(R.id.et_activity_login_password)).getText().toString());
		((CheckBox) login.findViewById(R.id.cb_activity_login_password_remember)).setChecked(false);
		click(root(login), R.id.tv_activity_login);
		waitFor(login::isFinishing);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(USER, ((EditText) login.findViewById(R.id.et_activity_login_id)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.et_activity_login_password)).getText().toString());
	}

	@Test
	public void aPasswordNoLongerRememberedIsNotKept() throws Exception {
		// Stored as after a remembered log-in, so unchecking the box must clear the saved
		// password.
		sp.edit().putString("login_name", USER).putString("user_pwd", "123456").putString("is_remPassword", "1").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.cb_activity_login_password_remember)).setChecked(false);
		click(root(login), R.id.tv_activity_login);
		waitFor(login::isFinishing);
		assertEquals("", sp.getString("user_pwd", null));
	}

	@Test
	public void startLogsInWithTheRememberedPasswordAndOpensTheMainScreenOnce() {
		// Prefs as after an earlier remembered log-in: not the first start, logged in before,
		// remember on.
		sp.edit().putBoolean("is_first", false).putBoolean("is_logined", true).putString("is_remPassword", "1")
				.putString("login_name", USER).putString("user_pwd", "123456").commit();
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.PermissionsRequest asked = shadowOf(index).getLastRequestedPermission();
		// Drains the start recorded before the permission grant, so the checks below see only
		// later starts.
		nextStarted(index);
		shadowOf(app).grantPermissions(asked.requestedPermissions);
		// new int[n] holds zeros, which is PERMISSION_GRANTED for every requested permission.
		index.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		// 600 ms of main-looper time for the delayed start-up to log in and open the main screen.
		idleFor(600);
		assertTrue(sp.getBoolean("is_logining", false));
		assertEquals("logincheck=" + sp.getString("loginCheckStr", null), Constant.login_cookie);
		assertEquals(MainActivity.class.getName(), nextStarted(index).getComponent().getClassName());
		// Nothing further was started, so the main screen opens exactly once.
		assertNull(nextStarted(index));
	}

	@Test
	public void forgottenPasswordBySmsThenChangedWithTheOldOne() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The forgot-password link starts SetNewPasswordActivity, and its intent is kept to return
		// the result later.
		click(root(login), R.id.tv_activity_login_password_forget);
		Intent forgot = nextStarted(login);
		SetNewPasswordActivity set = Robolectric.buildActivity(SetNewPasswordActivity.class, forgot).setup().get();
		View v = root(set);
		type(v, R.id.shouji, "13900000009");
		click(v, R.id.yanzhengma_btn);
		// An unknown number is refused before any code is sent.
		assertEquals("当前账号不存在", toast());
		type(v, R.id.shouji, USER);
		click(v, R.id.yanzhengma_btn);
		assertEquals("验证码发送成功", toast());
		type(v, R.id.yanzhengma, Accounts.lastCode(USER));
		type(v, R.id.mima, "654321");
		click(v, R.id.submit);
		waitFor(set::isFinishing);
		assertEquals("新密码设置成功", toast());
		// Returning the reset result to the log-in page prompts for the new password.
		shadowOf(login).receiveResult(forgot, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals("输入密码并完成登录", toast());

		set = Robolectric.buildActivity(SetNewPasswordActivity.class,
				new Intent(app, SetNewPasswordActivity.class).putExtra("upDate_Mima", true)).setup().get();
		v = root(set);
		type(v, R.id.shouji, USER);
		type(v, R.id.et_activity_setmima_old_password, "123456");
		type(v, R.id.mima, "abcdef");
		type(v, R.id.et_activity_setmima_new_password, "abcdef");
		click(v, R.id.submit);
		// 123456 is no longer the password after the reset to 654321.
		waitForToast("请输入正确的账号和密码");
		type(v, R.id.et_activity_setmima_old_password, "654321");
		click(v, R.id.submit);
		waitFor(set::isFinishing);

		// Back on the first log-in page: the reset password is refused and the changed one works.
		v = root(login);
		type(v, R.id.et_activity_login_id, USER);
		type(v, R.id.et_activity_login_password, "654321");
		click(v, R.id.tv_activity_login);
		waitForToast("用户名或密码错误");
		type(v, R.id.et_activity_login_password, "abcdef");
		click(v, R.id.tv_activity_login);
		waitFor(login::isFinishing);
	}
}
