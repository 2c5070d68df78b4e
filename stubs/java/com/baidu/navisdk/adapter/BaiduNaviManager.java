/*
 * Stand-in for the Baidu navigation SDK (a navigation renderer): the older face of the engine
 * (BaiduNaviManagerFactory). Once the engine has started, a route of two or more nodes is planned
 * and the listener is told to open the guide on the main thread.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private final Handler main = new Handler(Looper.getMainLooper());

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return BaiduNaviManagerFactory.getBaiduNaviManager().isInited();
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName,
			IBaiduNaviManager.INaviInitListener listener) {
		BaiduNaviManagerFactory.getBaiduNaviManager().init(activity, sdcardRootPath, appFolderName, listener);
	}

	public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
			boolean isGPSNav, final RoutePlanListener listener) {
		final boolean planned = ((BaiduNaviManagerFactory.Engine) BaiduNaviManagerFactory.getRoutePlanManager()).plan(nodes);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (planned) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return planned;
	}
}
