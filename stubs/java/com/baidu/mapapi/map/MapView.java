/*
 * Stand-in for the Baidu map SDK (a renderer): a plain View holding its BaiduMap. A tap clicks the
 * marker under the finger; a drag moves the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private float downX;
	private float downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int dx = Math.round(event.getX() - downX);
			int dy = Math.round(event.getY() - downY);
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
				map.tap(Math.round(event.getX()), Math.round(event.getY()));
			} else {
				map.drag(dx, dy);
			}
			return true;
		default:
			return true;
		}
	}
}
