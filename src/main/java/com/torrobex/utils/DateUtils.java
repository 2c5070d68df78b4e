/*
 * Converts between millisecond timestamps and text in the pattern yyyy年MM月dd日, which keeps only
 * year, month and day.
 */
package com.torrobex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static long getTime(String user_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// Text that fails to parse yields the current time instead.
		Date d = new Date();
		try {
			d = sdf.parse(user_time);
		} catch (ParseException e) {
		}
		return d.getTime();
	}
	
	public static String getDateToString(long time) {
	    Date d = new Date(time);
	    SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
	    return sf.format(d);
	}
}
