/*
 * Stand-in server (see Server): paying at a station through OderI — what the pay screen starts
 * from (fuels, preset amounts, wallet, the scanned oiler), the cash red packet, the orders (a
 * wallet or free order is kept at once; Alipay and WeChat get a pending payment that only their
 * notice would turn into an order), the latest order and its lucky draw.
 */
package server;

import com.google.gson.Gson;
import com.torrobex.bean.SaomaZhifuObject;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.bean.T_order;
import com.torrobex.bean.T_order_daifu;
import com.torrobex.bean.T_youpin;
import com.torrobex.bean.T_youpin_jine;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Payments {

	/** A station's oiler (加油员), whose QR code starts a scan payment. */
	public static class Oiler {
		String id, name, bianhao, jiayouzhan_id;
	}

	/** A user's cash red packet (现金红包), in the fields getYouhuiexInfo answers. */
	public static class RedPacket {
		String user_id, youhuiex_user_id, youhuiex_money_condition, yue_sum_money, youhuiex_user_money, expiretime,
				youhuiex_use_starttime, month_use_count;
	}

	/** A payment handed to Alipay or WeChat, waiting for their notice. */
	public static class Pending {
		String code, isDaifu, order;
	}

	/** Orders from this amount on earn a lucky draw. */
	static final BigDecimal LOTTERY_FROM = new BigDecimal("100");
	static final List<String> MONEY_PAY_TYPES = Arrays.asList("钱包", "支付宝", "微信支付");
	private final Gson gson = new Gson();

	static List<T_order> orders() {
		return Db.table("orders", T_order.class);
	}

	static List<RedPacket> redPackets() {
		return Db.table("redpackets", RedPacket.class);
	}

	static List<Oiler> oilers() {
		return Db.table("oilers", Oiler.class);
	}

	static <T> T find(List<T> rows, Predicate<T> p) {
		synchronized (rows) {
			for (T t : rows) {
				if (p.test(t)) {
					return t;
				}
			}
		}
		return null;
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static BigDecimal num(String s) {
		return PayCoupons.num(s);
	}

	public String getCurrentTime() {
		return now("yyyyMMddHHmmss");
	}

	/** What the pay screen starts from; for a scan payment also the oiler's station. */
	SaomaZhifuObject payInfo(String userId, T_jiayouzhan station, Oiler oiler) {
		T_User user = Profile.user(userId);
		if (user == null) {
			return null;
		}
		SaomaZhifuObject o = new SaomaZhifuObject();
		o.setCurTime(now("yyyy-MM-dd HH:mm:ss"));
		o.setYoupinList(new ArrayList<>(Profile.youpins()));
		Profile.UserYoupin uy = find(Db.table("user_youpin", Profile.UserYoupin.class), x -> x.user_id.equals(userId));
		T_youpin cur = uy == null ? null : find(Profile.youpins(), y -> y.getId().equals(uy.youpin_id));
		o.setCurYoupin(cur != null ? cur : Profile.youpins().get(0));
		Map<String, List<T_youpin_jine>> jineMap = new HashMap<>();
		for (T_youpin_jine j : Db.table("youpin_jine", T_youpin_jine.class)) {
			jineMap.computeIfAbsent(j.getYoupin_id(), k -> new ArrayList<>()).add(j);
		}
		o.setJineMap(jineMap);
		o.setYue(user.getYue());
		o.setFptaitou(user.getFptaitou());
		o.setDianziquancount(String.valueOf(PayCoupons.usableList(userId, station == null ? "0" : station.getId()).size()));
		if (station != null) {
			o.setType_name(station.getType_name());
			o.setJiayouzhanNameAndBianhao(station.getName() + "(" + station.getCode() + ")");
			o.setJiayouyuanNameAndBianhao(oiler.name + "(" + oiler.bianhao + ")");
		}
		return o;
	}

	public SaomaZhifuObject getZhifuObjectInfoDaifu(String userId) {
		return payInfo(userId, null, null);
	}

	public SaomaZhifuObject getZhifuObjectInfo(String userId, String oilerId) {
		Oiler oiler = find(oilers(), x -> x.id.equals(oilerId));
		return oiler == null ? null : payInfo(userId, Stations.byId(oiler.jiayouzhan_id), oiler);
	}

	/** The user's cash red packets (for any product). */
	public List<RedPacket> getYouhuiexInfo(String userId, String productName) {
		List<RedPacket> list = new ArrayList<>();
		for (RedPacket r : redPackets()) {
			if (r.user_id.equals(userId)) {
				list.add(r);
			}
		}
		return list;
	}

	public String addOrder(T_order order) {
		return keep(order, true);
	}

	public String addOrderDaifu(T_order_daifu order) {
		return keep(gson.fromJson(gson.toJson(order), T_order.class), false);
	}

	/**
	 * Keeps a paid order: the coupon and red packet are used, the e-card and (for 钱包) the wallet pay
	 * the rest; the order keeps the packet in its youhui_jine. A 代付 order carries no e-card amount
	 * and counts the red packet in youhui_jine already: what it does not pay with money, the e-card
	 * pays.
	 */
	synchronized String keep(T_order o, boolean single) {
		T_User user = Profile.user(o.getTijiao_user_id());
		T_jiayouzhan station = Stations.byId(o.getJiayouzhan_id());
		if (user == null || station == null) {
			return "false";
		}
		String userId = user.getUser_id();
		BigDecimal rest = num(o.getTotal_price()).subtract(num(o.getYouhui_jine()));
		RedPacket packet = single ? find(redPackets(), r -> r.user_id.equals(userId) && r.youhuiex_user_id.equals(o.getYouhuiex_user_id())) : null;
		if (packet != null) {
			BigDecimal money = num(packet.youhuiex_user_money);
			if (num(packet.month_use_count).signum() <= 0 || num(packet.yue_sum_money).compareTo(money) < 0) {
				return "false";
			}
			rest = rest.subtract(money);
		}
		BigDecimal ecard = single ? num(o.getEcard()) : MONEY_PAY_TYPES.contains(o.getPay_type()) ? BigDecimal.ZERO : rest;
		BigDecimal money = rest.subtract(ecard);
		BigDecimal yue = num(user.getYue());
		BigDecimal cards = BigDecimal.ZERO;
		for (Coupons.Card card : Coupons.cards()) {
			cards = card.user_id.equals(userId) ? cards.add(num(card.getAmount())) : cards;
		}
		if (money.signum() < 0 || ecard.compareTo(cards) > 0 || "钱包".equals(o.getPay_type()) && yue.compareTo(money) < 0) {
			return "false";
		}
		if ("钱包".equals(o.getPay_type())) {
			user.setYue(yue.subtract(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		}
		for (Coupons.Card card : Coupons.cards()) {
			if (card.user_id.equals(userId) && ecard.signum() > 0) {
				BigDecimal part = ecard.min(num(card.getAmount()));
				card.setAmount(num(card.getAmount()).subtract(part).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
				ecard = ecard.subtract(part);
			}
		}
		if (packet != null) {
			packet.yue_sum_money = num(packet.yue_sum_money).subtract(num(packet.youhuiex_user_money)).toPlainString();
			packet.month_use_count = String.valueOf(num(packet.month_use_count).intValue() - 1);
		}
		Coupons.UserCoupon used = find(Coupons.coupons(), c -> PayCoupons.usable(c, userId, station.getId())
				&& (c.getId().equals(o.getYouhui_user_id()) || c.getYouhui_id().equals(o.getYouhui_id())));
		if (used != null) {
			used.setState("F");
		}
		Oiler oiler = find(oilers(), x -> x.id.equals(o.getOp_user_id()));
		o.setId(Db.nextId());
		o.setOrder_code("QMY" + o.getId());
		o.setName(station.getName());
		o.setOp_user(oiler == null ? "" : oiler.name);
		o.setTijiao_name(user.getLogin_name());
		o.setPay_date(String.valueOf(System.currentTimeMillis()));
		o.setState("0");
		o.setEvaluation("");
		o.setPrint_shijian("");
		o.setYouhui_jine(num(o.getYouhui_jine()).add(packet == null ? BigDecimal.ZERO : num(packet.youhuiex_user_money)).toPlainString());
		orders().add(o);
		for (Coupons.UserCoupon t : PayCoupons.templates("ORDER", station.getId())) {
			PayCoupons.give(t, userId, null, o.getOrder_code_zhifu());
		}
		return "true";
	}

	/** The user's latest order. */
	public T_order getOrderByTop(String userId) {
		T_order top = null;
		synchronized (orders()) {
			for (T_order o : orders()) {
				if (userId.equals(o.getTijiao_user_id()) && o.getPay_date() != null
						&& (top == null || num(o.getPay_date()).compareTo(num(top.getPay_date())) >= 0)) {
					top = o;
				}
			}
		}
		return top;
	}

	/** "true" when the order (by its code) earns a lucky draw. */
	public String isChoujiang(String orderCode) {
		T_order o = find(orders(), x -> orderCode.equals(x.getOrder_code()));
		return String.valueOf(o != null && num(o.getTotal_price()).compareTo(LOTTERY_FROM) >= 0);
	}

	private void pend(String code, String orderJson, String isDaifu) {
		Pending p = new Pending();
		p.code = code;
		p.order = orderJson;
		p.isDaifu = isDaifu;
		Db.table("pending", Pending.class).add(p);
	}

	/** An Alipay payment for the order; its trade number is the order's pay code. */
	public Map<String, String> getPayRequestParam_alipay(String orderJson, String isDaifu) {
		String code = gson.fromJson(orderJson, T_order.class).getOrder_code_zhifu();
		pend(code, orderJson, isDaifu);
		Map<String, String> map = new HashMap<>();
		map.put("order_id", code);
		return map;
	}

	/** A WeChat prepay for the order, made as for a top-up. */
	public Map<String, String> getPayRequest_Android(Integer fen, String subject, String code, String ip, String orderJson,
			String isDaifu) throws NoSuchAlgorithmException {
		Map<String, String> map = new Wallet().getPayRequest(fen, subject, code, ip);
		if (!map.containsKey("errorInfo")) {
			pend(code, orderJson, isDaifu);
		}
		return map;
	}
}
