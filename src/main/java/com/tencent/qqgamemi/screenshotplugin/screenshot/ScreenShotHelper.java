/*
 * Base for the two capture strategies; the factory builds a new root helper on each call or
 * returns the shared no-root instance.
 */
package com.tencent.qqgamemi.screenshotplugin.screenshot;

abstract class ScreenShotHelper {
	public static ScreenShotHelper makeScreenShotHelper(boolean isRootInit) {
		if (isRootInit) {
			return new RootScreenShot();
		} else {
			return NoRootScreenShot.getInstance();
		}
	}

	public abstract boolean init();

	public abstract void screenshot(String path, ScreenShotCallback callback);

	public abstract void destory();
}
