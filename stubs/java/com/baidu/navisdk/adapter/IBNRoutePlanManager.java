/*
 * Stand-in for the Baidu navigation SDK (a navigation renderer): plans a route and hands on to
 * navigation, telling the handler: 1000 start, 1002 success, 1003 failed, 8000 to navigation.
 */
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public interface IBNRoutePlanManager {
	boolean routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle options, Handler handler);
}
