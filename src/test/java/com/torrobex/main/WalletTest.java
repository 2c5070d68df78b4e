/*
 * Exercises the wallet screen: it shows the balance and its record list, and tops up through the
 * two payment ways offered in a popup. topUp types an amount, presses the top-up button and picks
 * a way from the newest popup; balance reads the first user's stored balance to check what the
 * server side holds. The first test leaves both payments unpaid and the second enters an amount
 * with no digits. The third sets PayTask.paid, so the Alipay top-up completes.
 */
package com.torrobex.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.torrobex.bean.T_User;
import com.torrobex.jiayouzhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends WalletAppTest {

	private MyWalletActivity open() {
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// idleFor(200) lets the balance load before callers read it.
		idleFor(200);
		return wallet;
	}

	/** Tops up the amount by the given way (zhifubao or tv_edit_grxx_content_wechat_id). */
	private void topUp(MyWalletActivity wallet, String amount, int way) {
		((EditText) wallet.findViewById(R.id.tv_daifu_activity_consumption)).setText(amount);
		wallet.findViewById(R.id.chongzhi).performClick();
		PopupWindow ways = shadowOf(app).getLatestPopupWindow();
		ways.getContentView().findViewById(way).performClick();
	}

	/**
	 * Registering this package with the shadow package manager makes the app see the payment app
	 * as installed before an Alipay top-up.
	 */
	private void installAlipay() {
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(app.getPackageManager()).installPackage(alipay);
	}

	private static String balance() {
		return Db.table("users", T_User.class).get(0).getYue();
	}

	@Test
	public void theWalletShowsItsBalanceAndRecordsAndAnUnpaidTopUpLeavesTheBalance() throws Exception {
		ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
		MyWalletActivity wallet = controller.get();
		idleFor(200);
		assertEquals("200.00", text(wallet, R.id.yue));

		wallet.findViewById(R.id.jilu).performClick();
		qianbao_jiaoyijiluActiviy records = Robolectric.buildActivity(qianbao_jiaoyijiluActiviy.class, nextStarted(wallet)).setup().get();
		idleFor(100);
		ListView list = records.findViewById(R.id.xListView);
		assertEquals("50.00 2026-11-27 23:50", rows(list, R.id.tv_daifu_activity_consumption, R.id.riqi).get(0));
		records.onLoadMore();
		idleFor(300);
		// After one load more the record list holds six rows.
		assertEquals(6, adapter(list).getCount());

		topUp(wallet, "50", R.id.tv_edit_grxx_content_wechat_id);
		waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
		Intent weChat = nextStarted(wallet);
		// The WeChat result screen is started with a non-zero error code, so the payment is not
		// made; pausing and resuming the wallet brings it back before the next top-up.
		assertEquals("com.torrobex.jiayouzhan.wxapi.WXPayEntryActivity", weChat.getComponent().getClassName());
		assertNotEquals(0, weChat.getIntExtra("wxapi_resp_err_code", 0));
		controller.pause().resume();
		idleFor(200);

		installAlipay();
		topUp(wallet, "50", R.id.zhifubao);
		waitFor(() -> "支付未完成，发生异常".equals(toast()));
		// The failed payment leaves both the shown and the stored balance at 200.00.
		assertEquals("200.00", text(wallet, R.id.yue));
		assertEquals("200.00", balance());
	}

	@Test
	public void aTopUpOfOnlyAPointIsEmpty() {
		MyWalletActivity wallet = open();
		((EditText) wallet.findViewById(R.id.tv_daifu_activity_consumption)).setText(".");
		wallet.findViewById(R.id.chongzhi).performClick();
		assertEquals("充值金额不能为空", toast());
	}

	@Test
	public void aPaidAlipayTopUpCreditsTheWallet() throws Exception {
		MyWalletActivity wallet = open();
		installAlipay();
		// The flag is static, so finally puts it back even when the wait fails, keeping it out of
		// the other tests.
		PayTask.paid = true;
		try {
			topUp(wallet, "50", R.id.zhifubao);
			waitFor(() -> "充值成功！".equals(toast()));
		} finally {
			PayTask.paid = false;
		}
		// 200.00 plus the 50 paid gives 250.00.
		assertEquals("250.00", balance());
	}
}
