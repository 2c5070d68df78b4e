/*
 * Checks the city station list screen: ordering by distance, price and reviews, paging through the
 * footer row, and what tapping a row, its image or its go button starts. open passes a city and a
 * keyword and idles once, so the first page is loaded; name reads a station row's title. Rows are
 * built fresh by the shared row helper, and each count includes two extra list rows besides the
 * stations, which is why the first station sits at position 1. Switching to the map finishes the
 * list, and the map screen reopens it with the same keyword.
 */
package com.torrobex.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.Constant;
import com.common.baiduarea.BaiduLocationNewArea;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;
import com.torrobex.pay.PayBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StationListTest extends StationsTest {

	private Jiayouzhan_listActivity open(String keyword) {
		Intent it = new Intent(app, Jiayouzhan_listActivity.class).putExtra("city_name", "石家庄市").putExtra("list_keyword", keyword);
		Jiayouzhan_listActivity list = Robolectric.buildActivity(Jiayouzhan_listActivity.class, it).setup().get();
		idle();
		return list;
	}

	private String name(ListView lv, int position) {
		return text(row(lv, position), R.id.tv_item_station_list_name);
	}

	/** 城市的加油站按距离、评价、价格排序，分页；首页还没定位时用默认位置 */
	@Test
	public void stationsOfTheCitySortedAndPaged() {
		// Clearing the location the setup stored makes the screen use its default position; the
		// 0.28 KM of the nearest station is measured from there.
		QmyConstant.CurrentMyLocation = null;
		Jiayouzhan_listActivity list = open("加油站");
		ListView lv = list.findViewById(R.id.xlv_oils_list_content);
		// First page: five stations plus the two extra rows.
		assertEquals(5 + 2, lv.getAdapter().getCount());
		assertEquals("中石化工第一加油站", name(lv, 1));
		assertEquals("0.28 KM", text(row(lv, 1), R.id.tv_item_station_list_distance));
		assertEquals("中石化解放路加油站", name(lv, 2));
		// One load more adds two stations, giving 7 + 2 rows, with the seventh station at position
		// 7.
		loadMore(lv);
		assertEquals(7 + 2, lv.getAdapter().getCount());
		assertEquals("友谊大街加油站", name(lv, 7));

		// Each sort button reloads the list, so idle runs before the new first row is read.
		list.findViewById(R.id.linear_oils_list_sort_price).performClick();
		idle();
		assertEquals("友谊大街加油站", name(lv, 1));
		list.findViewById(R.id.linear_oils_list_sort_comments).performClick();
		idle();
		assertEquals("中石油中华大街加油站", name(lv, 1));
	}

	/** 点一行去一键加油，点图片看详情（单位按站点类型），导航到这个站 */
	@Test
	public void aStationToPayDetailAndNavigation() throws Exception {
		Jiayouzhan_listActivity list = open("加油站");
		ListView lv = list.findViewById(R.id.xlv_oils_list_content);
		View first = row(lv, 2);
		// Position 2 is the second station, the one with id 1. A row tap leads to one-tap payment
		// and also sets the global Constant.isXuanZe, which the base class resets after each test.
		lv.performItemClick(first, 2, 2);
		Intent pay = nextStarted(list);
		assertEquals(PayBaseActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("1", pay.getStringExtra("FastPay_StationID"));
		assertEquals("一键加油", Constant.isXuanZe);

		first.findViewById(R.id.img_item_oil_station_list_icon).performClick();
		Intent detail = nextStarted(list);
		// The intent started by the row image is built into a real detail screen, to check that
		// the unit follows the station type.
		StationInfoActivity info = Robolectric.buildActivity(StationInfoActivity.class, detail).setup().get();
		waitFor(() -> ((ViewGroup) info.findViewById(R.id.lv_activity_station_info_price)).getChildCount() > 0);
		assertEquals("7.52元/升", text(info.findViewById(R.id.lv_activity_station_info_price), R.id.tv_item_station_info_price_price));

		first.findViewById(R.id.linear_item_station_list_go).performClick();
		idle();
		String route = route(nextStarted(list));
		assertTrue(route, route.endsWith("终点：38.0435,114.548"));
	}

	/** 切换城市、去地图再回到列表 */
	@Test
	public void cityPickerAndTheMapAndBack() {
		Jiayouzhan_listActivity list = open("洗车");
		ListView lv = list.findViewById(R.id.xlv_oils_list_content);
		assertEquals("裕华洗车中心", name(lv, 1));
		// With the wash keyword the row hides its distance.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.linear_item_station_list_distance).getVisibility());

		list.findViewById(R.id.relate_activity_oil_station_list_title_city_info).performClick();
		Intent pick = nextStarted(list);
		assertEquals(BaiduLocationNewArea.class.getName(), pick.getComponent().getClassName());
		// The picker's reply is delivered as a result under request code 10002 with a new city
		// name. After idle the title shows that city and the empty view appears.
		shadowOf(list).receiveResult(pick, 10002, new Intent().putExtra("current_city_name", "北京市"));
		idle();
		assertEquals("北京市", text(list.getWindow().getDecorView(), R.id.tv_activity_oil_station_localtion_list_city_name));
		assertEquals(View.VISIBLE, list.findViewById(R.id.linear_activity_tickets_no_info).getVisibility());

		list.findViewById(R.id.linear_oils_list_to_map).performClick();
		Intent map = nextStarted(list);
		assertEquals(OilStationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("北京市", map.getStringExtra("city_name"));
		assertEquals("洗车", map.getStringExtra("list_keyword"));
		// Going to the map finishes the list, so the map's list button must start a new list,
		// carrying the keyword through.
		assertTrue(list.isFinishing());
		OilStationActivity oil = Robolectric.buildActivity(OilStationActivity.class, map).setup().get();
		oil.findViewById(R.id.tv_activity_oil_station_list).performClick();
		Intent back = nextStarted(oil);
		assertEquals(Jiayouzhan_listActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("洗车", back.getStringExtra("list_keyword"));
	}

	/** 没有城市（首页还没定位）时搜索用户所在位置的站，加载框关上 */
	@Test
	public void noCityListsTheStationsAroundTheUser() {
		// No city_name extra: the screen searches around the stored location instead, the list
		// must be visible and the nearest station comes first.
		Intent it = new Intent(app, Jiayouzhan_listActivity.class).putExtra("list_keyword", "加油站");
		Jiayouzhan_listActivity list = Robolectric.buildActivity(Jiayouzhan_listActivity.class, it).setup().get();
		idle();
		ListView lv = list.findViewById(R.id.xlv_oils_list_content);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("中石化工第一加油站", name(lv, 1));
	}
}
