/*
 * Plays the capture flash: a full-screen system alert dialog whose image fades from opaque to
 * clear. Calling show() starts a 500 ms alpha animation; when it ends, the dialog dismisses itself
 * and tells ScreenShotPlugin that the animation finished. Both constructors route through init,
 * which sets up the layout and window.
 */
package com.tencent.qqgamemi.screenshotplugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.qqgamemi.screenshotplugin.R;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;

/**
 * 截图Dialog
 * 
 */
public class ScreenShotAnimationDialog extends Dialog {

	private Context context;

	/**
	 * 渐变时间
	 */
	private static final int SCREEN_SHOT_TIME = 500;

	// 显示截图
	private ImageView imageView;

	public ScreenShotAnimationDialog(Context context) {
		super(context, R.style.ScreenShotDialog);
		init(context);
	}

	public ScreenShotAnimationDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View contentView = getLayoutInflater().inflate(R.layout.screenshot,
				null);
		initLayout(contentView);
		addContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// Window animations are set to 0 so only the alpha fade is seen, with no entry or exit
		// animation from the theme.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// 不使用窗口动画
		getWindow().setWindowAnimations(0);
	}

	private void initLayout(View contentView) {
		imageView = (ImageView) contentView.findViewById(R.id.screenshot);
	}

	/**
	 * If the image view was not found nothing animates, so the dialog is never dismissed and the
	 * plugin is never notified.
	 */
	private void startTransparent() {
		Log.d(ScreenShotPlugin.TAG, "startTransparent");
		if (imageView != null) {
			// The nineoldandroids ObjectAnimator changes the view's alpha property by name, going
			// from 1.0 to 0 over SCREEN_SHOT_TIME.
			ObjectAnimator animator = ObjectAnimator.ofFloat(imageView,
					"alpha", 1.0f, 0);
			animator.setDuration(SCREEN_SHOT_TIME);
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				// Dismissal happens before the notification, so the flash window is gone by the
				// time the plugin reacts.
				@Override
				public void onAnimationEnd(Animator animation) {
					dismiss();
					
					ScreenShotPlugin.notifyAnimationEnd();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animator.start();
		}
	}

	/**
	 * The animation starts after super.show() so the view is attached and visible when the fade
	 * begins.
	 */
	@Override
	public void show() {
		super.show();

		startTransparent();
	}
}
