/*
 * Drives the code-scanning page MipcaActivityCapture and checks where each kind of code leads.
 * scan() renders the text as a QR image and points the scan.image system property at its file. It
 * then builds the capture activity, calls surfaceCreated on the preview's holder callbacks, and
 * waits until the page finishes. Every test starts logged in as the first row of the users table,
 * with the ringer silenced. fromHome() opens the page for a result from the home screen's function
 * grid, so a result can be handed back to main.
 */
package com.common.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_youhui;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;
import com.torrobex.main.DiscountTicketsActivity;
import com.torrobex.main.MainActivity;
import com.torrobex.main.QuerenzhifuActivity;
import com.torrobex.pay.PayBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import server.Coupons;
import server.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTest {
	private MainActivity main;

	@Before
	public void logIn() {
		// Every test acts as the first row of the users table.
		LoginManger.setInfoIntoSharedPreferences(Db.table("users", T_User.class).get(0), app, false);
		// 手机静音：扫到时不响提示音
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/** 相机对着这个二维码扫描，扫完（页面关闭）为止 */
	private MipcaActivityCapture scan(String code, Intent intent) throws Exception {
		// A 300x300 QR matrix, with UTF-8 set so the Chinese text inside the JSON encodes intact.
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				// One pixel per matrix cell: black (0) for set modules, white for the rest.
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File png = File.createTempFile("scan-code", ".png");
		png.deleteOnExit();
		ImageIO.write(img, "png", png);
		System.setProperty("scan.image", png.getPath());
		final MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		// Under Robolectric no surface is actually created, so the test calls surfaceCreated on
		// each registered callback itself.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// Polls with the worker threads running; the page finishing marks the scan as handled.
		// Gives up after waitFor's 10 s limit.
		waitFor(() -> capture.isFinishing());
		return capture;
	}

	/** 首页功能表里点“扫码支付”打开的扫描页 */
	private Intent fromHome() throws Exception {
		// Granted before building MainActivity, so neither it nor the scan page stops at a
		// permission request.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The city title filling in serves as the sign that the home screen has loaded.
		waitFor(() -> "石家庄市".equals(((TextView) main.findViewById(R.id.tv_fragment_refuel_title_place)).getText().toString()));
		GridView functions = main.findViewById(R.id.gv_fragment_refuel_functions);
		// Grid item 5 starts the scan page for a result; its intent is handed back so the scan
		// runs as if started from home.
		functions.performItemClick(functions.getChildAt(5), 5, 5);
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/** 扫加油员的收款码：打开扫码支付，显示加油站、加油员和这个站的油品 */
	@Test
	public void anOilersCodeOpensScanPay() throws Exception {
		// This payload has no type field, only station and operator ids with their display names.
		MipcaActivityCapture capture = scan("{\"jiayouzhan_id\":\"314\",\"jiayouzhan_nameAndCode\":\"中石化工第一加油站(SJZ314)\","
				+ "\"jiayouyuan_id\":\"31\",\"jiayouyuan_nameAndCode\":\"李师傅(031)\"}", fromHome());
		Intent it = shadowOf(capture).getNextStartedActivity();
		assertEquals(PayBaseActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("扫码支付", it.getStringExtra("Pay_Type"));
		final PayBaseActivity pay = Robolectric.buildActivity(PayBaseActivity.class, it).setup().get();
		// Waits for the product label to fill before reading the station and operator fields.
		waitFor(() -> !((TextView) pay.findViewById(R.id.tv_activity_pay_base_product_2)).getText().toString().isEmpty());
		assertEquals("中石化工第一加油站(SJZ314)", ((TextView) pay.findViewById(R.id.tv_activity_pay_base_station_2)).getText().toString());
		assertEquals("李师傅(031)", ((TextView) pay.findViewById(R.id.tv_activity_pay_base_operator)).getText().toString());
		assertEquals("扫码支付", ((TextView) pay.findViewById(R.id.tv_item_title_name)).getText().toString());
	}

	/** 扫电子卡、优惠券和加油站活动码，给用户加上；同一优惠券码再扫说明已扫过 */
	@Test
	public void cardCouponAndActivityCodesAddForTheUser() throws Exception {
		scan("{\"type\":\"card\",\"code\":\"8800002000\"}", new Intent());
		assertEquals("恭喜您获得2000元电子卡", ShadowToast.getTextOfLatestToast());
		// Two cards afterwards: the one just added and one already held.
		assertEquals(2, new Coupons().getCardInfoByUserId("1").size());

		MipcaActivityCapture capture = scan("{\"type\":\"coupons\",\"code\":\"XR15\"}", new Intent());
		assertEquals("发放优惠券成功", ShadowToast.getTextOfLatestToast());
		// A granted coupon also opens the discount tickets page.
		assertEquals(DiscountTicketsActivity.class.getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
		int given = 0;
		// Counts rows by coupon name across the whole youhui table.
		for (T_youhui c : Db.table("youhui", T_youhui.class)) {
			given += "新人满80减15元".equals(c.getYouhui_name()) ? 1 : 0;
		}
		assertEquals(2, given);// 模板和给用户的一张
		// A second scan of the same coupon code is refused for this user.
		scan("{\"type\":\"coupons\",\"code\":\"XR15\"}", new Intent());
		assertEquals("此用户已扫描过该二维码", ShadowToast.getTextOfLatestToast());

		// 加油站活动码：领到的券报给首页
		Intent it = fromHome();
		// Started through fromHome so the capture result has a caller to return to.
		capture = scan("{\"type\":\"HDSMYH\",\"jiayouzhan_id\":\"314\",\"hd\":\"HD2026\"}", it);
		// Hands the capture's result and data to main as a returning result; main answers with a
		// dialog naming the coupon.
		shadowOf(main).receiveResult(it, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		TextView told = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("恭喜您获得电子券：扫码送8元", told.getText().toString());
	}

	/** 订单的核实支付码打开确认支付，显示这张订单 */
	@Test
	public void theCheckCodeOfAnOrderOpensItsConfirmation() throws Exception {
		// This code is plain text, not JSON; the order id travels in the launching intent's
		// dingdan_id extra.
		MipcaActivityCapture capture = scan("HESHIZHIFU_DO", new Intent().putExtra("dingdan_id", "1"));
		Intent it = shadowOf(capture).getNextStartedActivity();
		assertEquals(QuerenzhifuActivity.class.getName(), it.getComponent().getClassName());
		QuerenzhifuActivity confirm = Robolectric.buildActivity(QuerenzhifuActivity.class, it).setup().get();
		// Lets 200 ms of delayed main-looper work run before the order fields are read.
		idleFor(200);
		assertEquals("2026100808300001", ((TextView) confirm.findViewById(R.id.bianhao)).getText().toString());
		assertEquals("中石化解放路加油站", ((TextView) confirm.findViewById(R.id.tv_daifu_activity_oil_station_search)).getText().toString());
	}
}
