/*
 * Stand-in server (see Server): the user accounts of UserI — log-in.
 */
package server;

import com.torrobex.bean.T_User;

import java.util.List;
import java.util.UUID;

public class Accounts {

	static List<T_User> users() {
		return Db.table("users", T_User.class);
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
}
