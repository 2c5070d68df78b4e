/*
 * Exercises the invitation-award wallet. HireAwardActivity shows available, withdrawn and frozen
 * sums plus the WeChat state, and each sum row opens WithdrawInfoActivity with its records. The
 * submit button leads to BalanceActivity, whose result is handed back so the award screen updates
 * its sums. Separate tests check BalanceActivity's minimum, its balance cap and empty input, and
 * that a withdrawal added through server.Hire appears in the frozen list after a refresh.
 */
package com.torrobex.main;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrobex.jiayouzhan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import server.Db;
import server.Hire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HireAwardTest extends WalletAppTest {

	/**
	 * Clicks a sum row, builds the list screen from the intent that click started, and waits until
	 * the list has an adapter, meaning its first records have arrived.
	 */
	private WithdrawInfoActivity openList(HireAwardActivity award, int row) throws Exception {
		award.findViewById(row).performClick();
		WithdrawInfoActivity list = Robolectric.buildActivity(WithdrawInfoActivity.class, nextStarted(award)).setup().get();
		ListView rows = list.findViewById(R.id.xlv_activity_withdraw_info);
		waitFor(() -> adapter(rows) != null);
		return list;
	}

	@Test
	public void theAwardShowsItsSumsRecordsAndWeChatAndAWithdrawalIsFrozen() throws Exception {
		HireAwardActivity award = Robolectric.buildActivity(HireAwardActivity.class).setup().get();
		// The sums load after setup; an empty money text means they have not arrived yet.
		waitFor(() -> text(award, R.id.tv_activity_hire_award_money).length() > 0);
		assertEquals("88.50 97.50 25.00 已绑定", text(award, R.id.tv_activity_hire_award_money) + " " + text(award, R.id.tv_activity_hire_award_withdraw)
				+ " " + text(award, R.id.tv_activity_hire_award_withdraw_freeze) + " " + text(award, R.id.tv_activity_hire_award_wechat));

		WithdrawInfoActivity paid = openList(award, R.id.linear_activity_hire_award_withdraw);
		ListView rows = paid.findViewById(R.id.xlv_activity_withdraw_info);
		assertEquals("提现记录 97.50", text(paid, R.id.tv_item_title_name) + " " + text(paid, R.id.tv_activity_withdraw_info_money_sum));
		assertEquals("用户提现 10.00", rows(rows, R.id.tv_item_withdraw_content_notice, R.id.tv_item_withdraw_content_money).get(0));
		// onLoadMore appends the next page, so the list grows while its first row stays in place.
		paid.onLoadMore();
		idleFor(300);
		assertEquals("[10.00, 12.50, 30.00, 15.00, 20.00, 10.00]", rows(rows, R.id.tv_item_withdraw_content_money).toString());

		// The frozen row opens the same screen type, filtered to pending withdrawals, whose
		// amounts show as negative.
		WithdrawInfoActivity frozen = openList(award, R.id.linear_activity_hire_award_withdraw_freeze);
		assertEquals("[正在审核 -25.00]", rows((ListView) frozen.findViewById(R.id.xlv_activity_withdraw_info),
				R.id.tv_item_withdraw_content_notice, R.id.tv_item_withdraw_content_money).toString());

		award.findViewById(R.id.linear_activity_hire_award_wechat).performClick();
		WeChatInfoActivity weChat = Robolectric.buildActivity(WeChatInfoActivity.class, nextStarted(award)).setup().get();
		assertEquals("已绑定微信 张伟", text(weChat, R.id.tv_activity_wechat_info_have));

		award.findViewById(R.id.tv_activity_hire_award_sumbit).performClick();
		Intent in = nextStarted(award);
		BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, in).setup().get();
		((EditText) balance.findViewById(R.id.et_activity_balance_money)).setText("20");
		balance.findViewById(R.id.tv_activity_balance_sumbit).performClick();
		// BalanceActivity finishes only after its request is answered. Waiting on isFinishing
		// ensures its result code and intent are already set.
		waitFor(balance::isFinishing);
		assertEquals("提现申请已提交，请等待审核", toast());
		// Robolectric does not deliver activity results on its own, so the result is passed to the
		// award screen by hand along with the original request intent.
		shadowOf(award).receiveResult(in, shadowOf(balance).getResultCode(), shadowOf(balance).getResultIntent());
		// Withdrawing 20 moves it from available to frozen: 88.50 becomes 68.50, and 25.00 becomes
		// 45.00.
		assertEquals("68.50 45.00", text(award, R.id.tv_activity_hire_award_money) + " " + text(award, R.id.tv_activity_hire_award_withdraw_freeze));
	}

	@Test
	public void aWithdrawalMustReachTheMinimumAndCannotPassTheBalance() {
		// balance_min_condition drives both the hint and the minimum check, and balance_sum caps
		// what can be typed.
		Intent in = new Intent(app, BalanceActivity.class).putExtra("balance_sum", "88.50").putExtra("balance_min_condition", "10");
		BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, in).setup().get();
		EditText money = balance.findViewById(R.id.et_activity_balance_money);
		assertEquals("提现金额最低10元", money.getHint().toString());
		money.setText("5");
		balance.findViewById(R.id.tv_activity_balance_sumbit).performClick();
		// The toast prints the minimum as a parsed number, hence "10.0", while the hint keeps the
		// raw "10".
		assertEquals("提现金额最低10.0元", toast());
		money.setText("100");
		// An amount above the 88.50 balance is replaced by the balance itself as it is typed.
		assertEquals("88.50", money.getText().toString());
		// A lone dot is not an amount, so submitting it is reported as empty input.
		money.setText(".");
		balance.findViewById(R.id.tv_activity_balance_sumbit).performClick();
		assertEquals("提现金额不能为空", toast());
		// None of the rejected attempts may add a withdrawal record, so the table keeps its seeded
		// count of 7.
		assertEquals(7, Db.table("tixian", Map.class).size());
	}

	@Test
	public void refreshingTheFrozenListShowsANewWithdrawal() throws Exception {
		WithdrawInfoActivity frozen = Robolectric.buildActivity(WithdrawInfoActivity.class,
				new Intent(app, WithdrawInfoActivity.class).putExtra("withdraw_type", "0").putExtra("money_sum", "25.00")).setup().get();
		ListView rows = frozen.findViewById(R.id.xlv_activity_withdraw_info);
		waitFor(() -> adapter(rows) != null);
		// The withdrawal is added directly through the server stub after the list has loaded. Only
		// onRefresh can therefore show it, raising the one seeded frozen row to two.
		new Hire().setWithdrawAsk("1", "20");
		frozen.onRefresh();
		idleFor(300);
		assertEquals(2, adapter(rows).getCount());
	}
}
