/*
 * Stand-in server (see Server): the user's own data — personal information, the driving licence and
 * vehicle with their photos (served by the page upload.jsp?id=…), the preferred fuel, feedback, the
 * invitation code (and the page wxreg.jsp it leads to), the fuel diary (OderI), the help page (help/main.do)
 * and the about page (zt/index/appIntroduce).
 */
package server;

import com.google.gson.Gson;
import com.torrobex.bean.License;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_fankui;
import com.torrobex.bean.T_getLicense;
import com.torrobex.bean.T_getVehicle;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.bean.T_order;
import com.torrobex.bean.T_youpin;
import com.torrobex.bean.Vechicele;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Profile {
	private final Gson gson = new Gson();

	/** A driving licence with its owner. */
	public static class LicenseRow extends T_getLicense {
		String user_id;
	}

	/** A vehicle licence with its owner. */
	public static class VehicleRow extends T_getVehicle {
		String user_id;
	}

	/** An uploaded photo. */
	public static class Upload {
		String id;
		String base64;
	}

	/** A user's preferred fuel. */
	public static class UserYoupin {
		String user_id;
		String youpin_id;
	}

	public Profile() {
		Server.page("upload.jsp", query -> {
			for (Upload u : uploads()) {
				if (u.id.equals(query.get("id"))) {
					return Base64.getMimeDecoder().decode(u.base64);
				}
			}
			return null;
		});
		Server.page("main.do", query -> "<html><body><h3>帮助中心</h3><p>加油：选择附近的加油站，输入金额，用钱包、支付宝或微信支付。</p>"
				+ "<p>优惠券：支付时自动列出可用的优惠券。</p><p>客服电话：4000000000</p></body></html>");
		Server.page("wxreg.jsp", query -> "<html><body><h3>注册加油站</h3><p>邀请码：" + query.get("yqr")
				+ "</p><p>下载加油站App，用手机号注册时填写此邀请码。</p></body></html>");
		Server.page("appIntroduce", query -> "<html><body><h3>关于我们</h3><p>加油站App：找附近的加油站，在线支付，领取优惠券。</p></body></html>");
	}

	static List<Upload> uploads() {
		return Db.table("uploads", Upload.class);
	}

	public static T_User user(String userId) {
		for (T_User u : Accounts.users()) {
			if (u.getUser_id().equals(userId)) {
				return u;
			}
		}
		return null;
	}

	public T_User getUserById(String userId) {
		return user(userId);
	}

	/** Saves the fields the personal-information screen edits. */
	public String updateUser(T_User t) {
		T_User u = user(t.getUser_id());
		if (u == null) {
			return "false";
		}
		u.setUser_name(t.getUser_name());
		u.setCard_number(t.getCard_number());
		u.setChepaihao(t.getChepaihao());
		u.setOther_phone(t.getOther_phone());
		u.setEmail(t.getEmail());
		u.setQq(t.getQq());
		u.setFptaitou(t.getFptaitou());
		return "true";
	}

	/** Keeps the photo and answers the path it is served under. */
	private static String savePhoto(String base64) {
		Upload u = new Upload();
		u.id = Db.nextId();
		u.base64 = base64;
		uploads().add(u);
		return "upload.jsp?id=" + u.id;
	}

	public String saveLicenseInfo(License license) {
		if (user(license.getUser_id()) == null || license.getBase64Image() == null) {
			return "false";
		}
		LicenseRow row = new LicenseRow();
		row.user_id = license.getUser_id();
		row.setUsername(license.getUsername());
		row.setLicensedate(license.getLicensedate());
		row.setImage(savePhoto(license.getBase64Image()));
		List<LicenseRow> rows = Db.table("licenses", LicenseRow.class);
		rows.removeIf(r -> r.user_id.equals(row.user_id));
		rows.add(row);
		return "true";
	}

	public String saveVechiceleInfo(Vechicele v) {
		if (user(v.getUser_id()) == null || v.getBase64Image() == null) {
			return "false";
		}
		VehicleRow row = new VehicleRow();
		row.user_id = v.getUser_id();
		row.setPlatemark(v.getPlatemark());
		row.setLicenseowner(v.getLicenseowner());
		row.setBrand(v.getBrand());
		row.setRegistereddate(v.getRegistereddate());
		row.setImage(savePhoto(v.getBase64Image()));
		List<VehicleRow> rows = Db.table("vehicles", VehicleRow.class);
		rows.removeIf(r -> r.user_id.equals(row.user_id));
		rows.add(row);
		return "true";
	}

	public List<T_getLicense> findLicenseInfoByUserId(String userId) {
		List<T_getLicense> list = new ArrayList<>();
		for (LicenseRow r : Db.table("licenses", LicenseRow.class)) {
			if (r.user_id.equals(userId)) {
				list.add(r);
			}
		}
		return list;
	}

	public List<T_getVehicle> findVehicleInfoByUserId(String userId) {
		List<T_getVehicle> list = new ArrayList<>();
		for (VehicleRow r : Db.table("vehicles", VehicleRow.class)) {
			if (r.user_id.equals(userId)) {
				list.add(r);
			}
		}
		return list;
	}

	static List<T_youpin> youpins() {
		return Db.table("youpin", T_youpin.class);
	}

	public List<T_youpin> getALLyoupin() {
		return youpins();
	}

	/** The user's preferred fuel; the first grade while none is set (the callers never take null). */
	public T_youpin getYoupinByUserId(String userId) {
		String id = youpins().get(0).getId();
		for (UserYoupin uy : Db.table("user_youpin", UserYoupin.class)) {
			if (uy.user_id.equals(userId)) {
				id = uy.youpin_id;
			}
		}
		for (T_youpin y : youpins()) {
			if (y.getId().equals(id)) {
				return y;
			}
		}
		return null;
	}

	public String setYoupin(String userId, String youpinId) {
		boolean known = false;
		for (T_youpin y : youpins()) {
			known |= y.getId().equals(youpinId);
		}
		if (user(userId) == null || !known) {
			return "false";
		}
		List<UserYoupin> rows = Db.table("user_youpin", UserYoupin.class);
		rows.removeIf(r -> r.user_id.equals(userId));
		UserYoupin uy = new UserYoupin();
		uy.user_id = userId;
		uy.youpin_id = youpinId;
		rows.add(uy);
		return "true";
	}

	/**
	 * The user's invitation code, how many registered with it ("ccc", from the registrations'
	 * "invites") and the registration page that fills it in.
	 */
	public Map<String, String> getYaoqingmaAndCount(String userId) {
		T_User u = user(userId);
		if (u == null) {
			return null;
		}
		int n = 0;
		for (T_User invite : Db.table("invites", T_User.class)) {
			if (u.getYaoqingma().equals(invite.getYaoqingma())) {
				n++;
			}
		}
		Map<String, String> map = new HashMap<>();
		map.put("yaoqingma", u.getYaoqingma());
		map.put("ccc", String.valueOf(n));
		map.put("wxregpage_autofillyqr_url", "http://service.example:9900/jiayouzhan_web/wxreg.jsp?yqr=" + u.getYaoqingma());
		return map;
	}

	/** The fuel diary: the station of each order the user paid, newest first, its cdate the payment; a page from the offset. */
	public List<T_jiayouzhan> getJiayouzhanJiluByUserId(String userId, int offset) {
		List<T_order> paid = new ArrayList<>();
		for (T_order o : Trades.orders()) {
			if (userId.equals(o.getTijiao_user_id()) && o.getPay_date() != null && Stations.byId(o.getJiayouzhan_id()) != null) {
				paid.add(o);
			}
		}
		Wallet.newestFirst(paid);
		List<T_jiayouzhan> rows = new ArrayList<>();
		for (T_order o : Db.page(paid, offset)) {
			T_jiayouzhan s = gson.fromJson(gson.toJson(Stations.byId(o.getJiayouzhan_id())), T_jiayouzhan.class);
			s.setCdate(o.getPay_date());
			rows.add(s);
		}
		return rows;
	}

	public String addFankui(T_fankui fankui) {
		if (fankui.getContent() == null || fankui.getContent().trim().isEmpty()) {
			return "false";
		}
		Db.table("fankui", T_fankui.class).add(fankui);
		return "true";
	}
}
