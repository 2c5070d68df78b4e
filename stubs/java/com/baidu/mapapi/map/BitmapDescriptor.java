/*
 * Stand-in for the Baidu map SDK (a renderer): a marker's icon, kept as its drawable resource.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
