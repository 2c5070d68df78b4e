/*
 * Shows the navigation SDK's route-guide view for the route already planned. If the launching
 * intent carries a BNRoutePlanNode under RESET_END_NODE, that node becomes the new destination.
 */
package com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;

/**
 * 导航界面：显示导航引擎刚算好的路线；带 resetEndNode 时换成这个终点
 */
public class BNDemoGuideActivity extends Activity {
	public static final String RESET_END_NODE = "resetEndNode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The guide manager builds the whole view itself; no layout resource is used.
		View view = BaiduNaviManagerFactory.getRouteGuideManager().onCreate(this);
		setContentView(view);
		Bundle bundle = getIntent().getExtras();
		// An intent with no extras, or without this key, keeps the planned destination.
		if (bundle != null && bundle.getSerializable(RESET_END_NODE) != null) {
			BaiduNaviManagerFactory.getRouteGuideManager().resetEndNodeInNavi(
					(BNRoutePlanNode) bundle.getSerializable(RESET_END_NODE));
		}
	}
}
