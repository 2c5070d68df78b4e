/*
 * Stand-in for the Baidu map SDK (a renderer): a plain linear mapping between map points and
 * screen pixels; the map's centre is the middle of the view, and one degree is 256 * 2^zoom / 360
 * pixels.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		double scale = pixelsPerDegree();
		int x = (int) Math.round(width / 2.0 + (latLng.longitude - status.target.longitude) * scale);
		int y = (int) Math.round(height / 2.0 - (latLng.latitude - status.target.latitude) * scale);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = pixelsPerDegree();
		return new LatLng(status.target.latitude - (point.y - height / 2.0) / scale,
				status.target.longitude + (point.x - width / 2.0) / scale);
	}
}
