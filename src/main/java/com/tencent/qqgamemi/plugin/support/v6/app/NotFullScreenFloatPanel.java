package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.Context;
import android.view.WindowManager;

/**
 * A panel whose window is only as large as its content. Touches outside the window reach the game
 * below it.
 */
public class NotFullScreenFloatPanel extends FloatPanel {

	public NotFullScreenFloatPanel(Context context) {
		super(context);
		WindowManager.LayoutParams wlp = getAttributes();
		wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	}
}
