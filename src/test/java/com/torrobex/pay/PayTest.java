/*
 * Drives the payment screen PayBaseActivity under Robolectric against the server tables read
 * through Db, covering fast pay, paying for another driver, coupons, red packets, the coupon
 * picker, the wallet, Alipay and WeChat. Most tests start with open(), which builds the screen and
 * then polls until the station and product labels are filled, because those come from the server
 * after setup. Clicks on the screen or on the app's latest popup window are followed by idle() or
 * a waitFor poll before anything is read. Results are then checked in the orders, users, youhui,
 * dianzika and redpackets tables, and in toasts, dialogs and started intents. The logged-in user
 * is the first users row, whose wallet starts at 200.
 */
package com.torrobex.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrobex.AppTest;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_order;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;
import com.torrobex.main.Jiaoyi_xiangqing_okActivity;
import com.torrobex.main.SelectDianZiQuanActiviy;
import com.torrobex.bean.DiscountTicketsToUse;
import com.torrobex.main.Jiayouzhan_Sousuo_zuijinActivity;
import com.torrobex.jiayouzhan.wxapi.WXPayEntryActivity;
import com.common.Constant;
import com.torrobex.bean.T_huiyuanticket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Coupons;
import server.Db;
import server.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTest {
	/**
	 * The controller is kept, not just the activity, so tests can call pause().resume() on the
	 * same screen to make it rerun its resume-time checks.
	 */
	private ActivityController<PayBaseActivity> controller;
	private PayBaseActivity pay;

	@Before
	public void logIn() {
		// Runs before each test, so every test pays as the first users row; the balance assertions
		// later read that same row.
		LoginManger.setInfoIntoSharedPreferences(Db.table("users", T_User.class).get(0), app, false);
	}

	/**
	 * The poll matters: reading or clicking the station or product label right after setup would
	 * find empty text.
	 */
	private void open(String payType) throws Exception {
		controller = Robolectric.buildActivity(PayBaseActivity.class, new Intent().putExtra("Pay_Type", payType)).setup();
		pay = controller.get();
		waitFor(() -> !text(R.id.tv_activity_pay_base_station_1).isEmpty() && !text(R.id.tv_activity_pay_base_product_1).isEmpty());
	}

	private String text(int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	/**
	 * The child view is passed along with the position, and the position doubles as the row id.
	 * getChildAt counts only rows that are laid out, so this works only for rows already on
	 * screen.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** 快捷支付：选油品、点常用金额、用一张电子券，钱包付款；订单记下，余额减少，油品记为常用 */
	@Test
	public void fastPayFromTheWallet() throws Exception {
		open(PayBaseActivity.PayType_Fast);
		assertEquals("中石油中华大街加油站", text(R.id.tv_activity_pay_base_station_1));// 最近加过油的站
		assertEquals("92#汽油", text(R.id.tv_activity_pay_base_product_1));
		// The product row opens a popup list, which is reached through the app's latest popup
		// window rather than through the activity.
		pay.findViewById(R.id.linear_activity_pay_base_product_1).performClick();
		idle();
		ListView products = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.address_listview);
		click(products, 1);
		idle();
		assertEquals("95#汽油", text(R.id.tv_activity_pay_base_product_1));
		GridView presets = pay.findViewById(R.id.nsgv_activity_pay_base_moneys_list);
		assertTrue(presets.isShown());
		// The first preset fills in 100, which is enough for both coupons, so the count below
		// becomes 2张.
		presets.performItemClick(presets.getChildAt(0), 0, 0);
		assertEquals("100", text(R.id.tv_activity_pay_base_money));
		// The coupon count is refreshed after the amount changes, so it is polled rather than read
		// at once.
		waitFor(() -> "2张".equals(text(R.id.tv_activity_pay_base_ticket_num)));
		pay.findViewById(R.id.re_pay_base_ticket).performClick();
		idle();
		click((ListView) pay.findViewById(R.id.lv_pay_base_ticket), 0);// 满100减10元
		// Worked example: 100 minus the 10 off from the first coupon leaves 90.0 to pay.
		waitFor(() -> "90.0".equals(text(R.id.tv_activity_pay_base_zhifu_money)));

		pay.findViewById(R.id.tv_activity_pay_base_to_pay).performClick();
		idle();
		// The popup is kept so the later wait can tell when a different popup has replaced it.
		PopupWindow methods = shadowOf(app).getLatestPopupWindow();
		assertEquals("钱包(余额：200.0元)", ((TextView) methods.getContentView().findViewById(R.id.qianbao_text)).getText().toString());
		methods.getContentView().findViewById(R.id.qianbao).performClick();
		waitFor(() -> pay.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		Intent ok = shadowOf(pay).getNextStartedActivity();
		assertEquals(Jiaoyi_xiangqing_okActivity.class.getName(), ok.getComponent().getClassName());
		List<T_order> orders = Db.table("orders", T_order.class);
		T_order order = orders.get(orders.size() - 1);
		assertEquals("100.0", order.getTotal_price());
		assertEquals("钱包", order.getPay_type());
		// 200 − 90 = 110.00: the wallet is charged the amount after the coupon, while the order
		// keeps the 100.0 before it.
		assertEquals("110.00", Db.table("users", T_User.class).get(0).getYue());
		// The product is stored as the common one after the page closes, hence the poll.
		waitFor(() -> "95#汽油".equals(sp.getString("current_nowashcar_product_name", "")));

		// 交易成功页：订单、抽奖（首页广告给了抽奖页），不抽奖就弹出这单送的电子券
		QmyConstant.LuckyAward_Url = "http://service.example:9900/jiayouzhan_web/choujiang.jsp";
		// The success page offers the draw only while this static url is set, so the finally block
		// empties it again to keep it from reaching later tests.
		try {
			Jiaoyi_xiangqing_okActivity done = Robolectric.buildActivity(Jiaoyi_xiangqing_okActivity.class, ok).setup().get();
			idle();
			assertEquals(order.getOrder_code(), ((TextView) done.findViewById(R.id.bianhao)).getText().toString());
			assertEquals("中石油中华大街加油站", ((TextView) done.findViewById(R.id.tv_daifu_activity_oil_station_search)).getText().toString());
			assertEquals("90.0", ((TextView) done.findViewById(R.id.shiji_jine)).getText().toString());
			// The coupon's 10 off is shown as a negative discount.
			assertEquals("-10.0", ((TextView) done.findViewById(R.id.youhui_jine)).getText().toString());
			AlertDialog draw = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("恭喜您获得iPhone7抽奖机会，现在去抽奖？", shadowOf(draw).getMessage().toString());
			draw.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Declining the draw opens the gift-coupon popup; the wait ends once the latest popup
			// is no longer the payment-method one.
			waitFor(() -> shadowOf(app).getLatestPopupWindow() != methods);
			View ticket = shadowOf(app).getLatestPopupWindow().getContentView();
			assertEquals("加油送3元", ((TextView) ticket.findViewById(R.id.tv_window_ticket_name)).getText().toString());
		} finally {
			QmyConstant.LuckyAward_Url = "";
		}
	}

	private void setMoney(String money) {
		((EditText) pay.findViewById(R.id.tv_activity_pay_base_money)).setText(money);
	}

	/** 展开可用电子券，点第一张 */
	private void useFirstTicket() {
		pay.findViewById(R.id.re_pay_base_ticket).performClick();
		idle();
		click((ListView) pay.findViewById(R.id.lv_pay_base_ticket), 0);
	}

	/** 给他人支付：在电子卡加油站，电子券和电子卡付清，不用付钱；订单记在司机手机号下，钱包不动 */
	@Test
	public void payForAnotherDriverCoveredByCouponAndCard() throws Exception {
		open(PayBaseActivity.PayType_ForOther);
		// Tapping the station only starts the nearest-station search. The test then plays its part
		// by setting the static Constant fields that the pay screen reads when it resumes.
		pay.findViewById(R.id.tv_activity_pay_base_station_1).performClick();
		assertEquals(Jiayouzhan_Sousuo_zuijinActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// 在找加油站页选中的站
		Constant.curJiayouzhan_id = "314";
		Constant.curJiayouzhan_name = "中石化工第一加油站";
		Constant.isXuanZe = "选择";
		try {
			// Resuming makes the screen pick up the chosen station. The finally block resets the
			// statics so other tests start from the default station.
			controller.pause().resume();
		} finally {
			Constant.isXuanZe = "";
			Constant.curJiayouzhan_id = "0";
		}
		// 326.50 is the electronic card balance shown once station 314 is loaded.
		waitFor(() -> "326.50".equals(text(R.id.tv_activity_pay_base_ticket_money)));
		((EditText) pay.findViewById(R.id.tv_activity_pay_base_driver_phone)).setText("13800000003");
		setMoney("60");
		// 60 meets only the 50-minimum coupon, so one coupon is usable.
		waitFor(() -> "1张".equals(text(R.id.tv_activity_pay_base_ticket_num)));// 满50减5元
		useFirstTicket();
		final ListView tickets = pay.findViewById(R.id.lv_pay_base_ticket);
		waitFor(() -> ((CheckBox) tickets.getChildAt(0).findViewById(R.id.cb_item_select_ticket)).isChecked());
		// 60 − 5 = 55, and the card balance covers all of it, so nothing is left to pay. The pay
		// click therefore finishes the screen without a method popup.
		assertEquals("0.00", text(R.id.tv_activity_pay_base_zhifu_money));
		pay.findViewById(R.id.tv_activity_pay_base_to_pay).performClick();
		waitFor(() -> pay.isFinishing());
		List<T_order> orders = Db.table("orders", T_order.class);
		T_order order = orders.get(orders.size() - 1);
		assertEquals("1", order.getIs_other_user_pay());
		assertEquals("13800000003", order.getSiji_shouji());
		assertEquals("中石化工第一加油站", order.getName());
		assertEquals("5.0", order.getYouhui_jine());
		// 326.50 − 55 = 271.50 taken from the card, while the wallet below stays at 200.00.
		assertEquals("271.50", Db.table("dianzika", T_huiyuanticket.class).get(0).getAmount());
		assertEquals("200.00", Db.table("users", T_User.class).get(0).getYue());
	}

	/** 给他人支付用钱包付：订单记下列表里选中的电子券，这张券用掉 */
	@Test
	public void payForAnotherDriverFromTheWalletUsesUpTheChosenCoupon() throws Exception {
		open(PayBaseActivity.PayType_ForOther);
		((EditText) pay.findViewById(R.id.tv_activity_pay_base_driver_phone)).setText("13800000003");
		// 150 clears both the 50 and the 100 minimum, hence 2张.
		setMoney("150");
		waitFor(() -> "2张".equals(text(R.id.tv_activity_pay_base_ticket_num)));
		useFirstTicket();// 满100减10元
		// 150 − 10 = 140.0.
		waitFor(() -> "140.0".equals(text(R.id.tv_activity_pay_base_zhifu_money)));
		payFromTheWallet();
		List<T_order> orders = Db.table("orders", T_order.class);
		T_order order = orders.get(orders.size() - 1);
		// The order keeps the id of the user coupon that was picked in the list. That coupon row
		// is then set to state F, the same state the refused-coupon test uses for a coupon that is
		// already spent.
		assertEquals("31", order.getYouhui_user_id());
		assertEquals("F", Db.table("youhui", Coupons.UserCoupon.class).get(0).getState());
		// 200 − 140 = 60.00.
		assertEquals("60.00", Db.table("users", T_User.class).get(0).getYue());
	}

	/** 电子券抵掉全部金额：不用付钱，订单的支付方式记为电子卡 */
	@Test
	public void aCouponCoveringTheAmountNeedsNoMoney() throws Exception {
		// The coupon is added before open() so that it is among the coupons the screen loads.
		// tiaojian_min 0 means any amount qualifies.
		Db.table("youhui", Coupons.UserCoupon.class).add(new Gson().fromJson("{id: '90', user_id: '1', youhui_id: '90', youhui_name: '无门槛10元',"
				+ " youhui_type: '0', jine: '10', tiaojian_min: '0', state: 'T', bdate: '0', edate: '4070793600000'}", Coupons.UserCoupon.class));
		open(PayBaseActivity.PayType_Fast);
		// 10 is below the other coupons' 50 and 100 minimums, so only the new coupon counts, and
		// 10 − 10 leaves 0.00.
		setMoney("10");
		waitFor(() -> "1张".equals(text(R.id.tv_activity_pay_base_ticket_num)));
		useFirstTicket();
		waitFor(() -> "0.00".equals(text(R.id.tv_activity_pay_base_zhifu_money)));
		pay.findViewById(R.id.tv_activity_pay_base_to_pay).performClick();
		waitFor(() -> pay.isFinishing());
		List<T_order> orders = Db.table("orders", T_order.class);
		// With nothing to pay, the order's pay type is 电子卡 and the wallet stays at 200.00.
		assertEquals("电子卡", orders.get(orders.size() - 1).getPay_type());
		assertEquals("200.00", Db.table("users", T_User.class).get(0).getYue());
	}

	/** 从加油站进快捷支付，去选电子券：不满下限的券不能选，选中的券带回支付页 */
	@Test
	@SuppressWarnings("unchecked")
	public void ticketsChosenInThePickerComeBack() throws Exception {
		// This variant opens fast pay from a station, with its id and name in extras, and shows a
		// discount-ticket panel whose total is polled for 2.
		controller = Robolectric.buildActivity(PayBaseActivity.class, new Intent().putExtra("Pay_Type", PayBaseActivity.PayType_Fast)
				.putExtra("FastPay_FromStation", true).putExtra("FastPay_StationID", "2").putExtra("FastPay_StationName", "中石油中华大街加油站")).setup();
		pay = controller.get();
		waitFor(() -> "2".equals(text(R.id.tv_item_discount_ticket_all)));
		setMoney("80");
		pay.findViewById(R.id.linear_item_discount_ticket_to_select_tickets).performClick();
		// Robolectric does not run the activity started for result. The test builds the picker
		// from that intent itself and later passes its result back with receiveResult.
		Intent it = shadowOf(pay).getNextStartedActivityForResult().intent;
		final SelectDianZiQuanActiviy picker = Robolectric.buildActivity(SelectDianZiQuanActiviy.class, it).setup().get();
		idleFor(100);
		ListView list = picker.findViewById(R.id.xlv_activity_select_discount_tickets);
		// 80 is below 100, so row 1 is refused with the toast below and stays unselected.
		pick(list, 1);// 满100减10元
		assertEquals("消费金额不满 100元，无法使用此张电子券", ShadowToast.getTextOfLatestToast());
		pick(list, 2);// 满50减5元
		// A volume key goes through onKeyDown and must neither finish the picker nor drop the
		// selection.
		picker.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(picker.isFinishing());// 音量键不退出，选中的券还在
		// The title's set button returns the selection as a serializable list under
		// DiscountTickets; it holds only the 50-minimum coupon.
		picker.findViewById(R.id.tv_item_title_set).performClick();
		assertEquals(1, ((List<DiscountTicketsToUse>) shadowOf(picker).getResultIntent().getSerializableExtra("DiscountTickets")).size());
		shadowOf(pay).receiveResult(it, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("1", text(R.id.tv_item_discount_ticket_selected));
		// 5.0 is the discount of that single coupon.
		assertEquals("5.0", text(R.id.tv_item_discount_ticket_money));
	}

	/** 在选电子券页点一行，等服务器校验完 */
	private void pick(ListView list, int position) throws Exception {
		// The toast count and the selected-count text are taken before the click. Either a new
		// toast (refused) or a changed count (accepted) then shows the server check is done.
		final int toasts = ShadowToast.shownToastCount();
		final TextView number = list.getRootView().findViewById(R.id.tv_activity_select_discount_tickets_number);
		final String before = number.getText().toString();
		list.performItemClick(list.getChildAt(position), position, position);
		waitFor(() -> ShadowToast.shownToastCount() > toasts || !before.equals(number.getText().toString()));
	}

	/** 快捷支付 200 元：满 168 元自动用上现金红包，实付 payable */
	private void payWithTheRedPacket(String payable) throws Exception {
		// The red packet applies only from 168 up, and 200 clears it, so payable is 200 minus the
		// packet's value. The default packet gives 195.0.
		open(PayBaseActivity.PayType_Fast);
		waitFor(() -> "有可用红包".equals(text(R.id.tv_pay_base_use_cash)));
		setMoney("200");
		waitFor(() -> payable.equals(text(R.id.tv_activity_pay_base_zhifu_money)));
	}

	/** 现金红包按它自己的面值抵扣：10 元的红包，200 元实付 190 元 */
	@Test
	public void aRedPacketTakesOffItsOwnValue() throws Exception {
		// This replaces the default first red packet row with one worth 10 in youhuiex_user_money,
		// so 200 − 10 = 190.0.
		Db.table("redpackets", Payments.RedPacket.class).set(0, new Gson().fromJson("{user_id: '1', youhuiex_user_id: '501',"
				+ " youhuiex_money_condition: '168', yue_sum_money: '15', youhuiex_user_money: '10', expiretime: '4102444800000',"
				+ " youhuiex_use_starttime: '1577808000000', month_use_count: '3'}", Payments.RedPacket.class));
		payWithTheRedPacket("190.0");
	}

	/** 服务器不认点的电子券：说出原因，不用这张券，钱包照全额付 */
	@Test
	public void aCouponTheServerRefusesIsNotUsed() throws Exception {
		open(PayBaseActivity.PayType_Fast);
		setMoney("100");
		waitFor(() -> "2张".equals(text(R.id.tv_activity_pay_base_ticket_num)));
		// The row is changed after the list has loaded, so the list still offers the coupon, but
		// the server check on click refuses it.
		Db.table("youhui", Coupons.UserCoupon.class).get(0).setState("F");// 满100减10元，这时在别处用掉了
		useFirstTicket();
		waitFor(() -> "该电子券不能在本站使用".equals(ShadowToast.getTextOfLatestToast()));
		payFromTheWallet();
		// 200 − 100 = 100.00: the full amount is charged and no coupon is applied.
		assertEquals("100.00", Db.table("users", T_User.class).get(0).getYue());
	}

	/** 微信按分收钱：19.99 元是 1999 分 */
	@Test
	public void wechatIsAskedForEveryFen() throws Exception {
		open(PayBaseActivity.PayType_Fast);
		// 19.99 × 100 = 1999 fen.
		setMoney("19.99");
		pay.findViewById(R.id.tv_activity_pay_base_to_pay).performClick();
		idle();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_edit_grxx_content_wechat_id).performClick();
		// The wait ends once the screen starts the WeChat activity; by then the fen amount has
		// been logged under the tag PayBaseActivity.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(ShadowLog.getLogsForTag("PayBaseActivity").stream().anyMatch(log -> "money_fen: 1999".equals(log.msg)));
	}

	/** 不足 1 元的数照样乘除；除数为 0 时得 0 */
	@Test
	public void amountsBelowOneAreMultipliedAndDivided() {
		// A delta of 0 demands exact results: 0.5 × 0.5 and 0.5 / 2 both give 0.25, and dividing
		// by "0" returns 0.0 instead of throwing.
		assertEquals(0.25, DPayUtils.getNumberMultiply("0.5", "0.5"), 0);
		assertEquals(0.25, DPayUtils.getNumberDivide("0.5", "2"), 0);
		assertEquals(0.0, DPayUtils.getNumberDivide("5", "0"), 0);
	}

	/** 去支付，选钱包，等支付页关闭 */
	private void payFromTheWallet() throws Exception {
		// This needs an amount above zero, since a fully covered amount finishes the screen
		// without the method popup.
		pay.findViewById(R.id.tv_activity_pay_base_to_pay).performClick();
		idle();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.qianbao).performClick();
		waitFor(() -> pay.isFinishing());
	}

	/** 满 168 元自动用上现金红包，这时不能再用电子券；金额改小后红包取消，电子券又能用 */
	@Test
	public void redPacketAndCouponsAreNotUsedTogether() throws Exception {
		payWithTheRedPacket("195.0");
		final ListView tickets = pay.findViewById(R.id.lv_pay_base_ticket);
		waitFor(() -> tickets.getAdapter() != null);
		// With the packet in use, choosing a coupon is refused with a toast.
		useFirstTicket();
		assertEquals("加油券和红包不能同时使用", ShadowToast.getTextOfLatestToast());
		// Changing the amount rebuilds the ticket list with a new adapter. Clicking before that
		// adapter arrives would hit rows of the old list.
		final Object before = tickets.getAdapter();
		setMoney("100");
		waitFor(() -> tickets.getAdapter() != before);
		idle();
		click(tickets, 0);
		// 100 is below 168, so the packet is dropped and the coupon applies: 100 − 10 = 90.0.
		waitFor(() -> "90.0".equals(text(R.id.tv_activity_pay_base_zhifu_money)));
	}

	/** 用现金红包钱包付：扣实付的钱，订单的优惠算上红包，交易成功页照这样显示 */
	@Test
	public void aRedPacketOrderShowsThePacketInItsDiscount() throws Exception {
		payWithTheRedPacket("195.0");
		payFromTheWallet();
		// 200 − 195 = 5.00: only the amount actually paid leaves the wallet.
		assertEquals("5.00", Db.table("users", T_User.class).get(0).getYue());
		Jiaoyi_xiangqing_okActivity done = Robolectric.buildActivity(Jiaoyi_xiangqing_okActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("195.0", ((TextView) done.findViewById(R.id.shiji_jine)).getText().toString());
		// The packet's 5 shows up as the order's discount.
		assertEquals("-5.0", ((TextView) done.findViewById(R.id.youhui_jine)).getText().toString());
	}

	/** 没有现金红包的用户也能打开快捷支付，点红包给出规则提示；没填金额不能支付 */
	@Test
	public void withoutRedPacketOrAmount() throws Exception {
		// Emptying the table makes the server report no red packet for this user.
		Db.table("redpackets", Payments.RedPacket.class).clear();
		open(PayBaseActivity.PayType_Fast);
		// The poll waits for the cash-packet row; the idle after it lets the rest of the loading
		// settle before the click.
		waitFor(() -> Db.table("redpackets", Payments.RedPacket.class).isEmpty() && pay.findViewById(R.id.re_pay_base_cash) != null);
		idleFor(500);
		pay.findViewById(R.id.linear_item_cash_ticket_select).performClick();
		assertEquals("完成首单支付即可使用现金红包,点击确定查看红包使用规则详情",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pay.findViewById(R.id.tv_activity_pay_base_to_pay).performClick();
		// With no amount entered, pay is refused with this toast and no popup opens.
		assertEquals("价格不能小于0!", ShadowToast.getTextOfLatestToast());
	}

	/** 支付宝、微信都没付成：说明未完成，不生成订单 */
	@Test
	public void alipayAndWechatUnpaidLeaveNoOrder() throws Exception {
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		// Installing a package under this name lets the app find Alipay on the device. PayTask.pay
		// then answers resultStatus 4000 because PayTask.paid is not set.
		shadowOf(app.getPackageManager()).installPackage(alipay);
		// The order count is taken first so the end can show that neither attempt added an order.
		int orders = Db.table("orders", T_order.class).size();
		open(PayBaseActivity.PayType_Fast);
		setMoney("100");
		pay.findViewById(R.id.tv_activity_pay_base_to_pay).performClick();
		idle();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.zhifubao).performClick();
		waitFor(() -> "支付未完成，发生异常".equals(ShadowToast.getTextOfLatestToast()));

		pay.findViewById(R.id.tv_activity_pay_base_to_pay).performClick();
		idle();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_edit_grxx_content_wechat_id).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent wechat = shadowOf(app).getNextStartedActivity();
		// The WeChat answer activity is built from the intent the screen started. It finishes at
		// once and records iszhifued.
		WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
		assertTrue(answer.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("true", sp.getString("iszhifued", ""));// 支付页回来时读它
		// Resuming makes the pay screen read that flag. No dialog appears, and both the orders and
		// the wallet stay unchanged.
		controller.pause().resume();
		idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(orders, Db.table("orders", T_order.class).size());
		assertEquals("200.00", Db.table("users", T_User.class).get(0).getYue());
	}
}
