/*
 * Stand-in server (see Server): the user's coupons and e-card of YouHuiI, and a coupon's page
 * (admin/coupon/app/view.do?id=…).
 */
package server;

import com.torrobex.bean.T_huiyuanticket;
import com.torrobex.bean.T_youhui;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Coupons {

	/** A coupon given to a user: T_youhui's id is this row's, youhui_id the coupon's. */
	public static class UserCoupon extends T_youhui {
		String user_id;
		// For payments: the station it is for (none or "0": all); a row without user is a template handed out by
		// its code (a QR or activity code, "ORDER": one with each order); the order that gave it.
		String jiayouzhan_id, code, order_code_zhifu;
	}

	/** A user's e-card. */
	public static class Card extends T_huiyuanticket {
		String user_id, card_no;
	}

	static List<UserCoupon> coupons() {
		return Db.table("youhui", UserCoupon.class);
	}

	static List<Card> cards() {
		return Db.table("dianzika", Card.class);
	}

	static String date(String millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis)));
	}

	public Coupons() {
		Server.page("view.do", q -> {
			for (UserCoupon c : coupons()) {
				if (c.getId().equals(q.get("id"))) {
					return "<html><body><h3>" + c.getYouhui_name() + "</h3><p>" + c.getMiaoshu() + "</p><p>满"
							+ c.getTiaojian_min() + "使用，" + date(c.getBdate()) + "至" + date(c.getEdate())
							+ "</p></body></html>";
				}
			}
			return null;
		});
	}

	/** The user's coupons in their order, a page from the offset: flag "0" those usable now, "1" all. */
	public List<T_youhui> getYouhuiByUserId(String userId, String flag, int offset) {
		long now = System.currentTimeMillis();
		List<T_youhui> rows = new ArrayList<>();
		for (UserCoupon c : coupons()) {
			if (c.user_id.equals(userId) && ("1".equals(flag) || "T".equals(c.getState())
					&& Long.parseLong(c.getBdate()) <= now && now <= Long.parseLong(c.getEdate()))) {
				c.setCurrent_time(String.valueOf(now));
				rows.add(c);
			}
		}
		return Db.page(rows, offset);
	}

	public List<T_huiyuanticket> getCardInfoByUserId(String userId) {
		List<T_huiyuanticket> rows = new ArrayList<>();
		for (Card c : cards()) {
			if (c.user_id.equals(userId)) {
				rows.add(c);
			}
		}
		return rows;
	}
}
