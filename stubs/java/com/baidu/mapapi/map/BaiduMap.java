/*
 * Stand-in for the Baidu map SDK (a renderer): the map of a MapView. It keeps its status, its
 * overlays and the device's position; an animated change tells the status listener on the main
 * thread; a tap on a marker (MapView) goes to the marker listener.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	// 地图改变的原因：手势、开发者的动画
	private static final int REASON_GESTURE = 1;
	private static final int REASON_DEVELOPER_ANIMATION = 3;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus.Builder().target(new LatLng(39.915, 116.404)).build();
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		view.invalidate();
	}

	/** The change ends on a later turn of the main looper, as an animation would. */
	public void animateMapStatus(final MapStatusUpdate update) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				change(update.applyTo(status), REASON_DEVELOPER_ANIMATION);
			}
		});
	}

	void change(MapStatus to, int reason) {
		MapStatus from = status;
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(from);
			statusChangeListener.onMapStatusChangeStart(from, reason);
		}
		status = to;
		view.invalidate();
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(to);
			statusChangeListener.onMapStatusChangeFinish(to);
		}
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	/** The markers drawn on the map now. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** A tap at a screen point: the top marker within 40 px of it is clicked. */
	boolean tap(int x, int y) {
		Projection projection = getProjection();
		Marker hit = null;
		for (Marker marker : getMarkers()) {
			Point p = projection.toScreenLocation(marker.getPosition());
			if (Math.abs(p.x - x) <= 40 && Math.abs(p.y - y) <= 40 && (hit == null || marker.zIndex >= hit.zIndex)) {
				hit = marker;
			}
		}
		return hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit);
	}

	/** A drag by (dx, dy) pixels moves the map with the finger. */
	void drag(int dx, int dy) {
		Point centre = new Point(view.getWidth() / 2 - dx, view.getHeight() / 2 - dy);
		change(new MapStatus(getProjection().fromScreenLocation(centre), status.zoom), REASON_GESTURE);
	}
}
