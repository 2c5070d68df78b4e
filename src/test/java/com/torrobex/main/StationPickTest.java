/*
 * Covers the ways a station is chosen for payment: the recent-stations list, the search by name
 * with its province and city popup, and the search map, plus the pay screen receiving the choice.
 * A pick is observed through the global Constant fields, which the base class clears after each
 * test, and each picking screen here is expected to finish after a pick. Popups are read with
 * popup, which returns the newest popup window's content. The last two tests drive failure paths
 * directly: a search through an unreachable server, and a location callback that reports a server
 * error.
 */
package com.torrobex.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.common.Constant;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;
import com.torrobex.pay.PayBaseActivity;
import com.torrobex.rpc.JiayouZhanI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jclient.CreateProxyObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StationPickTest extends StationsTest {

	/**
	 * The select area inside a row does the picking, not the row itself.
	 */
	private void pickRow(ListView lv, int position) {
		row(lv, position).findViewById(R.id.linear_item_list_search_station_select).performClick();
	}

	/** 付款时选站：最近去过的站（同名只一个）、按名称查询（分页、选城市）、地图上选 */
	@Test
	public void recentByNameAndOnTheMap() {
		Jiayouzhan_Sousuo_zuijinActivity recent = Robolectric.buildActivity(Jiayouzhan_Sousuo_zuijinActivity.class).setup().get();
		idle();
		ListView lv = recent.findViewById(R.id.xListView);
		// Two recent stations plus the two extra list rows; same-named stations show only once.
		assertEquals(2 + 2, lv.getAdapter().getCount());
		assertEquals("中石油中华大街加油站", text(row(lv, 1), R.id.tv_item_list_search_station_name));
		pickRow(lv, 2);
		assertEquals("1", Constant.curJiayouzhan_id);
		assertEquals("选择", Constant.isXuanZe);
		assertTrue(recent.isFinishing());

		// Built without extras, the name search starts from the city set in the shared setup.
		Jiayouzhan_Sousuo_mohuActivity byName = Robolectric.buildActivity(Jiayouzhan_Sousuo_mohuActivity.class).setup().get();
		idle();
		lv = byName.findViewById(R.id.xListView);
		assertEquals("石家庄市", text(byName.getWindow().getDecorView(), R.id.sheng));
		assertEquals(5 + 2, lv.getAdapter().getCount());
		// Loading more brings the list from five to nine stations.
		loadMore(lv);
		assertEquals(9 + 2, lv.getAdapter().getCount());
		byName.findViewById(R.id.sheng).performClick();
		// The first popup lists provinces. Picking row 2 opens a new popup with its cities, which
		// is why popup is called again before picking row 5.
		ListView places = popup().findViewById(R.id.address_listview);
		places.performItemClick(row(places, 2), 2, 2);
		places = popup().findViewById(R.id.address_listview);
		places.performItemClick(row(places, 5), 5, 5);
		idle();
		assertEquals("河北省 保定市", text(byName.getWindow().getDecorView(), R.id.sheng));
		// The search reruns for the chosen city, and its first station (id 10) is picked.
		pickRow(lv, 1);
		assertEquals("10", Constant.curJiayouzhan_id);
		assertEquals("保定朝阳加油站", Constant.curJiayouzhan_name);

		StationSearchMapActivity onMap = Robolectric.buildActivity(StationSearchMapActivity.class).setup().get();
		idle();
		MapView map = onMap.findViewById(R.id.bmv_activity_station_map_bmapView);
		assertEquals(9, map.getMap().getMarkers().size());
		// OilStationTest.tap taps the marker of the named station; the popup it opens shows the
		// name and a choose button.
		OilStationTest.tap(map, "中石化工第一加油站");
		idle();
		assertEquals("中石化工第一加油站", ((TextView) popup().findViewById(R.id.tv_edit_grxx_content_name)).getText().toString());
		popup().findViewById(R.id.xuanze).performClick();
		assertEquals("314", Constant.curJiayouzhan_id);
		assertTrue(onMap.isFinishing());
	}

	/** 选中的站回到付款页 */
	@Test
	public void theChoiceReachesThePayScreen() {
		Intent it = new Intent(app, PayBaseActivity.class).putExtra("Pay_Type", "快捷支付").putExtra("FastPay_FromStation", true)
				.putExtra("FastPay_StationID", "1").putExtra("FastPay_StationName", "中石化解放路加油站");
		// The controller is kept so the pay screen can be stopped while the picker is open and
		// then brought back, as on a real return.
		ActivityController<PayBaseActivity> controller = Robolectric.buildActivity(PayBaseActivity.class, it).setup();
		PayBaseActivity pay = controller.get();
		pay.findViewById(R.id.tv_activity_pay_base_station_1).performClick();
		Intent select = nextStarted(pay);
		assertEquals(Jiayouzhan_Sousuo_zuijinActivity.class.getName(), select.getComponent().getClassName());
		controller.pause().stop();
		Jiayouzhan_Sousuo_zuijinActivity recent = Robolectric.buildActivity(Jiayouzhan_Sousuo_zuijinActivity.class, select).setup().get();
		idle();
		pickRow((ListView) recent.findViewById(R.id.xListView), 1);
		// Only after the restart does the pay screen show the newly picked station, in place of
		// the one passed in its intent.
		controller.restart().start().resume();
		assertEquals("中石油中华大街加油站", ((TextView) pay.findViewById(R.id.tv_activity_pay_base_station_1)).getText().toString());
	}

	/** 没有最近的站时提示去查询；查不到时显示没有；没选城市不搜索 */
	@Test
	public void nothingRecentNothingFoundNoCity() {
		// User 3 has no recent stations, so the empty view and a notice popup appear; the notice's
		// image opens the name search.
		sp.edit().putString("t_user_id", "3").commit();
		Jiayouzhan_Sousuo_zuijinActivity recent = Robolectric.buildActivity(Jiayouzhan_Sousuo_zuijinActivity.class).setup().get();
		idle();
		assertEquals(View.VISIBLE, recent.findViewById(R.id.linear_activity_tickets_no_info).getVisibility());
		popup().findViewById(R.id.img_window_station_list_notice).performClick();
		assertEquals(Jiayouzhan_Sousuo_mohuActivity.class.getName(), nextStarted(recent).getComponent().getClassName());

		Jiayouzhan_Sousuo_mohuActivity byName = Robolectric.buildActivity(Jiayouzhan_Sousuo_mohuActivity.class).setup().get();
		((EditText) byName.findViewById(R.id.nameAndCode)).setText("没有这个站");
		byName.findViewById(R.id.sousuo).performClick();
		idleFor(100);
		assertEquals(View.VISIBLE, byName.findViewById(R.id.linear_activity_tickets_no_info).getVisibility());

		// Empty city code and city name make the map search show a toast instead of searching.
		Intent it = new Intent(app, StationSearchMapActivity.class).putExtra("shi_code", "").putExtra("str_shi", "");
		StationSearchMapActivity onMap = Robolectric.buildActivity(StationSearchMapActivity.class, it).setup().get();
		onMap.findViewById(R.id.tv_activity_station_map_search).performClick();
		assertEquals("请选择要搜索的城市", ShadowToast.getTextOfLatestToast());
	}

	/** 地图上选站：看详情时起点是用户的位置（不是城市中心）；连不上服务器时收起进度条并提示 */
	@Test
	public void theSearchMapStartsAtTheUserAndTellsAFailedSearch() {
		StationSearchMapActivity onMap = Robolectric.buildActivity(StationSearchMapActivity.class).setup().get();
		idle();
		OilStationTest.tap(onMap.findViewById(R.id.bmv_activity_station_map_bmapView), "中石化工第一加油站");
		idle();
		// Tapping the name in the marker popup opens the detail. Its start point x1,y1 must equal
		// the location stored in the shared setup.
		popup().findViewById(R.id.tv_edit_grxx_content_name).performClick();
		Intent detail = nextStarted(onMap);
		assertEquals("38.048883,114.557055", detail.getStringExtra("x1") + "," + detail.getStringExtra("y1"));

		// The screen's db proxy is replaced by one bound to a host that cannot be reached, so the
		// next search fails.
		onMap.db = (JiayouZhanI) new CreateProxyObject().createObject(JiayouZhanI.class, "http://no-server.example:9900/jiayouzhan_web//jiayouzhan.jsonrpc");
		onMap.findViewById(R.id.tv_activity_station_map_search).performClick();
		idle();
		assertEquals(View.GONE, onMap.findViewById(R.id.linear_activity_station_map_progressbar).getVisibility());
		assertEquals("网络不给力哦！", ShadowToast.getTextOfLatestToast());
	}

	/** 首页还没定位、这里定位又失败：用默认位置，照样搜索所在城市的站 */
	@Test
	public void noLocationAnywhereFallsBackToTheDefault() {
		QmyConstant.CurrentMyLocation = null;
		StationSearchMapActivity onMap = Robolectric.buildActivity(StationSearchMapActivity.class).setup().get();
		MapView map = onMap.findViewById(R.id.bmv_activity_station_map_bmapView);
		// Clearing the map first means the nine markers counted below can only come from the
		// search made after the failed location.
		map.getMap().clear();
		// 定位替身只给成功的定位（setup 里已经到了）：当作还没定位过，再来一次失败的
		onMap.isFirstLoc = true;
		QmyConstant.CurrentMyLocation = null;
		// A location of type TypeServerError is handed straight to the listener while
		// CurrentMyLocation is null.
		onMap.myListener.onReceiveLocation(new BDLocation(0, 0, null, null, BDLocation.TypeServerError));
		idle();
		assertEquals(9, map.getMap().getMarkers().size());
	}

	/**
	 * Each call reads the newest popup window, so callers call it again after an action opens
	 * another popup.
	 */
	View popup() {
		return org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
	}
}
