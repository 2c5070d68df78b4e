/*
 * Shared static state: an integer starting at one and a growable list of activities.
 */
package com.common.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 1;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
