package com.tencent.qqgamemi.screenshotplugin.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * The day of the given time as yyyy-MM-dd, in the default time zone. Screenshots are grouped
	 * by this text.
	 */
	public static String getDateShort(long millis) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date(millis));
	}
}
