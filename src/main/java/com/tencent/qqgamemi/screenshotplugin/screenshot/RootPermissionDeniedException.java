/*
 * Unchecked exception that ScreenShotManager.checkRootPermission throws when root access is
 * unavailable.
 */
package com.tencent.qqgamemi.screenshotplugin.screenshot;

public class RootPermissionDeniedException extends RuntimeException {

	private static final long serialVersionUID = 4929394569968754544L;
	public RootPermissionDeniedException() {
	}
	public RootPermissionDeniedException(String detailMessage) {
		super(detailMessage);
		
	}

}
