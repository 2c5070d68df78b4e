/*
 * Stand-in server (see Server): the user accounts of UserI — log-in, registration, passwords — and the
 * pages duanxin.jsp (the SMS code the phone made: recorded per number instead of texted) and xieyi.jsp.
 */
package server;

import com.fukuan.Rsa;
import com.torrobex.bean.T_User;

import java.util.List;
import java.util.UUID;

public class Accounts {

	public Accounts() {
		Server.page("duanxin.jsp", q -> {
			boolean has = byLoginName(q.get("tel")) != null;
			if ("duanxin".equals(q.get("mark")) && has) {
				return "HAS";
			}
			if ("shezhimima".equals(q.get("mark")) && !has) {
				return "NOHAS";
			}
			codes().add(new String[]{q.get("tel"), q.get("number")});
			return "T";
		});
		Server.page("xieyi.jsp", q -> "<html><body><h3>用户协议</h3><p>注册即表示您同意本应用的服务条款与隐私政策。</p></body></html>");
	}

	static List<T_User> users() {
		return Db.table("users", T_User.class);
	}

	/** The SMS codes sent, each {tel, number}. */
	static List<String[]> codes() {
		return Db.table("duanxin", String[].class);
	}

	/** The last code texted to the number; null if none. */
	public static String lastCode(String tel) {
		String code = null;
		for (String[] c : codes()) {
			if (c[0].equals(tel)) {
				code = c[1];
			}
		}
		return code;
	}

	static T_User byLoginName(String loginName) {
		for (T_User u : users()) {
			if (u.getLogin_name().equals(loginName)) {
				return u;
			}
		}
		return null;
	}

	/** The user whose password matches, with a new log-in check string; null otherwise. */
	public T_User login_dandian(String user, String password, String sdkVer, String model, String deviceId) {
		T_User u = byLoginName(user);
		if (u == null || !u.getPassword().equals(password)) {
			return null;
		}
		u.setLoginCheckStr(UUID.randomUUID().toString());
		return u;
	}

	/** A new user (login_name, password; yaoqingma is the inviter's code, kept in "invites"): "true", or "false" if the number is taken. */
	public String RegUser(T_User user) {
		if (byLoginName(user.getLogin_name()) != null) {
			return "false";
		}
		T_User u = new T_User();
		u.setUser_id(Db.nextId());
		u.setLogin_name(user.getLogin_name());
		u.setPassword(user.getPassword());
		u.setYaoqingma("YQ" + u.getUser_id());
		u.setYue("0.00");
		u.setQianbao_isshow("1");
		u.setUser_id_ordercodezhifu("88" + u.getUser_id());
		users().add(u);
		T_User invite = new T_User();
		invite.setUser_id(u.getUser_id());
		invite.setYaoqingma(user.getYaoqingma());
		Db.table("invites", T_User.class).add(invite);
		return "true";
	}

	/**
	 * A new password for the number. The screen sends (phone, new password, old password) to change it,
	 * and (phone, new password, MD5 of "new|phone") after an SMS code to reset it.
	 */
	public String setmima(String phone, String mima, String check) {
		T_User u = byLoginName(phone);
		if (u == null || !(u.getPassword().equals(check) || Rsa.getMD5(mima + "|" + phone).equalsIgnoreCase(check))) {
			return "nouser";
		}
		u.setPassword(mima);
		return "true";
	}
}
