/*
 * Stand-in server (see Server): the trading records of OderI — a user's orders by whom they were paid
 * for, and one order.
 */
package server;

import com.torrobex.bean.T_User;
import com.torrobex.bean.T_order;

import java.util.ArrayList;
import java.util.List;

public class Trades {

	static List<T_order> orders() {
		return Db.table("orders", T_order.class);
	}

	/**
	 * The user's paid orders (those with a pay_date), newest first, a page from the offset. extras: "0" the user's own (paid by the
	 * user, or by someone else for the user's phone), "1" those the user paid for others, "2" both,
	 * "10" the user's own not yet checked at the station (all of them).
	 */
	public List<T_order> getAllordersByUserId(String userId, String extras, int offset) {
		T_User u = Profile.user(userId);
		String phone = u == null ? null : u.getLogin_name();
		List<T_order> rows = new ArrayList<>();
		for (T_order o : orders()) {
			if (o.getPay_date() == null) {
				continue;
			}
			boolean forOthers = "1".equals(o.getIs_other_user_pay());
			boolean own = forOthers ? o.getSiji_shouji() != null && o.getSiji_shouji().equals(phone)
					: userId.equals(o.getTijiao_user_id());
			boolean paidForOthers = forOthers && userId.equals(o.getTijiao_user_id());
			if ("0".equals(extras) && own || "1".equals(extras) && paidForOthers || "2".equals(extras) && (own || paidForOthers)
					|| "10".equals(extras) && own && !"1".equals(o.getState()) && !"扫码支付".equals(o.getPay_leixing())) {
				rows.add(o);
			}
		}
		Wallet.newestFirst(rows);
		return "10".equals(extras) ? rows : Db.page(rows, offset);
	}

	public T_order getOrderByOrderId(String orderId) {
		for (T_order o : orders()) {
			if (o.getId().equals(orderId)) {
				return o;
			}
		}
		return null;
	}
}
