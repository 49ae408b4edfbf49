package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a float panel: the component names the panel class, and the launch mode says whether a
 * new panel is made (standard), the top one is reused (single top), or the one already in the
 * task is brought back with everything above it finished (single task).
 */
public class FloatViewIntent extends Intent {

	public static final int LAUNCH_MODE_STANDARD = 1;
	public static final int LAUNCH_MODE_SINGLE_TOP = 2;
	public static final int LAUNCH_MODE_SINGLE_TASK = 3;

	private int mLaunchMode = LAUNCH_MODE_STANDARD;

	public FloatViewIntent(Context context, Class<? extends FloatPanel> panelClass) {
		super(context, panelClass);
	}

	public int getLaunchMode() {
		return mLaunchMode;
	}

	public void setLaunchMode(int launchMode) {
		this.mLaunchMode = launchMode;
	}
}
