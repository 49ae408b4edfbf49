package com.tencent.qqgamemi.screenshotplugin.common;

import android.os.Environment;

/**
 * Values shared by the screenshot and image manager code.
 */
public class CommonData {

	/**
	 * Path of the external storage root; the screenshot folder lies below it.
	 */
	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
