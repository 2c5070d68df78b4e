/*
 * Stand-in for the Baidu navigation SDK (a navigation renderer): one engine behind the managers.
 * Its start always succeeds; a route of two or more nodes is planned and handed on to navigation;
 * the guide view shows the route's ends.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns one shared engine for every manager, so a route planned through one is the route the
 * guide view shows.
 */
public class BaiduNaviManagerFactory {
	private static final Engine engine = new Engine();

	public static IBaiduNaviManager getBaiduNaviManager() {
		return engine;
	}

	public static IBNRoutePlanManager getRoutePlanManager() {
		return engine;
	}

	public static IBNTTSManager getTTSManager() {
		return engine;
	}

	public static IBNRouteGuideManager getRouteGuideManager() {
		return engine;
	}

	static class Engine implements IBaiduNaviManager, IBNRoutePlanManager, IBNTTSManager, IBNRouteGuideManager {
		private final Handler main = new Handler(Looper.getMainLooper());
		private boolean inited;
		private List<BNRoutePlanNode> route = new ArrayList<BNRoutePlanNode>();
		private TextView guideView;

		@Override
		public boolean isInited() {
			return inited;
		}

		@Override
		public void init(Activity activity, String sdcardRootPath, String appFolderName, final INaviInitListener listener) {
			// Unlike Baidu's engine, this start never fails and checks no authorisation; it
			// reports status 0 on the main looper.
			main.post(new Runnable() {
				@Override
				public void run() {
					inited = true;
					if (listener != null) {
						listener.onAuthResult(0, "");
						listener.initStart();
						listener.initSuccess();
					}
				}
			});
		}

		/** Keeps the route when it has a start and an end. */
		boolean plan(List<BNRoutePlanNode> nodes) {
			if (!inited || nodes == null || nodes.size() < 2) {
				return false;
			}
			route = new ArrayList<BNRoutePlanNode>(nodes);
			return true;
		}

		@Override
		public boolean routeplanToNavi(final List<BNRoutePlanNode> nodes, int preference, Bundle options, final Handler handler) {
			main.post(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1000);
					if (plan(nodes)) {
						handler.sendEmptyMessage(1002);
						handler.sendEmptyMessage(8000);
					} else {
						handler.sendEmptyMessage(1003);
					}
				}
			});
			return true;
		}

		/**
		 * Speech is never set up or played here.
		 */
		@Override
		public void initTTS(Context context, String sdcardRootPath, String appFolderName, String appId) {
		}

		@Override
		public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
		}

		@Override
		public void setOnTTSStateChangedHandler(Handler handler) {
		}

		@Override
		public View onCreate(Activity activity) {
			guideView = new TextView(activity);
			show();
			return guideView;
		}

		@Override
		public void resetEndNodeInNavi(BNRoutePlanNode endNode) {
			route.set(route.size() - 1, endNode);
			show();
		}

		private void show() {
			BNRoutePlanNode start = route.get(0);
			BNRoutePlanNode end = route.get(route.size() - 1);
			guideView.setText("导航中\n起点：" + start.getLatitude() + "," + start.getLongitude()
					+ "\n终点：" + end.getLatitude() + "," + end.getLongitude());
		}
	}
}
