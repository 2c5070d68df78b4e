/*
 * Bundles the two stations shown on the home page, the nearest and the best rated, each a bean
 * with the same six string fields. The nested beans can copy themselves into a T_jiayouzhan.
 * StarjiayouzhanBean inherits that method from ClosestjiayouzhanBean unchanged.
 */
package com.torrobex.bean;

/**
 * 首页推荐加油站（最近、好评）
 */
public class T_zuijin {

	private ClosestjiayouzhanBean closestjiayouzhan; // 最近加油站
	private StarjiayouzhanBean starjiayouzhan; // 好评加油站

	public ClosestjiayouzhanBean getClosestjiayouzhan() {
		return closestjiayouzhan;
	}

	public void setClosestjiayouzhan(ClosestjiayouzhanBean closestjiayouzhan) {
		this.closestjiayouzhan = closestjiayouzhan;
	}

	public StarjiayouzhanBean getStarjiayouzhan() {
		return starjiayouzhan;
	}

	public void setStarjiayouzhan(StarjiayouzhanBean starjiayouzhan) {
		this.starjiayouzhan = starjiayouzhan;
	}

	/**
	 * 常去加油站：首页“常去”卡片显示的是好评加油站，所以返回好评加油站
	 */
	public StarjiayouzhanBean getOftenJiayouzhan() {
		// Returns the very same object as getStarjiayouzhan, so both getters see one instance.
		// Both return null when no rated station was set.
		return starjiayouzhan;
	}

	/**
	 * 最近加油站
	 */
	public static class ClosestjiayouzhanBean {

		private String id;
		private String name;
		private String address;
		private String pic_path; // 图片路径
		private String x; // 纬度
		private String y; // 经度

		/**
		 * 转换成加油站对象，用于 PayBaseActivity 的 "tuijian" 参数
		 */
		public T_jiayouzhan toJiaYouZhan() {
			// Copies the six fields into a new T_jiayouzhan one by one, so fields left null here
			// stay null in the copy.
			T_jiayouzhan jiayouzhan = new T_jiayouzhan();
			jiayouzhan.setId(id);
			jiayouzhan.setName(name);
			jiayouzhan.setAddress(address);
			jiayouzhan.setPic_path(pic_path);
			jiayouzhan.setX(x);
			jiayouzhan.setY(y);
			return jiayouzhan;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPic_path() {
			return pic_path;
		}

		public void setPic_path(String pic_path) {
			this.pic_path = pic_path;
		}

		public String getX() {
			return x;
		}

		public void setX(String x) {
			this.x = x;
		}

		public String getY() {
			return y;
		}

		public void setY(String y) {
			this.y = y;
		}
	}

	/**
	 * 好评加油站，字段和最近加油站相同
	 */
	public static class StarjiayouzhanBean extends ClosestjiayouzhanBean {
	}
}
