/*
 * Captures the screen by running screencap as root into the given PNG path, then renames the file
 * and reports the result synchronously.
 */
package com.tencent.qqgamemi.screenshotplugin.screenshot;

import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;

class RootScreenShot extends ScreenShotHelper {
	
	@Override
	public boolean init() {
		// ScreenShotManager ignores this return value for the root helper.
		return false;
	}

	@Override
	public void screenshot(String path, ScreenShotCallback callback) {
	    String cmd = "/system/bin/screencap -p "+path;        
        // The command's result is not checked; success depends only on renamePic finding a file at
        // the path.
        RootUtil.executeCmds(cmd);
        if (ScreenShotManager.renamePic(ScreenShotPlugin.sContext, path)) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
	}

	@Override
	public void destory() {
		
	}
}
