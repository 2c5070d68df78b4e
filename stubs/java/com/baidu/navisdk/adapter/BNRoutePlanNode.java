/*
 * Stand-in for the Baidu navigation SDK (a navigation renderer): one end of a route.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

/**
 * Holds one route end: coordinates, name, description.
 */
public class BNRoutePlanNode implements Serializable {
	private static final long serialVersionUID = 1L;

	private final double longitude;
	private final double latitude;
	private final String name;
	private final String description;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.description = description;
	}

	/** coType 3: 百度经纬度 */
	public BNRoutePlanNode(double longitude, double latitude, String name, String description, int coType) {
		// coType is ignored; coordinates are kept as given.
		this(longitude, latitude, name, description);
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
