package com.tencent.qqgamemi.screenshotplugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Two-state switch of the settings panel. A tap toggles it, and the checked-change listener hears
 * every change, including those made through setChecked.
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
