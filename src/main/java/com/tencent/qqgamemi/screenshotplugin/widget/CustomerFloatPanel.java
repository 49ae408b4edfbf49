/*
 * Base for floating panels whose subclasses supply only a layout resource id; on creation the
 * panel installs that layout and then the shared dialog background.
 */
package com.tencent.qqgamemi.screenshotplugin.widget;

import android.content.Context;

import com.tencent.qqgamemi.plugin.support.v6.app.FloatPanel;
import com.tencent.qqgamemi.screenshotplugin.R;

public abstract class CustomerFloatPanel extends FloatPanel {

	public CustomerFloatPanel(Context context) {
		super(context);
	}

	protected abstract int getLayoutId();

	@Override
	protected void onCreate() {
		super.onCreate();
		setContentView(getLayoutId());
		setBackgroundResource(R.drawable.qmi_dialog_bg);
	}
	
	
}
