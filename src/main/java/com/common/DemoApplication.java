/*
 * Application subclass that, at process start, creates the LocationService and initialises the
 * image loader's singleton with default settings, before any activity runs.
 */
package com.common;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torrobex.service.LocationService;

/**
 * 应用：初始化图片加载和定位服务
 */
public class DemoApplication extends Application {
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built with the application context, which lives as long as the process rather than as
		// long as one screen.
		locationService = new LocationService(getApplicationContext());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
