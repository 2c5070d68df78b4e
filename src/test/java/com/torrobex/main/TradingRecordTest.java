/*
 * Tests the trading record screen and the two order detail screens against the seeded order table.
 * The record screen holds three fragments, each with its own list, read through WalletAppTest's
 * adapter and rows helpers, which skip the list's header and footer rows. Tapping a record opens
 * the detail for its id, and the detail's review row leads to the review screen with the order
 * code. The second test switches users through the stored t_user_id, then makes order requests
 * fail and checks that both detail screens stop their progress bar.
 */
package com.torrobex.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrobex.bean.T_order;
import com.torrobex.jiayouzhan.R;
import com.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class TradingRecordTest extends WalletAppTest {

	/**
	 * The fragment's view must already exist, so call this after setup and an idle.
	 */
	static XListView list(android.support.v4.app.Fragment f) {
		return f.getView().findViewById(R.id.xListView);
	}

	@Test
	public void recordsPageAndAnOrderShowsItsCodeAndReview() throws Exception {
		TradingRecordActivity records = Robolectric.buildActivity(TradingRecordActivity.class).setup().get();
		idleFor(300);
		XListView all = list(records.getSupportFragmentManager().getFragments().get(0));
		// Fragment 0's first page holds five orders; after onLoadMore a sixth row exists at index
		// 5.
		assertEquals(5, adapter(all).getCount());
		assertEquals("￥120.00 油品:92#汽油", rows(all, R.id.tv_daifu_activity_consumption, R.id.pinhao).get(0));
		((AllTradeRecordFragment) records.getSupportFragmentManager().getFragments().get(0)).onLoadMore();
		idleFor(300);
		assertEquals("中石化解放路加油站 ￥200.00", rows(all, R.id.mingcheng, R.id.tv_daifu_activity_consumption).get(5));
		// Fragment 1 lists the same five amounts with who paid; fragment 2 holds one order.
		assertEquals("[￥120.00 本人支付, ￥500.00 本人支付, ￥300.00 他人支付, ￥150.00 本人支付, ￥200.00 本人支付]",
				rows(list(records.getSupportFragmentManager().getFragments().get(1)), R.id.tv_daifu_activity_consumption, R.id.zhifutype).toString());
		assertEquals("[￥100.00]", rows(list(records.getSupportFragmentManager().getFragments().get(2)), R.id.tv_daifu_activity_consumption).toString());

		// The listener gets position 4 and a row built from the unwrapped adapter; the detail it
		// starts is for order id 2.
		all.getOnItemClickListener().onItemClick(all, adapter(all).getView(4, null, all), 4, 4);
		Intent detail = nextStarted(records);
		assertEquals("2", detail.getStringExtra("id"));
		Jiaoyi_xiangqingActivity order = Robolectric.buildActivity(Jiaoyi_xiangqingActivity.class, detail).setup().get();
		idle();
		assertEquals("2026102009150002", ((TextView) order.findViewById(R.id.bianhao)).getText().toString());
		assertEquals("145.0", ((TextView) order.findViewById(R.id.shiji_jine)).getText().toString());
		// The erweima view must have an image set for the order.
		assertNotNull(((ImageView) order.findViewById(R.id.erweima)).getDrawable());
		assertEquals("未评价", ((TextView) order.findViewById(R.id.ispingjia)).getText().toString());
		order.findViewById(R.id.ll_ispingjia).performClick();
		Intent review = nextStarted(order);
		assertEquals(PingjiaActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("2026102009150002", review.getStringExtra("order_code"));
	}

	@Test
	public void theSuccessfulOrderShowsAnUnreviewedOrderAndAMissingOrFailedOneStopsLoading() throws Exception {
		// User 2's latest order has no review yet. User 999 has no order, so the no-order text
		// shows and loading stops.
		sp.edit().putString("t_user_id", "2").commit();
		Jiaoyi_xiangqing_okActivity unreviewed = Robolectric.buildActivity(Jiaoyi_xiangqing_okActivity.class).setup().get();
		idle();
		assertEquals("未评价", text(unreviewed, R.id.ispingjia));

		sp.edit().putString("t_user_id", "999").commit();
		Jiaoyi_xiangqing_okActivity none = Robolectric.buildActivity(Jiaoyi_xiangqing_okActivity.class).setup().get();
		idle();
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_activity_jyxq_no_order).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.linear_activity_jyxq_pb).getVisibility());

		Db.table("orders", T_order.class).add(0, null);// the server fails on every order request
		Jiaoyi_xiangqingActivity order = Robolectric.buildActivity(Jiaoyi_xiangqingActivity.class,
				new Intent(app, Jiaoyi_xiangqingActivity.class).putExtra("id", "2")).setup().get();
		idle();
		assertEquals("服务器端数据库错误", toast());
		assertEquals(View.GONE, order.findViewById(R.id.linear_activity_jyxq_pb).getVisibility());
		// The latest-order screen also hides its progress bar when the request fails.
		Jiaoyi_xiangqing_okActivity top = Robolectric.buildActivity(Jiaoyi_xiangqing_okActivity.class).setup().get();
		idle();
		assertEquals(View.GONE, top.findViewById(R.id.linear_activity_jyxq_pb).getVisibility());
	}
}
