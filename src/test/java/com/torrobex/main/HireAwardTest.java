package com.torrobex.main;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.torrobex.jiayouzhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import server.Db;
import server.Hire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HireAwardTest extends WalletAppTest {

	@Test
	public void aWithdrawalMustReachTheMinimumAndCannotPassTheBalance() {
		Intent in = new Intent(app, BalanceActivity.class).putExtra("balance_sum", "88.50").putExtra("balance_min_condition", "10");
		BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, in).setup().get();
		EditText money = balance.findViewById(R.id.et_activity_balance_money);
		assertEquals("提现金额最低10元", money.getHint().toString());
		money.setText("5");
		balance.findViewById(R.id.tv_activity_balance_sumbit).performClick();
		assertEquals("提现金额最低10.0元", toast());
		money.setText("100");
		assertEquals("88.50", money.getText().toString());
		assertEquals(7, Db.table("tixian", Map.class).size());
	}

	@Test
	public void refreshingTheFrozenListShowsANewWithdrawal() throws Exception {
		WithdrawInfoActivity frozen = Robolectric.buildActivity(WithdrawInfoActivity.class,
				new Intent(app, WithdrawInfoActivity.class).putExtra("withdraw_type", "0").putExtra("money_sum", "25.00")).setup().get();
		ListView rows = frozen.findViewById(R.id.xlv_activity_withdraw_info);
		waitFor(() -> adapter(rows) != null);
		new Hire().setWithdrawAsk("1", "20");
		frozen.onRefresh();
		idleFor(300);
		assertEquals(2, adapter(rows).getCount());
	}
}
