package com.tencent.qqgamemi.screenshotplugin.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.tencent.qqgamemi.plugin.support.v6.app.MovableFloatPanel;
import com.tencent.qqgamemi.screenshotplugin.R;

/**
 * Small movable icon. A click opens the preview dialog and closes the icon.
 */
public class PreviewIcon extends MovableFloatPanel{

	public PreviewIcon(Context context) {
		super(context);
	}

	@Override
	protected void onPanelClick() {
		UIController.getInstance(getContext()).startPreviewDialog();
		finish();
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		
		setContentView(R.layout.preview_icon);
		
		// 初始化位置
		WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams l = getAttributes();
		 
		DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        
        View viewContainer = getViewContainer();
        
        // Puts the icon in the top-right corner, one icon height down. For example, 1080 - 120 =
        // 960 for x. The container is measured first, since it has not been laid out yet.
        viewContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        l.x = metric.widthPixels - viewContainer.getMeasuredWidth();
        l.y = viewContainer.getMeasuredHeight();
	}

}
