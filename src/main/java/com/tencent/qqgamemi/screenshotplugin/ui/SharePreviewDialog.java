/*
 * Shows a saved screenshot in a floating panel with a title bar that the user toggles by tapping
 * the image. onCreate inflates the layout, wires the back button to finish() and wires a tap on
 * the image to changeTitleBar(). onStart loads the bitmap from path and may rotate the view by 270
 * degrees, depending on markers in the path, the display rotation and whether root capture is
 * initialised. mHandler runs the show and hide messages, and the timed helpers post to it.
 */
package com.tencent.qqgamemi.screenshotplugin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.qqgamemi.plugin.support.v6.app.NotFullScreenFloatPanel;
import com.tencent.qqgamemi.screenshotplugin.R;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;
import com.tencent.qqgamemi.screenshotplugin.common.Utility;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;

public class SharePreviewDialog extends NotFullScreenFloatPanel {

	/**
	 * Message codes handled by mHandler; the values only need to differ from each other.
	 */
	private static final int HANDLER_HIDE_TITLE = 0x01;
	private static final int HANDLER_SHOW_TITLE = 0x02;

	private View mTitlebar;
	private View mBackIcon;

	/**
	 * File path of the image to show; left null by the one-argument constructor, in which case
	 * onStart displays nothing.
	 */
	private String path;

	private ImageView previewImage;


	public SharePreviewDialog(Context context) {
		super(context);
	}

	public SharePreviewDialog(Context context, String path) {
		super(context);
		this.path = path;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		setContentView(R.layout.share_preview);

		mTitlebar = findViewById(R.id.title_back);
		mBackIcon = findViewById(R.id.btn_edit_back);

		mBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		previewImage = (ImageView) findViewById(R.id.preview_img);
		previewImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTitleBar();
			}
		});
		// OR-ing adds the always-hidden keyboard state to the window's existing soft-input flags
		// without clearing the others.
		getAttributes().softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
	}


	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
		// TextUtils.isEmpty treats null and "" alike, so a panel built without a path skips
		// loading and rotation entirely.
		if (previewImage != null && !TextUtils.isEmpty(path)) {
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int rotation = wm.getDefaultDisplay().getRotation();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;

			Bitmap bitmap = Utility.getLoacalBitmap(getContext(), path);
			previewImage.setImageBitmap(bitmap);
			Log.d(ScreenShotPlugin.TAG,"rubin  path="+path);
			if(wm!=null) {
			    // Only 270 degrees is ever applied and rotation is never reset. Example: a
			    // "_noroot_rt0" file viewed while not at ROTATION_0 gets 270. A root capture
			    // viewed at ROTATION_270 gets no change, because the root branch only matches
			    // ROTATION_90.
			    if (path.contains("_noroot_rt0") && rotation != Surface.ROTATION_0) {
                    previewImage.setRotation(270);
                } else if(!ScreenShotManager.isRootScreenShotInit && rotation !=Surface.ROTATION_0 && !path.contains("_noroot")){
                    previewImage.setRotation(270);
                } else if(ScreenShotManager.isRootScreenShotInit && rotation == Surface.ROTATION_90 && !path.contains("_noroot")){ // 如果是root截屏，则需要改变图片的方向
                    previewImage.setRotation(270);
                }
            }
		}
	}


	private void startHideTitleBar() {
		// Posts a hide message that fires 2000 ms later, so the bar disappears on its own.
		mHandler.sendEmptyMessageDelayed(HANDLER_HIDE_TITLE, 2000);
		
	}
	
	private void changeTitleBar(){
		if(mTitlebar.getVisibility() == View.VISIBLE){
			hideTitleBar();
		}else{
			showTitleBar();
		}
	}

	/**
	 * The pending hide is removed first so that at most one hide is queued. The bar is then shown
	 * and the 2 s timer is re-armed.
	 */
	private void resetHideTitleBar() {
		mHandler.removeMessages(HANDLER_HIDE_TITLE);
		mHandler.sendEmptyMessage(HANDLER_SHOW_TITLE);
		startHideTitleBar();
	}

	private void showTitleBar() {
		mTitlebar.setVisibility(View.VISIBLE);
	}

	private void hideTitleBar() {
		mTitlebar.setVisibility(View.GONE);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the panel, so both
	 * messages are handled on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_HIDE_TITLE:
					hideTitleBar();
					break;

				case HANDLER_SHOW_TITLE:
					showTitleBar();
					break;
			}
		}

	};
}
