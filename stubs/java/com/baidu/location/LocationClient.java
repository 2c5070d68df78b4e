/*
 * Stand-in for the Baidu location SDK (a device). It reports the position named by the system
 * property "baidu.location" ("latitude,longitude,city,cityCode"; by default the app's own fallback,
 * 石家庄) to the registered listeners on the main thread, once at start.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String DEFAULT_LOCATION = "38.048883,114.557055,石家庄市,150";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = current();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public static BDLocation current() {
		String[] p = System.getProperty("baidu.location", DEFAULT_LOCATION).split(",");
		return new BDLocation(Double.parseDouble(p[0]), Double.parseDouble(p[1]), p[2], p[3],
				BDLocation.TypeNetWorkLocation);
	}
}
