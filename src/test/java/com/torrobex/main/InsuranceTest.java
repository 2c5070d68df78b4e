/*
 * Tests the three insurance purchase forms reached from rows on BaoXianMainActivity. Each test
 * opens a form from its row and waits until the coupon label has loaded. It then fills the text
 * fields with generated values, submits, and checks the toast and the record written to the
 * matching in-memory table. The stored coupon id shows whether a coupon was applied. Clearing
 * shared preferences removes the login, so a later purchase fails. One test also checks that the
 * buy button stays disabled while a request is pending and comes back after a failure.
 */
package com.torrobex.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torrobex.AppTest;
import com.torrobex.bean.T_pinan;
import com.torrobex.bean.T_renbao;
import com.torrobex.bean.T_tai;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Db;
import server.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InsuranceTest extends AppTest {

	/**
	 * Builds a fresh insurance main screen on each call. It checks that the row started the
	 * expected class before building the form from that same intent, so the form gets any extras
	 * the row added.
	 */
	private <T extends Activity> T open(int row, Class<T> type) {
		BaoXianMainActivity main = Robolectric.setupActivity(BaoXianMainActivity.class);
		main.findViewById(row).performClick();
		Intent it = nextStarted(main);
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	/**
	 * The coupon label starts empty and is set once the coupon lookup answers. Filling and
	 * submitting wait for it so that the lookup result is in place.
	 */
	private void waitForCoupon(Activity form, int ticket) throws Exception {
		waitFor(() -> ((TextView) form.findViewById(ticket)).getText().length() > 0);
	}

	/**
	 * Phone fields get an 11-digit number so the phone check passes. Every other field gets "值"
	 * plus the last two decimal digits of its resource id; for example, an id ending in 42 gives
	 * "值42".
	 */
	private void fill(Activity form, int... ids) {
		for (int id : ids) {
			((EditText) form.findViewById(id)).setText(id == R.id.et_pingan_phone || id == R.id.et_tai_phone ? "13900000009" : "值" + id % 100);
		}
	}

	private void submit(Activity form, int button, String toast) throws Exception {
		// Clearing the toast first stops an identical toast from an earlier submit from satisfying
		// the wait.
		ShadowToast.reset();
		form.findViewById(button).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void login() {
		LoginManger.setInfoIntoSharedPreferences(Profile.user("1"), app, false);
	}

	@Test
	public void pingAnIsSentWithTheCouponThenWithoutOne() throws Exception {
		login();
		PingAnInsuranceActivity form = open(R.id.ll_pingan_baoxian, PingAnInsuranceActivity.class);
		waitForCoupon(form, R.id.tv_pingan_youhui_ticket);
		assertEquals("有可用保险优惠券", ((TextView) form.findViewById(R.id.tv_pingan_youhui_ticket)).getText().toString());
		fill(form, R.id.et_pingan_chejiahao, R.id.et_pingan_fadongji, R.id.et_pingan_date, R.id.et_pingan_pinpai, R.id.et_pingan_name,
				R.id.et_pingan_id_card, R.id.et_pingan_is_guohu);
		((EditText) form.findViewById(R.id.et_pingan_phone)).setText("1390000");
		submit(form, R.id.btn_pingan_ok, "输入的手机号码有误");
		fill(form, R.id.et_pingan_phone);
		// Once this checkbox is clicked the purchase succeeds, and the order stored first carries
		// coupon id "301".
		form.findViewById(R.id.cb_pingan).performClick();
		submit(form, R.id.btn_pingan_ok, "您购买平安保险成功");
		assertTrue(form.isFinishing());
		assertEquals("301", Db.table("pingan", T_pinan.class).get(0).getPa_couponId());

		// 优惠券已用掉：再买一次不带券
		form = open(R.id.ll_pingan_baoxian, PingAnInsuranceActivity.class);
		waitForCoupon(form, R.id.tv_pingan_youhui_ticket);
		assertEquals("无可用保险优惠券", ((TextView) form.findViewById(R.id.tv_pingan_youhui_ticket)).getText().toString());
		fill(form, R.id.et_pingan_chejiahao, R.id.et_pingan_fadongji, R.id.et_pingan_date, R.id.et_pingan_pinpai, R.id.et_pingan_name,
				R.id.et_pingan_phone, R.id.et_pingan_id_card, R.id.et_pingan_is_guohu);
		submit(form, R.id.btn_pingan_ok, "您购买平安保险成功");
		// "0" is the coupon id stored when the second order goes out with no coupon available.
		assertEquals("0", Db.table("pingan", T_pinan.class).get(1).getPa_couponId());
	}

	/** 提交后结果回来前不能再点购买（不重复下单）；失败了又能点 */
	@Test
	public void theBuyButtonWaitsForTheAnswer() throws Exception {
		login();
		PingAnInsuranceActivity form = open(R.id.ll_pingan_baoxian, PingAnInsuranceActivity.class);
		waitForCoupon(form, R.id.tv_pingan_youhui_ticket);
		fill(form, R.id.et_pingan_chejiahao, R.id.et_pingan_fadongji, R.id.et_pingan_date, R.id.et_pingan_pinpai, R.id.et_pingan_name,
				R.id.et_pingan_phone, R.id.et_pingan_id_card, R.id.et_pingan_is_guohu);
		form.findViewById(R.id.btn_pingan_ok).performClick();
		// The button is checked straight after the click, before any answer is processed, so it
		// must already be disabled at this point.
		assertFalse(form.findViewById(R.id.btn_pingan_ok).isEnabled());
		waitFor(() -> form.isFinishing());

		// Clearing every preference also drops the login, so the Tai order below fails, and the
		// button must then be enabled again.
		sp.edit().clear().commit();// 未登录的用户买不了
		TaiInsuranceActivity tai = open(R.id.ll_tai_baoxian, TaiInsuranceActivity.class);
		waitForCoupon(tai, R.id.tv_tai_youhui_ticket);
		fill(tai, R.id.et_tai_city, R.id.et_tai_car_number, R.id.et_tai_name, R.id.et_tai_phone, R.id.et_tai_chejiahao,
				R.id.et_tai_pinpai, R.id.et_tai_fadongji, R.id.et_tai_date, R.id.et_tai_id_number);
		tai.findViewById(R.id.btn_tai_ok).performClick();
		assertFalse(tai.findViewById(R.id.btn_tai_ok).isEnabled());
		waitFor(() -> "购买太平洋车险失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(tai.findViewById(R.id.btn_tai_ok).isEnabled());
	}

	@Test
	public void renBaoIsSentWithTheCoupon() throws Exception {
		login();
		RenBaoInsuranceActivity form = open(R.id.ll_renbao_baoxian, RenBaoInsuranceActivity.class);
		waitForCoupon(form, R.id.tv_renbao_youhui_ticket);
		fill(form, R.id.et_renbao_chejiahao, R.id.et_renbao_fadongji, R.id.et_renbao_pinpai, R.id.et_renbao_date, R.id.et_renbao_card_number);
		// The name field is left out of the first fill, so validation stops at it with its own
		// toast.
		submit(form, R.id.btn_renbao_ok, "请输入被保险人姓名");
		fill(form, R.id.et_renbao_name);
		// This click is what makes the stored loan-vehicle field read "是" below; the checkbox is
		// clicked before the final submit.
		form.findViewById(R.id.tv_renbao_daikuan_ok).performClick();
		form.findViewById(R.id.cb_rebao).performClick();
		submit(form, R.id.btn_renbao_ok, "购买人保车险成功");
		T_renbao sent = Db.table("renbao", T_renbao.class).get(0);
		assertEquals("301", sent.getP_couponId());
		assertEquals("是", sent.getP_loan_vehicle());
	}

	@Test
	public void taiSaysItsOwnSuccessAndFailure() throws Exception {
		login();
		TaiInsuranceActivity form = open(R.id.ll_tai_baoxian, TaiInsuranceActivity.class);
		waitForCoupon(form, R.id.tv_tai_youhui_ticket);
		int[] fields = {R.id.et_tai_city, R.id.et_tai_car_number, R.id.et_tai_name, R.id.et_tai_phone, R.id.et_tai_chejiahao,
				R.id.et_tai_pinpai, R.id.et_tai_fadongji, R.id.et_tai_date};
		fill(form, fields);
		// The id-number field is left out of fields, so validation reports it first.
		submit(form, R.id.btn_tai_ok, "请输入身份证号");
		fill(form, R.id.et_tai_id_number);
		form.findViewById(R.id.cb_tai_ticket).performClick();
		submit(form, R.id.btn_tai_ok, "购买太平洋车险成功");
		T_tai sent = Db.table("tai", T_tai.class).get(0);
		assertEquals("301", sent.getC_couponId());
		// No new-car option was touched, so the stored record reads "否".
		assertEquals("否", sent.getC_new_car());

		// 未登录的用户买不了
		sp.edit().clear().commit();
		form = open(R.id.ll_tai_baoxian, TaiInsuranceActivity.class);
		waitForCoupon(form, R.id.tv_tai_youhui_ticket);
		fill(form, fields);
		fill(form, R.id.et_tai_id_number);
		// This is the same complete form as before, but with no login stored it must end in the
		// failure toast.
		submit(form, R.id.btn_tai_ok, "购买太平洋车险失败");
	}
}
