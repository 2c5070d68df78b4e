/*
 * Stand-in server (see Server): coupons at payment (those usable for an amount, the check before
 * one is used, the picker's list), the coupons an order gave, and what scanning hands out — a
 * coupon QR code, a station's activity code, an e-card. The rows are Coupons' tables.
 */
package server;

import com.google.gson.Gson;
import com.torrobex.bean.T_youhui;
import com.torrobex.utils.SHA1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayCoupons {
	/** The secret e-card codes are checked with (the app sends its SHA-1). */
	static final String CARD_SECRET = "YOUR_CARD_SECRET";
	private static final Gson GSON = new Gson();

	static BigDecimal num(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	/** An unused coupon of the user, valid now at the station. */
	static boolean usable(Coupons.UserCoupon c, String userId, String stationId) {
		long now = System.currentTimeMillis();
		return userId.equals(c.user_id) && "T".equals(c.getState())
				&& (c.jiayouzhan_id == null || "0".equals(c.jiayouzhan_id) || c.jiayouzhan_id.equals(stationId))
				&& num(c.getBdate()).longValue() <= now && now <= num(c.getEdate()).longValue();
	}

	static List<T_youhui> usableList(String userId, String stationId) {
		List<T_youhui> list = new ArrayList<>();
		for (Coupons.UserCoupon c : Coupons.coupons()) {
			if (usable(c, userId, stationId)) {
				list.add(c);
			}
		}
		return list;
	}

	/** Hands a template to the user. */
	static Coupons.UserCoupon give(Coupons.UserCoupon template, String userId, String code, String orderCodeZhifu) {
		Coupons.UserCoupon c = GSON.fromJson(GSON.toJson(template), Coupons.UserCoupon.class);
		c.setId(Db.nextId());
		c.user_id = userId;
		c.code = code;
		c.order_code_zhifu = orderCodeZhifu;
		Coupons.coupons().add(c);
		return c;
	}

	/** Templates with this code, for the station (null: any). */
	static List<Coupons.UserCoupon> templates(String code, String stationId) {
		List<Coupons.UserCoupon> list = new ArrayList<>();
		for (Coupons.UserCoupon t : Coupons.coupons()) {
			if (t.user_id.isEmpty() && code.equals(t.code) && (stationId == null || t.jiayouzhan_id == null
					|| "0".equals(t.jiayouzhan_id) || t.jiayouzhan_id.equals(stationId))) {
				list.add(t);
			}
		}
		return list;
	}

	static boolean scanned(String userId, String code) {
		for (Coupons.UserCoupon c : Coupons.coupons()) {
			if (userId.equals(c.user_id) && code.equals(c.code)) {
				return true;
			}
		}
		return false;
	}

	/** The coupons usable at the station whose minimum the amount reaches. */
	public List<T_youhui> getYouHuiInfoByMoney(String stationId, String userId, String money) {
		List<T_youhui> list = new ArrayList<>();
		for (T_youhui c : usableList(userId, stationId)) {
			if (num(c.getTiaojian_min()).compareTo(num(money)) <= 0) {
				list.add(c);
			}
		}
		return list;
	}

	public String getYouhuiCountUse(String userId, String stationId) {
		return String.valueOf(usableList(userId, stationId).size());
	}

	/** The coupons usable at the station, a page from the offset. */
	public List<T_youhui> getYouhuiByUserIdAndJiayouzhan(String userId, String stationId, int offset) {
		return Db.page(usableList(userId, stationId), offset);
	}

	/** Whether the user has a coupon of this kind usable at the station; the minimum spend is the app's to check. */
	public Map<String, String> isAllow(String stationId, String userId, String money, String youhuiId, String youpinId,
			String chepai, String sijiShouji, String payType) {
		Map<String, String> map = new HashMap<>();
		for (T_youhui c : usableList(userId, stationId)) {
			if (c.getYouhui_id().equals(youhuiId)) {
				map.put("result", "true");
				return map;
			}
		}
		map.put("result", "false");
		map.put("msg", "该电子券不能在本站使用");
		return map;
	}

	/** The coupons an order gave, as youhui_name and jine. */
	public List<Map<String, String>> getYouhuiByOrderCodeZhifu(String orderCodeZhifu) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Coupons.UserCoupon c : Coupons.coupons()) {
			if (orderCodeZhifu != null && orderCodeZhifu.equals(c.order_code_zhifu)) {
				Map<String, String> map = new HashMap<>();
				map.put("youhui_name", c.getYouhui_name());
				map.put("jine", c.getJine());
				list.add(map);
			}
		}
		return list;
	}

	/** A coupon QR code, answered in CoupnUtils' codes: 200 given, 100 scanned before, 106 no such code. */
	public String qrCoupons(String userId, String code) {
		List<Coupons.UserCoupon> list = templates(code, null);
		if (list.isEmpty()) {
			return "106";
		}
		if (scanned(userId, code)) {
			return "100";
		}
		for (Coupons.UserCoupon t : list) {
			give(t, userId, code, null);
		}
		return "200";
	}

	/** A station's activity code: hands its coupons out once and says what was given; "" when there is no such activity. */
	public String addYouhuiByScanQRCode(String userId, String stationId, String hd) {
		List<Coupons.UserCoupon> list = templates(hd, stationId);
		if (list.isEmpty()) {
			return "";
		}
		if (scanned(userId, hd)) {
			return "您已领取过该活动的电子券";
		}
		List<String> names = new ArrayList<>();
		for (Coupons.UserCoupon t : list) {
			names.add(give(t, userId, hd, null).getYouhui_name());
		}
		return "恭喜您获得电子券：" + String.join("、", names);
	}

	/** Gives the user an e-card nobody has yet: "true", or "false" for a wrong password or card. */
	public String addCard(String password, String cardNo, String userId) {
		if (!SHA1.encode(CARD_SECRET).equals(password)) {
			return "false";
		}
		for (Coupons.Card card : Coupons.cards()) {
			if (card.card_no.equals(cardNo) && card.user_id.isEmpty()) {
				card.user_id = userId;
				return "true";
			}
		}
		return "false";
	}
}
