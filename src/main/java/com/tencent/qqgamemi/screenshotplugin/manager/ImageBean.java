/*
 * Describes one image file: its name, last-modified time in milliseconds, byte size and absolute
 * path. The Comparable ordering sorts newest first.
 */
package com.tencent.qqgamemi.screenshotplugin.manager;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.tencent.qqgamemi.screenshotplugin.common.DateUtil;

import java.io.File;

public class ImageBean implements Comparable<ImageBean> {

	public String name;
	public long time;
	public long size;
	public String path;

	@Override
	public int compareTo(ImageBean another) {
		// Returns -1 when this bean is newer and 0 when the times are equal. It returns 1 when
		// this bean is older or the other bean is null. For example, times 200 against 100 give
		// -1, so 200 sorts first.
		int result = 1;
		if (another != null) {
			if (this == another) {
				result = 0;
			} else if (time == another.time) {
				result = 0;
			} else if (time >= another.time) {
				result = -1;
			}
		}
		return result;
	}

	public static ImageBean makeNewBean(Cursor cursor) {
		ImageBean bean = new ImageBean();
		bean.name = cursor.getColumnName(0);
		return bean;
	}

	/**
	 * Gives the short date string that ImageManager uses as the group key.
	 */
	public String getTime() {
		return DateUtil.getDateShort(time);
	}

	@SuppressLint("NewApi")
	public static ImageBean makeNewBean(File file) {
		ImageBean bean = new ImageBean();
		bean.name = file.getName();
		bean.time = file.lastModified();
		bean.size = file.length();
		bean.path = file.getAbsolutePath();
		return bean;
	}

}
