/*
 * Stand-in server (see Server): the stations of JiayouZhanI — the city's list, the map's area,
 * search by name or code, the user's recent stations, a station's details — and their reviews.
 * A station's type is its type_name; the callers filter by type codes like "(1,2,3,-1)":
 * 1 加油站, 2 加气站, 3 充电站, 4 洗车. Paged lists take the number of rows already loaded.
 */
package server;

import com.google.gson.Gson;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_YouZhanXiangQing;
import com.torrobex.bean.T_jiayouzhan;
import com.torrobex.bean.T_order;
import com.torrobex.bean.T_pingjia;
import com.torrobex.bean.T_product;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Stations {
	/** How far from a city's centre its stations are. */
	static final double CITY_RADIUS = 50000;
	static final List<String> TYPES = Arrays.asList("加油站", "加气站", "充电站", "洗车");

	/** A station's price of one product (T_product with its station). */
	public static class StationProduct extends T_product {
		String jiayouzhan_id;
	}

	/** A hot keyword of reviews, by station type: "0" fuel, "1" wash. */
	public static class HotKey {
		String type;
		String key;
	}

	private final Gson gson = new Gson();

	public Stations() throws IOException {
		// 站点图片：stubs/server/data/images 下的文件按文件名提供
		Path images = Db.DIR.resolve("images");
		try (Stream<Path> files = Files.list(images)) {
			for (Path file : files.collect(Collectors.toList())) {
				byte[] bytes = Files.readAllBytes(file);
				Server.page(file.getFileName().toString(), query -> bytes);
			}
		}
	}

	static List<T_jiayouzhan> stations() {
		return Db.table("stations", T_jiayouzhan.class);
	}

	static T_jiayouzhan byId(String id) {
		for (T_jiayouzhan s : stations()) {
			if (s.getId().equals(id)) {
				return s;
			}
		}
		return null;
	}

	static List<T_pingjia> reviews() {
		return Db.table("pingjia", T_pingjia.class);
	}

	/** "(1,2,3,-1)" holds the type of the station. */
	static boolean ofTypes(T_jiayouzhan s, String types) {
		String code = String.valueOf(TYPES.indexOf(s.getType_name()) + 1);
		return Arrays.asList(types.replaceAll("[()\\s]", "").split(",")).contains(code);
	}

	/** A station's point: x is the latitude, y the longitude. */
	static double[] at(T_jiayouzhan s) {
		return at(s.getX(), s.getY());
	}

	static double[] at(String lat, String lng) {
		return new double[] { Double.parseDouble(lat), Double.parseDouble(lng) };
	}

	/** The distance in metres between two points (great circle). */
	static double metres(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}

	/** A copy of the station with its distances (metres) from the city's centre and from the user. */
	T_jiayouzhan withDistances(T_jiayouzhan s, double[] centre, double[] me) {
		T_jiayouzhan copy = gson.fromJson(gson.toJson(s), T_jiayouzhan.class);
		copy.setJvli(String.valueOf(Math.round(metres(centre, at(s)))));
		copy.setJvli_my(String.valueOf(Math.round(metres(me, at(s)))));
		return copy;
	}

	/**
	 * The list (Jiayouzhan_listActivity): the stations of the city around (cityLat, cityLng) of the
	 * types, sorted by sortKey ("jvli" from the user, "pingjia" stars, "jiage" price) in the order
	 * the three given for them, one page from offset.
	 */
	public List<T_jiayouzhan> getJiayouzhanOrderByJvliAndPingjiaAndJiageAndMycull(String cityLat, String cityLng,
			String jvliOrder, String pingjiaOrder, String jiageOrder, String sortKey, int offset, String myLat,
			String myLng, String types) {
		double[] centre = at(cityLat, cityLng);
		double[] me = at(myLat, myLng);
		List<T_jiayouzhan> found = new ArrayList<>();
		for (T_jiayouzhan s : stations()) {
			if (ofTypes(s, types) && metres(centre, at(s)) <= CITY_RADIUS) {
				found.add(withDistances(s, centre, me));
			}
		}
		Map<String, Comparator<T_jiayouzhan>> sorts = new HashMap<>();
		sorts.put("jvli", order(Comparator.comparingDouble(s -> Double.parseDouble(s.getJvli_my())), jvliOrder));
		sorts.put("pingjia", order(Comparator.comparingInt(s -> Integer.parseInt(s.getStar())), pingjiaOrder));
		sorts.put("jiage", order(Comparator.comparingDouble(s -> Double.parseDouble(s.getJiage_92())), jiageOrder));
		Collections.sort(found, sorts.get(sortKey));
		return Db.page(found, offset);
	}

	static Comparator<T_jiayouzhan> order(Comparator<T_jiayouzhan> ascending, String order) {
		return "DESC".equalsIgnoreCase(order) ? ascending.reversed() : ascending;
	}

	/** The map (OilStationActivity): the stations of the type named by keyword between the corners. */
	public List<T_jiayouzhan> getJiayouzhanByZuobiao(String swLat, String swLng, String neLat, String neLng,
			String keyword) {
		double south = Double.parseDouble(swLat), west = Double.parseDouble(swLng);
		double north = Double.parseDouble(neLat), east = Double.parseDouble(neLng);
		List<T_jiayouzhan> found = new ArrayList<>();
		for (T_jiayouzhan s : stations()) {
			double[] p = at(s);
			if (keyword.equals(s.getType_name()) && p[0] >= south && p[0] <= north && p[1] >= west && p[1] <= east) {
				found.add(s);
			}
		}
		return found;
	}

	/** The stations of the city (code) whose name or code holds the text, of the types. */
	static List<T_jiayouzhan> search(String cityCode, String text, String types) {
		List<T_jiayouzhan> found = new ArrayList<>();
		for (T_jiayouzhan s : stations()) {
			if (s.getCity_code().equals(cityCode) && ofTypes(s, types)
					&& (s.getName().contains(text) || s.getCode().contains(text))) {
				found.add(s);
			}
		}
		return found;
	}

	/** The search for a station to pay at (Jiayouzhan_Sousuo_mohuActivity), one page from offset. */
	public List<T_jiayouzhan> getJiayouzhanBySousuo(String cityCode, String text, int offset, String types) {
		return Db.page(search(cityCode, text, types), offset);
	}

	/** The same search on the map (StationSearchMapActivity), all at once. */
	public List<T_jiayouzhan> getJiayouzhanByWhere(String cityCode, String text, String types) {
		return search(cityCode, text, types);
	}

	/**
	 * The stations of the user's paid orders, newest payment first, one per order; lenght is how
	 * many (the pay screen asks 1, the latest), 0 all of them.
	 */
	public List<T_jiayouzhan> getZuijinJiayouzhanUserId(String userId, int lenght, String types) {
		List<T_order> orders = new ArrayList<>();
		for (T_order o : Db.table("orders", T_order.class)) {
			if (userId.equals(o.getTijiao_user_id()) && o.getPay_date() != null) {
				orders.add(o);
			}
		}
		orders.sort(Comparator.comparingLong((T_order o) -> Long.parseLong(o.getPay_date())).reversed());
		List<T_jiayouzhan> found = new ArrayList<>();
		for (T_order o : orders) {
			T_jiayouzhan s = byId(o.getJiayouzhan_id());
			if (s != null && ofTypes(s, types) && (lenght == 0 || found.size() < lenght)) {
				found.add(s);
			}
		}
		return found;
	}

	/** A station with its prices and its reviews, newest first; null for no such station. */
	public T_YouZhanXiangQing getYouzhanXiangQingById(String id) {
		T_jiayouzhan s = byId(id);
		if (s == null) {
			return null;
		}
		List<T_product> products = new ArrayList<>();
		for (StationProduct p : Db.table("products", StationProduct.class)) {
			if (id.equals(p.jiayouzhan_id)) {
				T_product product = new T_product();
				product.setYoupin_id(p.getYoupin_id());
				product.setName(p.getName());
				product.setPrice(p.getPrice());
				products.add(product);
			}
		}
		T_YouZhanXiangQing info = new T_YouZhanXiangQing();
		info.setJiayouzhan(s);
		info.setPList(products);
		info.setPjList(reviewsOf(id));
		return info;
	}

	/** The hot keywords of reviews for a station type ("0" fuel, "1" wash), each as {"key": text}. */
	public List<Map<String, String>> getZhanDianPingJiaHotKeys(String stationType) {
		List<Map<String, String>> keys = new ArrayList<>();
		for (HotKey k : Db.table("hotkeys", HotKey.class)) {
			if (k.type.equals(stationType)) {
				keys.add(Collections.singletonMap("key", k.key));
			}
		}
		return keys;
	}

	static List<T_pingjia> reviewsOf(String stationId) {
		List<T_pingjia> found = new ArrayList<>();
		for (T_pingjia p : reviews()) {
			if (stationId.equals(p.getJiayouzhan_id())) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingLong((T_pingjia p) -> Long.parseLong(p.getPingjia_date())).reversed());
		return found;
	}

	public String getPingjiaCountById(String stationId) {
		return String.valueOf(reviewsOf(stationId).size());
	}

	public List<T_pingjia> getPingjiaByJiayouzhanIdFenye(String stationId, int offset) {
		return Db.page(reviewsOf(stationId), offset);
	}

	/**
	 * A user's review of a station: the stars kept as the whole number they are (the screen sends
	 * "4.0"), the user's log-in name, the time; its order, if any, becomes reviewed.
	 */
	public String addPingjia(T_pingjia pingjia) {
		if (byId(pingjia.getJiayouzhan_id()) == null) {
			return "false";
		}
		pingjia.setPingjia_id(Db.nextId());
		pingjia.setPingjia_date(String.valueOf(System.currentTimeMillis()));
		pingjia.setXingji(String.valueOf((int) Float.parseFloat(pingjia.getXingji())));
		pingjia.setState("1");
		T_User u = Profile.user(pingjia.getUser_id());
		if (u != null) {
			pingjia.setLogin_name(u.getLogin_name());
		}
		for (T_order o : Db.table("orders", T_order.class)) {
			if (o.getOrder_code() != null && o.getOrder_code().equals(pingjia.getOrder_code())) {
				o.setEvaluation("1");
			}
		}
		reviews().add(pingjia);
		return "true";
	}
}
