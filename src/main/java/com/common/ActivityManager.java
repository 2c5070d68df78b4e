/*
 * Keeps a static list of registered activities so CloseActivitys can finish all of them in one
 * call and then empty the list.
 */
package com.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的界面，退出时一起关闭
 */
public class ActivityManager {
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void addActivitys(Activity activity) {
		activityList.add(activity);
	}

	public static void CloseActivitys() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after the loop, so finished activities are no longer referenced and a second
		// call does nothing.
		activityList.clear();
	}
}
