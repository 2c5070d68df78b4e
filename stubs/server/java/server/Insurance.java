/*
 * Stand-in server (see Server): car insurance of InsuranceI — the user's insurance coupons and the
 * three insurers' application forms (平安, 人保, 太平洋). A form is taken for a known user, with no
 * coupon ("0" or none) or an unused insurance coupon of that user, which it uses up.
 */
package server;

import com.torrobex.bean.T_inshrance_youhui;
import com.torrobex.bean.T_pinan;
import com.torrobex.bean.T_renbao;
import com.torrobex.bean.T_tai;

import java.util.ArrayList;
import java.util.List;

public class Insurance {

	/** An insurance coupon held by a user; used 1 once a form took it. */
	public static class CouponRow extends T_inshrance_youhui {
		String user_id;
		String used;
	}

	static List<CouponRow> coupons() {
		return Db.table("insurance_coupons", CouponRow.class);
	}

	public List<T_inshrance_youhui> getYouHuiBaoXianInfoByUserId(String userId) {
		List<T_inshrance_youhui> list = new ArrayList<>();
		for (CouponRow c : coupons()) {
			if (c.user_id.equals(userId) && !"1".equals(c.used)) {
				list.add(c);
			}
		}
		return list;
	}

	/** Uses up the coupon; false when the user is unknown or the coupon isn't theirs to use. */
	private static boolean take(String userId, String couponId) {
		if (Profile.user(userId) == null) {
			return false;
		}
		if (couponId == null || "0".equals(couponId)) {
			return true;
		}
		for (CouponRow c : coupons()) {
			if (c.getT_youhui_id().equals(couponId) && c.user_id.equals(userId) && !"1".equals(c.used)) {
				c.used = "1";
				return true;
			}
		}
		return false;
	}

	public String addPingAnUserInfo(T_pinan pinan) {
		if (!take(pinan.getPa_userId(), pinan.getPa_couponId())) {
			return "false";
		}
		Db.table("pingan", T_pinan.class).add(pinan);
		return "true";
	}

	public String addPlccUserInfo(T_renbao renbao) {
		if (!take(renbao.getP_userId(), renbao.getP_couponId())) {
			return "false";
		}
		Db.table("renbao", T_renbao.class).add(renbao);
		return "true";
	}

	public String addCplcUserInfo(T_tai tai) {
		if (!take(tai.getC_userId(), tai.getC_couponId())) {
			return "false";
		}
		Db.table("tai", T_tai.class).add(tai);
		return "true";
	}
}
