/*
 * Drives the station detail screen through Robolectric against the seeded server tables, checking
 * what it shows for a fuel station, a wash station and one opened from a search, and where each of
 * its buttons leads. open builds the detail intent and waits until the price list has rows, so
 * every check after it sees loaded data. The tests share the login and location set up by
 * StationsTest and read views with its text and row helpers. The last test edits a stored review
 * first, so the screens must be built after that edit.
 */
package com.torrobex.main;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.common.scan.MipcaActivityCapture;
import com.torrobex.bean.T_pingjia;
import com.torrobex.jiayouzhan.R;
import com.torrobex.pay.PayBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StationInfoTest extends StationsTest {

	/**
	 * The two coordinate pairs become the route ends: the first test expects x1,y1 as the start
	 * and x2,y2 as the end of the navigation text. sousuo is passed through as given, null for a
	 * normal open.
	 */
	private StationInfoActivity open(String id, String type, String sousuo) throws Exception {
		Intent it = new Intent(app, StationInfoActivity.class).putExtra("jiayouzhan_id", id).putExtra("StationType", type)
				.putExtra("name", "站" + id).putExtra("address", "地址").putExtra("sousuo", sousuo)
				.putExtra("x1", "38.048883").putExtra("y1", "114.557055").putExtra("x2", "38.0435").putExtra("y2", "114.548");
		final StationInfoActivity info = Robolectric.buildActivity(StationInfoActivity.class, it).setup().get();
		// Waiting on the price list rather than a fixed idle time keeps the later checks
		// independent of how long the load takes.
		waitFor(() -> ((ViewGroup) info.findViewById(R.id.lv_activity_station_info_price)).getChildCount() > 0);
		return info;
	}

	/** 油价、热门评价词、星级、最新评价；更多评价、支付、扫码支付、导航 */
	@Test
	public void pricesKeywordsReviewsPayAndNavigate() throws Exception {
		startApp();
		StationInfoActivity info = open("1", "加油站", null);
		ViewGroup prices = info.findViewById(R.id.lv_activity_station_info_price);
		assertEquals(3, prices.getChildCount());
		assertEquals("92#汽油", text(prices.getChildAt(0), R.id.tv_item_station_info_price_name));
		assertEquals("8.05元/升", text(prices.getChildAt(1), R.id.tv_item_station_info_price_price));
		assertEquals(4, ((ViewGroup) info.findViewById(R.id.flowlayout_activity_station_info_keyword)).getChildCount());
		// A four-star rating: the fourth yellow star is shown and the fifth is hidden.
		assertEquals(View.VISIBLE, info.findViewById(R.id.img_activity_station_info_evaluate_yellow_4).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.img_activity_station_info_evaluate_yellow_5).getVisibility());
		// The latest review is looked up from the window's decor view because it sits outside the
		// price list.
		assertEquals("每次都来这里", text(info.getWindow().getDecorView(), R.id.tv_item_list_evaluate_new_content));
		assertEquals(View.VISIBLE, info.findViewById(R.id.linear_activity_station_info_evaluate_content).getVisibility());

		info.findViewById(R.id.tv_activity_station_info_more_evaluate).performClick();
		Intent more = nextStarted(info);
		assertEquals(PingjiaListActiviy.class.getName(), more.getComponent().getClassName());
		assertEquals("1", more.getStringExtra("jiayouzhan_id"));

		info.findViewById(R.id.linear_activity_station_to_pay).performClick();
		Intent pay = nextStarted(info);
		assertEquals(PayBaseActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("快捷支付", pay.getStringExtra("Pay_Type"));
		assertEquals("1", pay.getStringExtra("FastPay_StationID"));

		// Camera permission is granted before the scan button is clicked, and the intent checked
		// is the next one the screen started.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		info.findViewById(R.id.linear_activity_station_scan_to_pay).performClick();
		Intent scan = nextStarted(info);
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		assertEquals("1", scan.getStringExtra("Station_ID"));

		info.findViewById(R.id.img_activity_station_info_go_there).performClick();
		// idle lets the navigation start run before the started intent is taken.
		idle();
		String route = route(nextStarted(info));
		// route is also passed as the failure message, and only the tail is checked, against the
		// x1/y1 and x2/y2 extras from open.
		assertTrue(route, route.endsWith("起点：38.048883,114.557055\n终点：38.0435,114.548"));
	}

	/** 洗车站：车型和洗车价格，不能一键支付；从地图选站打开时不显示支付 */
	@Test
	public void washStationAndFromTheSearchMap() throws Exception {
		StationInfoActivity wash = open("9", "洗车", null);
		assertEquals("车型", text(wash.getWindow().getDecorView(), R.id.tv_activity_station_info_product_name));
		// For a wash station the price reads per vehicle; text returns the first matching view
		// found inside the price list.
		assertEquals("30.00元/辆", text(wash.findViewById(R.id.lv_activity_station_info_price), R.id.tv_item_station_info_price_price));
		assertEquals(2, ((ViewGroup) wash.findViewById(R.id.flowlayout_activity_station_info_keyword)).getChildCount());
		assertEquals(View.GONE, wash.findViewById(R.id.linear_activity_station_to_pay).getVisibility());
		assertEquals(View.VISIBLE, wash.findViewById(R.id.linear_activity_station_info_evaluate_none).getVisibility());

		// A null type with sousuo set to "true" is the open from the search map, and the whole pay
		// block is hidden then.
		StationInfoActivity searched = open("2", null, "true");
		assertEquals(View.GONE, searched.findViewById(R.id.linear_activity_station_pay_content).getVisibility());
	}

	/** 最新评价的登录名不到11位、没有星级：详情和评价列表照样显示，名字原样，不亮星 */
	@Test
	public void aReviewWithAShortNameAndNoStars() throws Exception {
		// Index 5 of the stored review table is taken as the latest review. Changing it in place
		// before open means both screens below load the short name and the empty star value.
		T_pingjia latest = Db.table("pingjia", T_pingjia.class).get(5);
		latest.setLogin_name("admin");
		latest.setXingji("");
		StationInfoActivity info = open("1", "加油站", null);
		// A five-letter name must come out exactly as stored, with no masking.
		assertEquals("admin", text(info.getWindow().getDecorView(), R.id.tv_item_list_evaluate_new_phone_number));
		assertEquals(View.GONE, info.findViewById(R.id.img_item_list_evaluate_yellow_1).getVisibility());

		// The review list is built from a bare intent carrying only the station id; idleFor gives
		// it time to load, and row 1 is its first review.
		PingjiaListActiviy list = Robolectric.buildActivity(PingjiaListActiviy.class, new Intent().putExtra("jiayouzhan_id", "1")).setup().get();
		idleFor(100);
		assertEquals("admin", text(row(list.findViewById(R.id.xListView), 1), R.id.tv_item_list_evaluate_new_phone_number));
	}
}
