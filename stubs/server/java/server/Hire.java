/*
 * Stand-in server (see Server): the referral award of HireI — the award balance, withdrawal requests
 * (state "0" frozen while checked, "1" paid out) and their records.
 */
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Hire {

	/** Rows {user_id, money, withdraw_money_min_conf, wx_openid, wx_nickname, wx_headimgurl}. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static List<Map<String, String>> awards() {
		return (List) Db.table("hire", Map.class);
	}

	/** Rows {id, user_id, money, ctime, state}. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static List<Map<String, String>> withdrawals() {
		return (List) Db.table("tixian", Map.class);
	}

	static String money(BigDecimal m) {
		return m.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	static Map<String, String> award(String userId) {
		for (Map<String, String> a : awards()) {
			if (a.get("user_id").equals(userId)) {
				return a;
			}
		}
		Map<String, String> a = new LinkedHashMap<>();
		a.put("user_id", userId);
		a.put("money", "0");
		a.put("withdraw_money_min_conf", "10");
		a.put("wx_openid", "");
		awards().add(a);
		return a;
	}

	static List<Map<String, String>> withdrawals(String userId, String state) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> w : withdrawals()) {
			if (w.get("user_id").equals(userId) && w.get("state").equals(state)) {
				rows.add(w);
			}
		}
		rows.sort((a, b) -> Long.compare(Long.parseLong(b.get("ctime")), Long.parseLong(a.get("ctime"))));
		return rows;
	}

	static BigDecimal sum(List<Map<String, String>> rows) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, String> w : rows) {
			sum = sum.add(new BigDecimal(w.get("money")));
		}
		return sum;
	}

	/** The award balance, the sums paid out and frozen, the minimum and the bound WeChat account. */
	public Map<String, String> getHireAndWithdrawData(String userId) {
		Map<String, String> data = new LinkedHashMap<>(award(userId));
		data.remove("user_id");
		data.put("withdraw_money", money(sum(withdrawals(userId, "1"))));
		data.put("withdraw_money_freeze", money(sum(withdrawals(userId, "0"))));
		return data;
	}

	/** A withdrawal request: the amount leaves the balance and stays frozen until it is checked. */
	public String setWithdrawAsk(String userId, String amount) {
		Map<String, String> a = award(userId);
		BigDecimal m = new BigDecimal(amount), balance = new BigDecimal(a.get("money"));
		if (m.compareTo(new BigDecimal(a.get("withdraw_money_min_conf"))) < 0) {
			return "提现金额最低" + a.get("withdraw_money_min_conf") + "元";
		}
		if (m.compareTo(balance) > 0) {
			return "提现金额超出了余额";
		}
		a.put("money", money(balance.subtract(m)));
		Map<String, String> w = new LinkedHashMap<>();
		w.put("id", Db.nextId());
		w.put("user_id", userId);
		w.put("money", money(m));
		w.put("ctime", String.valueOf(System.currentTimeMillis()));
		w.put("state", "0");
		withdrawals().add(w);
		return "提现申请已提交，请等待审核";
	}

	/** The user's withdrawals in a state, newest first, a page from the offset; the first row holds the "sum" of all. */
	public List<Map<String, String>> getWithdrawHistory(String userId, String state, int offset) {
		List<Map<String, String>> all = withdrawals(userId, state);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> w : Db.page(all, offset)) {
			rows.add(new LinkedHashMap<>(w));
		}
		if (!rows.isEmpty()) {
			rows.get(0).put("sum", money(sum(all)));
		}
		return rows;
	}
}
