/*
 * Stand-in for the Baidu navigation SDK (a navigation renderer): the guide view of the route
 * planned last.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public interface IBNRouteGuideManager {
	View onCreate(Activity activity);

	void resetEndNodeInNavi(BNRoutePlanNode endNode);
}
