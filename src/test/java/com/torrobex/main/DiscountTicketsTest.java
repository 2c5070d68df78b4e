/*
 * Tests the coupon screens against the server data that WalletAppTest seeds.
 * DiscountTicketsActivity holds two fragment tabs: usable coupons first, then all coupons, which
 * pages further on onLoadMore. Tapping a usable coupon opens WebPageActivity with a title and a
 * detail address ending in the coupon id. A second test blanks coupon dates to check how an empty
 * validity period renders. A third feeds CashTicketRegulationActivity its values through intent
 * extras and waits for DianZiKaActivity's balance.
 */
package com.torrobex.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.torrobex.bean.T_youhui;
import com.torrobex.jiayouzhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import server.Coupons;
import server.Db;

import static org.junit.Assert.assertEquals;

public class DiscountTicketsTest extends WalletAppTest {

	@Test
	public void couponsListPageAndOpenTheirPage() throws Exception {
		DiscountTicketsActivity tickets = Robolectric.buildActivity(DiscountTicketsActivity.class).setup().get();
		idleFor(300);
		// The fragment list follows tab order: index 0 is the usable list and index 1 the full
		// list.
		List<Fragment> tabs = tickets.getSupportFragmentManager().getFragments();
		ListView usable = tabs.get(0).getView().findViewById(R.id.xListView);
		// Each entry joins one row's amount and condition texts, and the rows appear in list
		// order.
		assertEquals("[10 元 满100使用, 5 元 满50使用, 9.0折 满200使用]", rows(usable, R.id.item_disticket_mingcheng, R.id.item_disticket_tiaojian).toString());
		// The tap goes through the list's own listener, with a freshly built first-row view, the
		// same path a real tap takes.
		usable.getOnItemClickListener().onItemClick(usable, adapter(usable).getView(0, null, usable), 0, 0);
		Intent page = nextStarted(tickets);
		assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("电子券详情", page.getStringExtra("title"));
		assertEquals("http://service.example:9900/jiayouzhan_web//admin/coupon/app/view.do?id=31", page.getStringExtra("url"));

		ListView all = tabs.get(1).getView().findViewById(R.id.xListView);
		// The first page of the full list shows five rows. onLoadMore appends rather than
		// replaces, so the next page's first coupon becomes index 5.
		assertEquals("[10 元, 5 元, 5 元, 9.0折, 20 元]", rows(all, R.id.item_disticket_mingcheng).toString());
		((AllDiscountTicketsFragment) tabs.get(1)).onLoadMore();
		idleFor(300);
		assertEquals("30 元", rows(all, R.id.item_disticket_mingcheng).get(5));
	}

	@Test
	public void aCouponWithoutDatesShowsInBothLists() {
		// The stored record at index 3 gets empty dates before the screen loads, so the server
		// copy itself carries empty strings.
		Coupons.UserCoupon used = Db.table("youhui", Coupons.UserCoupon.class).get(3);
		used.setBdate("");
		used.setEdate("");
		DiscountTicketsActivity tickets = Robolectric.buildActivity(DiscountTicketsActivity.class).setup().get();
		idleFor(300);
		List<Fragment> tabs = tickets.getSupportFragmentManager().getFragments();
		ListView usable = tabs.get(0).getView().findViewById(R.id.xListView);
		// The usable list's first item is blanked after loading, on the adapter's own object. The
		// next built row must therefore render the empty dates too.
		T_youhui first = (T_youhui) adapter(usable).getItem(0);
		first.setBdate("");
		first.setEdate("");
		assertEquals("使用期限0至0", rows(usable, R.id.item_disticket_qixian).get(0));
		ListView all = tabs.get(1).getView().findViewById(R.id.xListView);
		// The record blanked in the table appears as the fifth row (index 4) of the full list,
		// with both ends of its period shown as 0.
		assertEquals("5 元 使用期限0至0", rows(all, R.id.item_disticket_mingcheng, R.id.item_disticket_qixian).get(4));
	}

	@Test
	public void theCashRedPacketRulesShowWhatThePayScreenSendsAndTheECardItsBalance() throws Exception {
		// All values are strings. The empty end_time must produce the no-red-packet text instead
		// of a formatted date.
		Intent in = new Intent(app, CashTicketRegulationActivity.class).putExtra("current_money", "15").putExtra("current_times", "1")
				.putExtra("start_time", "1796097600000").putExtra("end_time", "").putExtra("cash_condition", "200");
		CashTicketRegulationActivity rules = Robolectric.buildActivity(CashTicketRegulationActivity.class, in).setup().get();
		assertEquals("15 1 2026年12月01日 无现金红包", text(rules, R.id.tv_activity_cash_ticket_regulation_money_remain) + " "
				+ text(rules, R.id.tv_activity_cash_ticket_regulation_current_times) + " " + text(rules, R.id.tv_activity_cash_ticket_regulation_start_time)
				+ " " + text(rules, R.id.tv_activity_cash_ticket_regulation_end_time));
		// The minimum spend in the condition sentence comes from the "200" passed as
		// cash_condition.
		assertEquals("有首单交易记录，满200元可使用5元红包，每月可使用3次。", text(rules, R.id.tv_activity_cash_ticket_regulation_condition));

		DianZiKaActivity card = Robolectric.buildActivity(DianZiKaActivity.class).setup().get();
		// The card balance is fetched after setup, so the test waits until the view shows the
		// formatted amount.
		waitFor(() -> "326.50".equals(text(card, R.id.tv_dianzika_money)));
	}
}
