/*
 * Wraps one LocationClient built from the given Context and forwards option, listener and start
 * calls to it. It adds no state or checks, so each call behaves exactly as the client method it
 * forwards to.
 */
package com.torrobex.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 全局的定位服务，包着一个 LocationClient
 */
public class LocationService {
	private LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	public void registerListener(BDAbstractLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void start() {
		client.start();
	}
}
