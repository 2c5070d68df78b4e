package com.torrobex.main;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torrobex.AppTest;
import com.torrobex.bean.DiscountTicketsToUse;
import com.torrobex.bean.T_User;
import com.torrobex.jiayouzhan.R;
import com.torrobex.login.LoginManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectDianZiQuanTest extends AppTest {

	/** 电子券选择：消费金额不满下限的券不能选；选两张定额券后确定，带回这两张和优惠金额 */
	@Test
	@SuppressWarnings("unchecked")
	public void ticketsUnderTheAmountAreChosenAndReturned() throws Exception {
		LoginManger.setInfoIntoSharedPreferences(Db.table("users", T_User.class).get(0), app, false);
		// 支付页带来的参数：解放路加油站，消费 150 元
		Intent it = new Intent(app, SelectDianZiQuanActiviy.class).putExtra("jiayouzhan_id", "1").putExtra("t_user_id", "1")
				.putExtra("jine", "150").putExtra("curYouhaoId", "1").putExtra("etPlateNumber", "").putExtra("strPayType", "快捷支付");
		final SelectDianZiQuanActiviy a = Robolectric.buildActivity(SelectDianZiQuanActiviy.class, it).setup().get();
		idleFor(100);
		ListView list = a.findViewById(R.id.xlv_activity_select_discount_tickets);
		assertEquals(3, list.getAdapter().getCount() - 2);// 满100减10、满50减5、9折券(满200)，除去表头表尾
		pick(list, 3);
		assertEquals("消费金额不满 200元，无法使用此张电子券", ShadowToast.getTextOfLatestToast());
		pick(list, 1);
		pick(list, 2);
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_activity_select_discount_tickets_number)).getText().toString());
		assertEquals("15.0", ((TextView) a.findViewById(R.id.tv_activity_select_discount_sum_money)).getText().toString());

		a.findViewById(R.id.tv_item_title_set).performClick();
		ShadowActivity sa = shadowOf(a);
		assertEquals(9000, sa.getResultCode());
		List<DiscountTicketsToUse> chosen = (List<DiscountTicketsToUse>) sa.getResultIntent().getSerializableExtra("DiscountTickets");
		assertEquals("31", chosen.get(0).getId());
		assertEquals("32", chosen.get(1).getId());
		assertEquals(15.0, sa.getResultIntent().getDoubleExtra("DiscountMoney", 0), 0);
	}

	/** 点一行，等服务器校验完 */
	private void pick(ListView list, final int position) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		final TextView number = list.getRootView().findViewById(R.id.tv_activity_select_discount_tickets_number);
		final String before = number.getText().toString();
		list.performItemClick(list.getChildAt(position), position, position);
		waitFor(() -> ShadowToast.shownToastCount() > toasts || !before.equals(number.getText().toString()));
	}
}
