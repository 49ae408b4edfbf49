/*
 * A share action sheet shown as a system alert window, so it floats above other apps, and
 * stretched to the full screen width. The overriding init adjusts the window first and then runs
 * the parent's setup.
 */
package com.tencent.qqgamemi.screenshotplugin.share;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class FloatShareActionSheetDialog extends ShareActionSheetDialog {

	public FloatShareActionSheetDialog(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		Window dialogWindow = getWindow();
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 浮在其他app之上
		// Keeps the keyboard hidden at first and resizes the window when the keyboard appears.
		dialogWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowService.getDefaultDisplay().getMetrics(dm);
		// Edits the live attributes object returned by getAttributes, setting its width to the
		// pixel width of the default display.
		lp.width = dm.widthPixels; // 屏幕宽度

		// Runs after the window settings, so the parent's setup works on the already-adjusted
		// window.
		super.init();
	}

}
