/*
 * Tests two paged lists that share a list layout: the unread and read message tabs of MyMessages,
 * and the fuel diary. The helpers subtract header and footer views so that counts and positions
 * refer to data rows only, and loadMore clicks the footer's first child. Opening an unread message
 * must lower the server's unread count, leaving five unread and three read after a resume. In the
 * diary, an older order added to the orders table must come in on the second page.
 */
package com.torrobex.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.MyUtil;
import com.torrobex.AppTest;
import com.torrobex.bean.T_order;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Db;
import server.Messages;
import server.Profile;

import static org.junit.Assert.assertEquals;

public class PagedListsTest extends AppTest {

	private ListView list(MyMessages messages, Class<? extends Fragment> tab) {
		// Returns null if no attached fragment has that class, and the caller then fails with a
		// NullPointerException.
		for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f.getView().findViewById(R.id.xListView);
			}
		}
		return null;
	}

	/** The message rows (without the list's header and footer). */
	private int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(ListView list, int i) {
		// Adding the header count makes i = 0 the first data row rather than the header.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Taps the list's footer "查看更多" for the next page. */
	private void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
		idleFor(250);
	}

	@Test
	public void anOpenedMessageMovesFromUnreadToRead() throws Exception {
		LoginManger.setInfoIntoSharedPreferences(Profile.user("1"), app, false);
		ActivityController<MyMessages> controller = Robolectric.buildActivity(MyMessages.class).setup();
		MyMessages messages = controller.get();
		idleFor(20);
		ListView unread = list(messages, WeiduxiaoxiFragment.class);
		// The first page holds five unread rows; the sixth arrives with loadMore, matching the
		// server count of "6".
		assertEquals(5, rows(unread));
		View newest = row(unread, 0);
		assertEquals("电子券", ((TextView) newest.findViewById(R.id.type)).getText().toString());
		loadMore(unread);
		assertEquals(6, rows(unread));
		assertEquals("6", new Messages().getMessagecount("1"));

		// Position 1 counts the header, so this opens the first message row, the one read above.
		unread.performItemClick(newest, 1, 0);
		Intent open = nextStarted(messages);
		// The message opens with state "0" as an unread one; viewing it must bring the server
		// count from 6 down to 5.
		assertEquals("0", open.getStringExtra("state"));
		MessgeActivity message = Robolectric.buildActivity(MessgeActivity.class, open).setup().get();
		assertEquals("您的电子券将于三天后到期", ((TextView) message.findViewById(R.id.tv_activity_messge_content)).getText().toString());
		waitFor(() -> "5".equals(new Messages().getMessagecount("1")));

		// After a pause and resume and a switch through tv_midfield, the unread tab still shows
		// five rows and the read tab shows three.
		controller.pause().resume();
		idleFor(20);
		messages.findViewById(R.id.tv_midfield).performClick();
		idleFor(20);
		assertEquals(5, rows(unread));
		assertEquals(3, rows(list(messages, YiduxiaoxiFragment.class)));
	}

	@Test
	public void fuelDiaryListsThePaidStationsPageByPage() {
		LoginManger.setInfoIntoSharedPreferences(Profile.user("1"), app, false);
		// This order's pay_date value is smaller than the newest row's. Sorted newest first, it
		// lands on the second page as the sixth row.
		T_order older = new T_order();
		older.setTijiao_user_id("1");
		older.setJiayouzhan_id("3");
		older.setPay_date("1788000000000");
		Db.table("orders", T_order.class).add(older);
		FuelDiaryActivity diary = Robolectric.setupActivity(FuelDiaryActivity.class);
		idleFor(20);
		ListView list = diary.findViewById(R.id.xListView);
		assertEquals(5, rows(list));
		View newest = row(list, 0);
		assertEquals("中石油中华大街加油站", ((TextView) newest.findViewById(R.id.tv_item_list_station_record_name)).getText().toString());
		// Comparing with MyUtil.toDate of the raw value avoids writing a formatted date into the
		// test.
		assertEquals(MyUtil.toDate("1796458800000"), ((TextView) newest.findViewById(R.id.tv_item_list_station_record_date)).getText().toString());
		loadMore(list);
		assertEquals(6, rows(list));
		assertEquals("建华大街加油站", ((TextView) row(list, 5).findViewById(R.id.tv_item_list_station_record_name)).getText().toString());
	}
}
