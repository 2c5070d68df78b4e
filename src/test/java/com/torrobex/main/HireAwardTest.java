package com.torrobex.main;

import android.content.Intent;
import android.widget.EditText;

import com.torrobex.jiayouzhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;



import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HireAwardTest extends WalletAppTest {

	@Test
	public void aWithdrawalBelowTheMinimumIsRefusedAndOneAboveIsFrozen() throws Exception {
		Intent in = new Intent(app, BalanceActivity.class).putExtra("balance_sum", "88.50").putExtra("balance_min_condition", "10");
		BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, in).setup().get();
		EditText money = balance.findViewById(R.id.et_activity_balance_money);
		assertEquals("提现金额最低10元", money.getHint().toString());

		money.setText("5");
		balance.findViewById(R.id.tv_activity_balance_sumbit).performClick();
		assertEquals("提现金额最低10.0元", toast());
		money.setText("100");
		assertEquals("88.50", money.getText().toString());

		money.setText("20");
		balance.findViewById(R.id.tv_activity_balance_sumbit).performClick();
		waitFor(balance::isFinishing);
		assertEquals("提现申请已提交，请等待审核", toast());
		assertEquals(2222, shadowOf(balance).getResultCode());
		assertEquals("68.50", shadowOf(balance).getResultIntent().getBundleExtra("Balance_Data").getString("balance_sum"));
		assertEquals("45.00", shadowOf(balance).getResultIntent().getBundleExtra("Balance_Data").getString("balance_withdraw_freeze"));
	}
}
