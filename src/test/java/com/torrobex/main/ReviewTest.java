package com.torrobex.main;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.torrobex.AppTest;
import com.torrobex.bean.T_order;
import com.torrobex.bean.T_pingjia;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReviewTest extends AppTest {

	@Before
	public void logIn() {
		LoginManger.setInfoIntoSharedPreferences(Db.table("users", com.torrobex.bean.T_User.class).get(0), app, true);
	}

	/** 从订单详情写评价：星级和内容提交后，这个站多一条整数星级的评价，订单变成已评价 */
	@Test
	public void reviewFromAnOrderIsAddedWithWholeStars() throws Exception {
		Intent it = new Intent(app, PingjiaActivity.class).putExtra("order_code", "2026102009150002").putExtra("jiayouzhan_id", "1");
		final PingjiaActivity pj = Robolectric.buildActivity(PingjiaActivity.class, it).setup().get();
		((RatingBar) pj.findViewById(R.id.tv_activity_evaluate_grade)).setRating(4);
		((EditText) pj.findViewById(R.id.content)).setText("加油很快");
		pj.findViewById(R.id.tv_activity_evaluate_submit).performClick();
		waitFor(() -> pj.isFinishing());
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		T_pingjia added = Db.table("pingjia", T_pingjia.class).get(Db.table("pingjia", T_pingjia.class).size() - 1);
		assertEquals("4", added.getXingji());
		assertEquals("13800000001", added.getLogin_name());
		assertEquals("1", Db.table("orders", T_order.class).get(1).getEvaluation());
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
		assertTrue(Db.table("pingjia", T_pingjia.class).size() == 7);
	}
}
