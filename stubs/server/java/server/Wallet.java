/*
 * Stand-in server (see Server): the wallet of UserI — balance, top-up, its records and the payment
 * parameters the top-up screen asks for (OderI.getPayRequest, UserI.getZhifuBaoInfo).
 */
package server;

import com.torrobex.bean.T_User;
import com.torrobex.bean.T_order;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Wallet {
	/** The merchant's Alipay and WeChat accounts. */
	static final String ALIPAY_PARTNER = "2088000000000001", ALIPAY_SELLER = "pay@jiayouzhan.example";
	static final String WX_APPID = "wx0000000000000001", WX_MCH_ID = "1000000001", WX_KEY = "jiayouzhan0000000000000000000001";
	private static PrivateKey alipayKey;

	static List<T_order> records() {
		return Db.table("qianbao", T_order.class);
	}

	/** Newest first by pay_date (ms). */
	static void newestFirst(List<T_order> rows) {
		rows.sort((a, b) -> Long.compare(Long.parseLong(b.getPay_date()), Long.parseLong(a.getPay_date())));
	}

	public String getYueByUserId(String userId) {
		T_User u = Profile.user(userId);
		return u == null ? null : u.getYue();
	}

	/** Credits the wallet: "true", or "false" for an unknown user or an amount not above zero. */
	public String chongzhiByUserId(String userId, String money, String type) {
		T_User u = Profile.user(userId);
		BigDecimal amount = new BigDecimal(money);
		if (u == null || amount.signum() <= 0) {
			return "false";
		}
		u.setYue(new BigDecimal(u.getYue()).add(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		T_order r = new T_order();
		r.setId(Db.nextId());
		r.setTijiao_user_id(userId);
		r.setTotal_price(amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		r.setPay_date(String.valueOf(System.currentTimeMillis()));
		r.setPay_type(type);
		records().add(r);
		return "true";
	}

	/** The user's wallet records, newest first, a page from the given offset. */
	public List<Map<String, String>> getJiaoyiJilu(String userId, int offset) {
		List<T_order> mine = new ArrayList<>();
		for (T_order r : records()) {
			if (r.getTijiao_user_id().equals(userId)) {
				mine.add(r);
			}
		}
		newestFirst(mine);
		List<Map<String, String>> rows = new ArrayList<>();
		for (T_order r : Db.page(mine, offset)) {
			Map<String, String> row = new HashMap<>();
			row.put("id", r.getId());
			row.put("total_price", r.getTotal_price());
			row.put("pay_date", r.getPay_date());
			rows.add(row);
		}
		return rows;
	}

	/** The merchant's Alipay partner, seller and the RSA key (PKCS8, Base64) the app signs orders with. */
	public Map<String, String> getZhifuBaoInfo() throws NoSuchAlgorithmException {
		synchronized (Wallet.class) {
			if (alipayKey == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				alipayKey = g.generateKeyPair().getPrivate();
			}
		}
		Map<String, String> info = new HashMap<>();
		info.put("hezuo_id", ALIPAY_PARTNER);
		info.put("zhanghao", ALIPAY_SELLER);
		info.put("private", Base64.getEncoder().encodeToString(alipayKey.getEncoded()));
		return info;
	}

	/**
	 * WeChat's unified order for a top-up. The caller sends the fee in fen, the body, its trade number and
	 * its IP; the answer is what the app hands to WeChat, signed with the merchant key, or errorInfo.
	 */
	public Map<String, String> getPayRequest(Integer feeFen, String body, String tradeNo, String ip) throws NoSuchAlgorithmException {
		Map<String, String> m = new TreeMap<>();
		if (feeFen == null || feeFen <= 0) {
			m.put("errorInfo", "金额必须大于零");
			return m;
		}
		m.put("appid", WX_APPID);
		m.put("partnerid", WX_MCH_ID);
		m.put("prepayid", "wx" + tradeNo + Db.nextId());
		m.put("package", "Sign=WXPay");
		m.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet()) {
			s.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		s.append("key=").append(WX_KEY);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8));
		m.put("sign", String.format("%032X", new BigInteger(1, md5)));
		return m;
	}
}
