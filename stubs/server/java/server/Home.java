/*
 * Stand-in server (see Server): the main screen's tabs — the home screen's ads (getAds), the partners
 * with the three each user shows on the home screen (getAllBus, getBussiness, getBussinessById,
 * addShouyeByHezuoshang), the partner pages they link to, the lucky draw and the 发现 page, and the
 * two stations it recommends (recommendStationByUserId).
 */
package server;

import com.google.gson.Gson;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_ad;
import com.torrobex.bean.T_bussiness;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.bean.T_zuijin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Home {

	/** A user's choice of a partner for the home screen. */
	public static class Shouye {
		String user_id;
		String bussiness_id;
	}

	public Home() {
		Server.page("partner.jsp", q -> {
			for (T_bussiness b : partners()) {
				if (b.getId().equals(q.get("id"))) {
					return "<html><body><h3>" + b.getName() + "</h3><p>" + b.getMiaoshu() + "</p></body></html>";
				}
			}
			return null;
		});
		Server.page("choujiang.jsp", q -> {
			T_User user = Profile.user(q.get("user_id"));
			return "<html><body><h3>幸运大转盘</h3><p>" + (user == null ? "未找到该用户，请先登录" : user.getUser_name() + "（"
					+ user.getLogin_name() + "）的抽奖") + "</p></body></html>";
		});
		Server.page("hezuo.jsp", q -> "<html><body><h3>商务合作</h3><p>电话：0311-88000000</p></body></html>");
		Server.page("find", q -> "<html><body><h3>发现</h3><p>附近的加油站、洗车和合作商优惠。</p></body></html>");
	}

	static List<T_bussiness> partners() {
		return Db.table("bussiness", T_bussiness.class);
	}

	static List<Shouye> shouye() {
		return Db.table("shouye", Shouye.class);
	}

	/** The ads in their order. */
	public List<T_ad> getAds() {
		List<T_ad> ads = new ArrayList<>(Db.table("ads", T_ad.class));
		ads.sort(Comparator.comparingInt(a -> Integer.parseInt(a.getSort())));
		return ads;
	}

	/** All partners, is_show_home saying whether the user shows each on the home screen. */
	public List<T_bussiness> getBussiness(String userId) {
		List<String> chosen = new ArrayList<>();
		for (Shouye s : shouye()) {
			if (s.user_id.equals(userId)) {
				chosen.add(s.bussiness_id);
			}
		}
		List<T_bussiness> list = new ArrayList<>();
		for (T_bussiness b : partners()) {
			T_bussiness copy = new T_bussiness();
			copy.setId(b.getId());
			copy.setName(b.getName());
			copy.setLink_url(b.getLink_url());
			copy.setMiaoshu(b.getMiaoshu());
			copy.setPic_path(b.getPic_path());
			copy.setIs_show_home(chosen.contains(b.getId()) ? "1" : "0");
			list.add(copy);
		}
		return list;
	}

	/** The callers pass the number of partners already loaded and the user's id: the next page. */
	public List<T_bussiness> getAllBus(int offset, String userId) {
		return Db.page(getBussiness(userId), offset);
	}

	/** The partners the user shows on the home screen. */
	public List<T_bussiness> getBussinessById(String userId) {
		List<T_bussiness> list = new ArrayList<>();
		for (T_bussiness b : getBussiness(userId)) {
			if ("1".equals(b.getIs_show_home())) {
				list.add(b);
			}
		}
		return list;
	}

	/** Replaces the user's home-screen partners by the three ids "a,b,c,": "T", or "F" if not three partners. */
	public String addShouyeByHezuoshang(String userId, String ids) {
		List<String> chosen = Arrays.asList(ids.split(","));
		int known = 0;
		for (T_bussiness b : partners()) {
			if (chosen.contains(b.getId())) {
				known++;
			}
		}
		if (chosen.size() != 3 || known != 3) {
			return "F";
		}
		shouye().removeIf(s -> s.user_id.equals(userId));
		for (String id : chosen) {
			Shouye s = new Shouye();
			s.user_id = userId;
			s.bussiness_id = id;
			shouye().add(s);
		}
		return "T";
	}

	/**
	 * The caller passes (latitude, longitude, types "(1,2,3)", user id): one row with the station of
	 * those types nearest the point and the best rated one (most stars, then nearest); null (no
	 * recommendation) before the caller knows its position, when it passes empty coordinates.
	 */
	public List<T_zuijin> recommendStationByUserId(String lat, String lng, String types, String userId) {
		if (lat.isEmpty() || lng.isEmpty()) {
			return null;
		}
		double[] me = Stations.at(lat, lng);
		T_jiayouzhan closest = null, star = null;
		for (T_jiayouzhan s : Stations.stations()) {
			if (!Stations.ofTypes(s, types)) {
				continue;
			}
			double d = Stations.metres(me, Stations.at(s));
			if (closest == null || d < Stations.metres(me, Stations.at(closest))) {
				closest = s;
			}
			int stars = Integer.parseInt(s.getStar()), best = star == null ? -1 : Integer.parseInt(star.getStar());
			if (stars > best || stars == best && d < Stations.metres(me, Stations.at(star))) {
				star = s;
			}
		}
		List<T_zuijin> list = new ArrayList<>();
		if (closest != null) {
			Gson gson = new Gson();
			T_zuijin row = new T_zuijin();
			row.setClosestjiayouzhan(gson.fromJson(gson.toJson(closest), T_zuijin.ClosestjiayouzhanBean.class));
			row.setStarjiayouzhan(gson.fromJson(gson.toJson(star), T_zuijin.StarjiayouzhanBean.class));
			list.add(row);
		}
		return list;
	}
}
