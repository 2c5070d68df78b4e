/*
 * Drives the BaiduLocationNewArea city picker under Robolectric. Each test builds the activity,
 * idles the main looper so the location result and list loading run, and then reads adapter rows.
 * The rows are: row 0 with the located city, then cities sorted by letter, each letter's header
 * shown only on its first city. A pinyin filter narrows the list, a city click hands the choice
 * back as the activity result, and a letter-bar touch scrolls the list.
 */
package com.common.baiduarea;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.torrobex.AppTest;
import com.torrobex.constant.QmyConstant;
import com.torrobex.jiayouzhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityPickerTest extends AppTest {

	/**
	 * Builds a fresh row view from the adapter instead of reading the ListView's children, so rows
	 * off screen can be checked too.
	 */
	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** 定位后按字母列出数据库里的城市；输入拼音筛选，点一个城市把它交回 */
	@Test
	public void citiesByLetterFromTheDatabaseAndTheChoiceHandedBack() {
		BaiduLocationNewArea area = Robolectric.buildActivity(BaiduLocationNewArea.class).setup().get();
		ListView list = area.findViewById(R.id.listview);
		idle();
		assertEquals(View.VISIBLE, area.findViewById(R.id.ll_lv).getVisibility());
		assertEquals("石家庄市", QmyConstant.CurrentCity);
		// 43 rows with row 0 holding the located city, so the first city and its B header sit at
		// row 1.
		assertEquals(43, list.getAdapter().getCount());
		assertEquals("石家庄市", ((TextView) row(list, 0).findViewById(R.id.dingwei)).getText().toString());
		View first = row(list, 1);
		assertEquals("B", ((TextView) first.findViewById(R.id.alpha)).getText().toString());
		assertEquals("保定市", ((TextView) first.findViewById(R.id.text_item_1)).getText().toString());
		// Row 2 is still under B, so its header is hidden.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.alpha).getVisibility());

		((EditText) area.findViewById(R.id.et_activity_area_select_query)).setText("ta");
		// The filter applies as soon as the text changes. Of the 3 rows left, row 2 is the city
		// clicked.
		assertEquals(3, list.getAdapter().getCount());
		row(list, 2).findViewById(R.id.text_item_1).performClick();
		ShadowActivity result = shadowOf(area);
		// The picker answers with result code 10002 and the city name under current_city_name,
		// then finishes itself.
		assertEquals(10002, result.getResultCode());
		assertEquals("唐山市", result.getResultIntent().getStringExtra("current_city_name"));
		assertTrue(area.isFinishing());
	}

	/** 按字母条上的 H，列表停在第一个 H 城市（第 0 行是定位和热门城市） */
	@Test
	public void aLetterOfTheBarShowsItsFirstCity() {
		BaiduLocationNewArea area = Robolectric.buildActivity(BaiduLocationNewArea.class).setup().get();
		ListView list = area.findViewById(R.id.listview);
		idle();
		View keys = area.findViewById(R.id.shortKeys);
		// The bar is split into 27 equal keys, with H at index 8. Multiplying by 8.5/27 hits the
		// middle of that key.
		float y = keys.getHeight() * 8.5f / 27; // "#", A … H
		keys.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		idle();
		// The list's top child must now be a row with a visible H header, meaning the first H
		// city.
		View top = list.getChildAt(0);
		assertEquals("H", ((TextView) top.findViewById(R.id.alpha)).getText().toString());
		assertEquals(View.VISIBLE, top.findViewById(R.id.alpha).getVisibility());
	}

	/** 列表出来、输入了筛选后，一次失败的定位再接一次成功的定位，不把筛选过的列表换回全部城市 */
	@Test
	public void aLaterFixKeepsTheFilteredList() {
		BaiduLocationNewArea area = Robolectric.buildActivity(BaiduLocationNewArea.class).setup().get();
		ListView list = area.findViewById(R.id.listview);
		idle();
		((EditText) area.findViewById(R.id.et_activity_area_select_query)).setText("ta");
		// Calls the listener directly with a server-error result, then with whatever
		// LocationClient.current() returns.
		BaiduLocationNewArea.MyLocationListenner fixes = area.new MyLocationListenner();
		fixes.onReceiveLocation(new BDLocation(0, 0, null, null, BDLocation.TypeServerError));
		fixes.onReceiveLocation(LocationClient.current());
		idle();
		// Still the 3 rows from the "ta" filter.
		assertEquals(3, list.getAdapter().getCount());
	}
}
