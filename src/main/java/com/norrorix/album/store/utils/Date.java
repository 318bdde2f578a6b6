/*
 * Gives the current time as text in the device's default time zone.
 */
package com.norrorix.album.store.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Date {

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getFormattedCurTime() {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return format.format(new java.util.Date());
	}

}
