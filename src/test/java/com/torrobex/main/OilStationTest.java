/*
 * Tests OilStationActivity's map of stations on a Baidu MapView. markers reads all map markers and
 * splits them on the "ishezuo" extra, so partner and other stations can be compared by name. tap
 * projects a marker's position to screen pixels and sends a down and an up touch there. The tests
 * cover the partner and station-type filters, the popup's price, detail and route intents,
 * switching city through a returned result, opening without a city, and an empty nearby search.
 */
package com.torrobex.main;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.common.baiduarea.BaiduLocationNewArea;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OilStationTest extends StationsTest {

	/** 地图上的站点：合作的（ishezuo）名称，和不合作的名称 */
	static List<String> markers(MapView map, boolean partner) {
		List<String> names = new ArrayList<String>();
		for (Marker m : map.getMap().getMarkers()) {
			// Bundle.getBoolean gives false for a missing key, so markers without the flag count
			// as non-partner.
			if (m.getExtraInfo().getBoolean("ishezuo") == partner) {
				names.add(m.getExtraInfo().getString("name"));
			}
		}
		return names;
	}

	/** 手指点一下地图上这个站点 */
	static void tap(MapView map, String name) {
		for (Marker m : map.getMap().getMarkers()) {
			// Each marker with a matching name gets its own down and up pair. Both events share
			// one timestamp, so the map reads them as a quick tap at that point.
			if (name.equals(m.getExtraInfo().getString("name"))) {
				Point p = map.getMap().getProjection().toScreenLocation(m.getPosition());
				long t = SystemClock.uptimeMillis();
				map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
				map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
			}
		}
	}

	View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** 可见范围里的合作站和周边检索到的其他站；全部/合作、站点类型；点站点看价格、详情和导航；换城市 */
	@Test
	public void partnerAndOtherStationsOfTheVisibleArea() {
		startApp();
		Intent it = new Intent(app, OilStationActivity.class).putExtra("city_name", "石家庄市").putExtra("list_keyword", "加油站");
		ActivityController<OilStationActivity> controller = Robolectric.buildActivity(OilStationActivity.class, it).setup();
		OilStationActivity oil = controller.get();
		// The long idle gives the map, the partner fetch and the nearby search time to place their
		// markers before they are read.
		idleFor(1500);
		MapView map = oil.findViewById(R.id.map_activity_oil_station);
		assertEquals("[中石化解放路加油站(SJZ001), 中石油中华大街加油站(SJZ002), 建华大街加油站(SJZ003)]", markers(map, true).toString());
		assertEquals("[壳牌体育大街加油站, 中国石化和平路加油站, 中国石油东岗路加油站]", markers(map, false).toString());

		oil.findViewById(R.id.tv_activity_oil_station_cooperation).performClick();
		idle();
		// The partner filter removes the three nearby non-partner markers, leaving the three
		// partner ones.
		assertEquals(3, map.getMap().getMarkers().size());
		oil.findViewById(R.id.tv_activity_oil_station_all).performClick();
		// Clicking all before switching type keeps non-partner stations in the gas-station results
		// below.
		oil.findViewById(R.id.tv_activity_oil_station_type_gas).performClick();
		idle();
		assertEquals("[长安加气站(SJZ007)]", markers(map, true).toString());
		assertEquals("[中国石化北二环加气站]", markers(map, false).toString());

		// 点合作站：地图移到它，弹出名称和价格；点详情、去这里
		tap(map, "长安加气站(SJZ007)");
		idle();
		View popup = popup();
		assertEquals("4.20 元/立方", ((TextView) popup.findViewById(R.id.tv_item_oil_station_description_price)).getText().toString());
		popup.findViewById(R.id.toXiangqing).performClick();
		Intent detail = nextStarted(oil);
		assertEquals(StationInfoActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the station's id and type as strings, taken from the tapped
		// partner station.
		assertEquals("7", detail.getStringExtra("jiayouzhan_id"));
		assertEquals("加气站", detail.getStringExtra("StationType"));
		popup.findViewById(R.id.todaohang).performClick();
		idle();
		String route = route(nextStarted(oil));
		// Only the tail of the route text is checked: the start coordinates, then the tapped
		// station's coordinates.
		assertTrue(route, route.endsWith("起点：38.048883,114.557055\n终点：38.056,114.532"));

		// 换到保定：地图和站点都到保定
		oil.findViewById(R.id.relate_activity_oil_station_title_city_info).performClick();
		Intent pick = nextStarted(oil);
		assertEquals(BaiduLocationNewArea.class.getName(), pick.getComponent().getClassName());
		// Pausing and resuming around receiveResult mirrors how the screen returns from the city
		// picker, so its resume handling sees the new city.
		controller.pause();
		shadowOf(oil).receiveResult(pick, 10002, new Intent().putExtra("current_city_name", "保定市"));
		controller.resume();
		// Choosing the oil type after the city change reloads the stations for that city.
		oil.findViewById(R.id.tv_activity_oil_station_type_oil).performClick();
		idleFor(1500);
		assertEquals("保定市", ((TextView) oil.findViewById(R.id.tv_activity_oil_station_localtion_city_name)).getText().toString());
		assertEquals("[保定朝阳加油站(BD001)]", markers(map, true).toString());
	}

	/** 没带城市名、首页也还没定位时打开：地图照样初始化，定位到的城市成为所选城市，站点照样显示；关掉也不出错 */
	@Test
	public void withoutACityTheLocatedCityIsShown() {
		// With no cached location and no city extra, the city shown must come from the screen's
		// own location result.
		QmyConstant.CurrentMyLocation = null;
		Intent it = new Intent(app, OilStationActivity.class).putExtra("list_keyword", "加油站");
		ActivityController<OilStationActivity> controller = Robolectric.buildActivity(OilStationActivity.class, it).setup();
		OilStationActivity oil = controller.get();
		idleFor(1500);
		assertEquals("石家庄市", ((TextView) oil.findViewById(R.id.tv_activity_oil_station_localtion_city_name)).getText().toString());
		assertEquals(3, markers((MapView) oil.findViewById(R.id.map_activity_oil_station), true).size());
		controller.pause().stop().destroy();
	}

	/** 周边检索什么也没找到（保定附近没有加气站）：进度窗关上，上次的站点清掉，只剩合作站（这里没有） */
	@Test
	public void nothingNearbyStillClosesTheProgressWindow() {
		Intent it = new Intent(app, OilStationActivity.class).putExtra("city_name", "保定市").putExtra("list_keyword", "加油站");
		OilStationActivity oil = Robolectric.buildActivity(OilStationActivity.class, it).setup().get();
		idleFor(1500);
		MapView map = oil.findViewById(R.id.map_activity_oil_station);
		assertEquals("[保定朝阳加油站(BD001)]", markers(map, true).toString());
		oil.findViewById(R.id.tv_activity_oil_station_type_gas).performClick();
		idle();
		// The latest PopupWindow is the progress window; it must be dismissed even though the
		// search found nothing.
		assertEquals(false, shadowOf(app).getLatestPopupWindow().isShowing());
		// With no nearby gas stations and no partner ones in this city, the map is left without
		// any markers.
		assertEquals(0, map.getMap().getMarkers().size());
	}
}
