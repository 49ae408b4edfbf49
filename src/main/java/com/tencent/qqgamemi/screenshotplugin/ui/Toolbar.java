/*
 * Shows a floating bar at the bottom centre with image-list, capture, settings and close buttons,
 * and forwards their clicks to a ToolbarClickListener supplied by the owner. onClick disables the
 * tapped view for 500 ms and then dispatches by view id. Each forwarding method does nothing while
 * no listener is set. freshImgListView reads the last and current image paths from Settings and
 * decodes thumbnails sized to the two stacked ImageViews. It rotates them for root captures and
 * plays a scale-in animation on the front thumbnail. When root capture is not initialised, it also
 * saves the current image on a background thread.
 */
package com.tencent.qqgamemi.screenshotplugin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.component.utils.log.LogUtil;
import com.tencent.qqgamemi.plugin.support.v6.app.NotFullScreenFloatPanel;
import com.tencent.qqgamemi.screenshotplugin.R;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.common.Utility;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;

public class Toolbar extends NotFullScreenFloatPanel implements View.OnClickListener{

	private static final String TAG = Toolbar.class.getSimpleName();
	private ImageView mImgListBtn;
	/**
	 * Back layer of the stacked thumbnail, showing the previous shot; it gets no click listener,
	 * so only the front view reacts.
	 */
	private ImageView mImgListBtn_bg;
	private ImageView mCapBtn;
	private ImageView mCloseBtn;
	private ImageView mSettingBtn;

	public Toolbar(Context context) {
		super(context);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		setContentView(R.layout.toolbar);

		mImgListBtn = (ImageView)findViewById(R.id.btn_img_list_fg);
		mImgListBtn_bg = (ImageView)findViewById(R.id.btn_img_list_bg);
		mCapBtn = (ImageView)findViewById(R.id.btn_cap);
		mCloseBtn = (ImageView)findViewById(R.id.btn_close);
		mSettingBtn = (ImageView) findViewById(R.id.btn_setting);
		mImgListBtn.setOnClickListener(this);
		mCapBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);

		// Anchors the panel to the bottom edge, centred horizontally.
		getAttributes().gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
	}

	@Override
	public void onClick(final View v) {
		// Disabling the tapped view debounces repeated taps. The Runnable posted on the view's own
		// queue re-enables it after 500 ms, even if the action has already finished.
		v.setEnabled(false);
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 500);

		switch (v.getId()){
			case R.id.btn_img_list_fg:
				onImgListBtnClick();
				break;
			case R.id.btn_cap:
				onScreenCapBtnClick();
				break;
			case R.id.btn_setting:
				onSettingBtnClick();
				break;
			case R.id.btn_close:
				onCloseBtnClick();
				break;
		}

	}

	private void onScreenCapBtnClick() {
		if(mClickListener!=null){
			mClickListener.onScreencapBtnClick();
		}
	}

	private void onImgListBtnClick() {
		if(mClickListener!=null){
			mClickListener.onImgListBtnClick();
		}
	}

	private void onCloseBtnClick() {
		if(mClickListener!=null){
			mClickListener.onCloseBtnClick();
		}
	}

	private void onSettingBtnClick() {
		if(mClickListener!=null){
			mClickListener.onSettingBtnClick();
		}
	}


	// ////////////////////
	// callback

	public interface ToolbarClickListener {
		void onScreencapBtnClick();

		void onImgListBtnClick();

		void onCloseBtnClick();

		void onSettingBtnClick();
	}

	/**
	 * Null until setToolbarClickListener is called; until then every button tap is swallowed.
	 */
	public ToolbarClickListener mClickListener;

	public void setToolbarClickListener(ToolbarClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Length in milliseconds of each scale animation in freshImgListView.
	 */
	private static final int DURATION = 400;

	/**
	 * 刷新图标显示
	 */
	@SuppressLint("NewApi")
	public void freshImgListView() {
		LogUtil.d(TAG, "freshImgListView");
		String lastImgPath = Settings.getInstance().getLastImagePath();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
		if (!TextUtils.isEmpty(lastImgPath)) {
			// The decode target is the view's measured size, which is only meaningful after the
			// toolbar has been laid out.
			Bitmap lastbm = Utility.decodeSampledBitmap(getContext(),lastImgPath, mImgListBtn_bg.getMeasuredWidth(),
					mImgListBtn_bg.getMeasuredHeight());
			mImgListBtn_bg.setImageBitmap(lastbm);
            // Root captures are counter-rotated: ROTATION_90 gives 270 degrees and ROTATION_270
            // gives 90. Any other display rotation leaves the view's current rotation as it was.
            if (wm != null && ScreenShotManager.isRootScreenShotInit) { // 如果是root截屏，则需要改变图片的方向
                if(rotation == Surface.ROTATION_90) {
                    mImgListBtn_bg.setRotation(270);
                } else if(rotation == Surface.ROTATION_270) {
                    mImgListBtn_bg.setRotation(90);
                }
            }
		}

		final String curImgPath = Settings.getInstance().getCurrentScreenShotPath();
		if (!TextUtils.isEmpty(curImgPath)) {
			Bitmap bm = Utility.decodeSampledBitmap(getContext(),curImgPath, mImgListBtn.getMeasuredWidth(),
					mImgListBtn.getMeasuredHeight());
			mImgListBtn.setImageBitmap(bm);
            if (wm != null && ScreenShotManager.isRootScreenShotInit) { // 如果是root截屏，则需要改变图片的方向
                if(rotation == Surface.ROTATION_90) {
                    mImgListBtn.setRotation(270);
                } else if(rotation == Surface.ROTATION_270) {
                    mImgListBtn.setRotation(90);
                }
            }
		}
		// scaleX and scaleY both run from 0 to 1 over 400 ms together, so the new thumbnail grows
		// from a point to full size.
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator animX = ObjectAnimator.ofFloat(mImgListBtn, "scaleX",
				0f, 1f);
		animX.setDuration(DURATION);

		ObjectAnimator animY = ObjectAnimator.ofFloat(mImgListBtn, "scaleY",
				0f, 1f);
		animY.setDuration(DURATION);

		set.playTogether(new Animator[]{animX, animY});
		set.start();
        // Without root capture, the current image is saved off the UI thread. curImgPath is final
        // so the Runnable can capture it, and the thread starts even when that path is empty.
        if(!ScreenShotManager.isRootScreenShotInit){
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ScreenShotManager.saveBitmap(getContext(), curImgPath);
                }
            }).start();
        }

	}


}
