/*
 * Checks writing a station review in PingjiaActivity and listing it in PingjiaListActiviy, using
 * StationsTest's seeded data and its row, text and loadMore helpers. The first test submits stars
 * and text, then reads the result from the server tables and the paged list. The second shows that
 * a submit without stars or without text stops at a toast and adds no row.
 */
package com.torrobex.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.torrobex.bean.T_order;
import com.torrobex.bean.T_pingjia;
import com.torrobex.jiayouzhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReviewTest extends StationsTest {

	/** 从订单详情写评价：星级和内容提交后，这个站多一条整数星级的评价，订单变成已评价 */
	@Test
	public void reviewFromAnOrderIsAddedWithWholeStars() throws Exception {
		// The order code and station id travel as extras. The same Intent later opens the review
		// list for this station.
		Intent it = new Intent(app, PingjiaActivity.class).putExtra("order_code", "2026102009150002").putExtra("jiayouzhan_id", "1");
		final PingjiaActivity pj = Robolectric.buildActivity(PingjiaActivity.class, it).setup().get();
		((RatingBar) pj.findViewById(R.id.tv_activity_evaluate_grade)).setRating(4);
		((EditText) pj.findViewById(R.id.content)).setText("加油很快");
		pj.findViewById(R.id.tv_activity_evaluate_submit).performClick();
		waitFor(() -> pj.isFinishing());
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// The new review is the table's last row. Its four stars are stored as the whole-number
		// string 4, and its author as the login name.
		T_pingjia added = Db.table("pingjia", T_pingjia.class).get(Db.table("pingjia", T_pingjia.class).size() - 1);
		assertEquals("4", added.getXingji());
		assertEquals("13800000001", added.getLogin_name());
		// The order at index 1 of the table is the one reviewed, and its evaluation becomes 1.
		assertEquals("1", Db.table("orders", T_order.class).get(1).getEvaluation());

		// 这个站的评价数和列表里都有了这一条
		PingjiaListActiviy list = Robolectric.buildActivity(PingjiaListActiviy.class, it).setup().get();
		idleFor(100);
		// After the new review, the station's review count reads 7.
		assertEquals("7", ((TextView) list.findViewById(R.id.liuyan_count)).getText().toString());
		View row = row(list.findViewById(R.id.xListView), 1);
		assertEquals("加油很快", text(row, R.id.tv_item_list_evaluate_new_content));
		// The phone number is masked, keeping the first three and last four digits.
		assertEquals("138****0001", text(row, R.id.tv_item_list_evaluate_new_phone_number));
		// Four stars show the fourth yellow star image and hide the fifth.
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_item_list_evaluate_yellow_4).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.img_item_list_evaluate_yellow_5).getVisibility());

		// 一页5条，查看更多再取后面的
		ListView lv = list.findViewById(R.id.xListView);
		// The adapter counts two items beyond the reviews: five reviews on the first page give 7,
		// and loading more adds two reviews, giving 9.
		assertEquals(5 + 2, lv.getAdapter().getCount());
		loadMore(lv);
		assertEquals(7 + 2, lv.getAdapter().getCount());
	}


	/** 没选星级、没写内容都不提交 */
	@Test
	public void starsAndTextAreNeeded() {
		Intent it = new Intent(app, PingjiaActivity.class).putExtra("jiayouzhan_id", "1");
		PingjiaActivity pj = Robolectric.buildActivity(PingjiaActivity.class, it).setup().get();
		pj.findViewById(R.id.tv_activity_evaluate_submit).performClick();
		assertEquals("请设置加油站星级", ShadowToast.getTextOfLatestToast());
		((RatingBar) pj.findViewById(R.id.tv_activity_evaluate_grade)).setRating(3);
		pj.findViewById(R.id.tv_activity_evaluate_submit).performClick();
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		assertFalse(pj.isFinishing());
		// Seven is the seeded size of the table, so neither refused submit added a row.
		assertTrue(Db.table("pingjia", T_pingjia.class).size() == 7);
	}
}
