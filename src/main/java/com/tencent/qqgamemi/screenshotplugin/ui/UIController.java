/*
 * Keeps one controller per process, which owns the toolbar, settings dialog and preview icon. It
 * routes toolbar taps to capture, the image manager, close and settings, recording a usage report
 * for each. Every show request is gated on isBackGround: onStart clears the flag and
 * onEnterBackground sets it. onStop finishes all three panels, sets the flag and builds fresh
 * panels, so the controller always holds usable instances. Preview and share dialogs are not kept
 * but constructed anew on each request.
 */
package com.tencent.qqgamemi.screenshotplugin.ui;

import android.content.Context;

import com.tencent.component.utils.log.LogUtil;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.report.UserAccessStatics;
import com.tencent.qqgamemi.screenshotplugin.R;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;
import com.tencent.qqgamemi.screenshotplugin.common.ReportID;
import com.tencent.qqgamemi.screenshotplugin.widget.QMiToast;

/**
 * @Description: 管理Toolbar、设置框和预览界面的显示和隐藏
 */
public class UIController {


	public static final String TAG = UIController.class.getSimpleName();
	private static UIController mInstance = null;
	private Toolbar mToolbar;
	private PreviewIcon mPreviewIcon;
	private SettingDialog mSettingDialog;
	
	/**
	 * While true, every start and stop method only logs a warning. It starts false and becomes
	 * true again after onStop until the next onStart.
	 */
	private boolean isBackGround = false;

	private Context context;

	/**
	 * Toolbar点击事件监听
	 */
	private Toolbar.ToolbarClickListener toolbarListener = new Toolbar.ToolbarClickListener() {
		
		@Override
		public void onScreencapBtnClick() {
			LogUtil.d(ScreenShotPlugin.TAG, "screen cap");
			performScreenCap();
            UserAccessStatics.addQMiAction(ReportID.QMI_ID_SCREENSHOT_PLUGIN_SHOT, context);
		}

		@Override
		public void onImgListBtnClick() {
			LogUtil.d(ScreenShotPlugin.TAG, "go to img list");
			ScreenShotPlugin.openImageManager();
            UserAccessStatics.addQMiAction(ReportID.QMI_ID_SCREENSHOT_PLUGIN_SHOW, context);

		}

		@Override
		public void onCloseBtnClick() {
			LogUtil.d(ScreenShotPlugin.TAG, "close");
			mToolbar.hide();
			// Besides hiding the bar, closing posts MSG_UNINIT_NOROOT_SHOT to the plugin's
			// handler.
			ScreenShotPlugin.mUninitShotHandler.sendEmptyMessage(ScreenShotPlugin.MSG_UNINIT_NOROOT_SHOT);
            UserAccessStatics.addQMiAction(ReportID.QMI_ID_SCREENSHOT_PLUGIN_CLOSE, context);
		}

		@Override
		public void onSettingBtnClick() {
			LogUtil.d(ScreenShotPlugin.TAG, "onSettingBtnClick");
			mSettingDialog.show();
            UserAccessStatics.addQMiAction(ReportID.QMI_ID_SCREENSHOT_PLUGIN_SETTING, context);
		}
	};

	private UIController(Context context) {
		LogUtil.d(ScreenShotPlugin.TAG, "UIController create");
		this.context = context;
		initUI(context);
	}

	/**
	 * The toolbar and settings dialog are hidden before the capture message is sent, so they are
	 * already off screen when capture handling starts.
	 */
	public void performScreenCap(){
		mToolbar.hide();
        mSettingDialog.hide();
		ScreenShotPlugin.sendScreenShotMsg();
	}
	
	/**
	 * Created lazily on the first call. The context passed then is kept for the life of the
	 * instance, and the argument of every later call is ignored.
	 */
	public static UIController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UIController(context);
		}
		return mInstance;
	}
	
	public void onStart(){
		LogUtil.d(ScreenShotPlugin.TAG, "uicontroller Start");
		isBackGround = false;
	}
	public void onEnterBackground() {
		LogUtil.d(ScreenShotPlugin.TAG, "enter background");
		isBackGround = true;
	}

	public void onStop() {
		LogUtil.d(ScreenShotPlugin.TAG, "stop");
		// The old panels are finished before initUI replaces the references, so each one is closed
		// before it is dropped.
		mToolbar.finish();
		mSettingDialog.finish();
		mPreviewIcon.finish();
		isBackGround = true;
		initUI(context);
	}

	private void initUI(Context context) {

		mToolbar = new Toolbar(context);
		mToolbar.setToolbarClickListener(toolbarListener);

		mSettingDialog = new SettingDialog(context);
        mPreviewIcon = new PreviewIcon(context);
	}

	/**
	 * Swaps the preview icon for the toolbar and hides the scrolling QMi widget through QMiApi.
	 */
	public void startScreenShot() {
		LogUtil.d(ScreenShotPlugin.TAG, "startScreenShot");
		if (!isBackGround) {
			mPreviewIcon.hide();
			mToolbar.show();
			QMiApi.getInstance(context).hideScrollQMi();
		}else {
			LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
		}
	}

	public void stopScreenShot() {
		LogUtil.d(ScreenShotPlugin.TAG, "stopScreenShot");
		if (!isBackGround) {
			mToolbar.hide();
		}else {
			LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
		}
	}

	public void startPreviewIcon() {
		LogUtil.d(ScreenShotPlugin.TAG, "startPreviewIcon");
		if (!isBackGround) {
			mPreviewIcon.show();
		}else {
			LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
		}
	}

	/**
	 * Differs from startPreviewDialogWithoutSaveNotify only by calling
	 * ScreenShotPlugin.notifySaveNotify after showing.
	 */
	public void startPreviewDialog() {
        LogUtil.d(ScreenShotPlugin.TAG, "startPreviewDialog");
		if (!isBackGround) {
			new PreviewDialog(context).show();
			ScreenShotPlugin.notifySaveNotify();
		}else {
			LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
		}
	}

	public void startPreviewDialogWithoutSaveNotify() {
		LogUtil.d(ScreenShotPlugin.TAG, "startPreviewDialogWithoutSaveNotify");
		if (!isBackGround) {
			new PreviewDialog(context).show();
		}else {
			LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
		}
	}

    public void startSaveNotify(){
        LogUtil.d(ScreenShotPlugin.TAG, "startSaveNotify");
        if (!isBackGround) {
			// Uses the controller's stored context, so the toast appears even though no dialog is
			// involved.
			QMiToast toast = QMiToast.makeText(context, R.string.preview_save_notify, QMiToast.LENGTH_SHORT);
			toast.show();
		} else {
					LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
				}
    }

    public void startShareDialog(){
        LogUtil.d(ScreenShotPlugin.TAG, "startShareDialog");
        if (!isBackGround) {
            new ShareDialog(context).show();
        }else {
            LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
        }
    }

	public void startShareDialog(String path){
		LogUtil.d(ScreenShotPlugin.TAG, "startShareDialog");
		if (!isBackGround) {
			new ShareDialog(context,path).show();
		}else {
			LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
		}
	}

    public void startSharePreviewDialog(){
        LogUtil.d(ScreenShotPlugin.TAG, "startSharePreviewDialog");
        if (!isBackGround) {
            new SharePreviewDialog(context).show();
        }else {
            LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
        }
    }

	public void startSharePreviewDialog(String path){
		LogUtil.d(ScreenShotPlugin.TAG, "startSharePreviewDialog");
		if (!isBackGround) {
			new SharePreviewDialog(context,path).show();
		}else {
			LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
		}
	}
	
	/**
	 * Delegates to Toolbar.freshImgListView, which needs the toolbar laid out for correctly sized
	 * thumbnails.
	 */
	public void startPreviewAnimation() {
		LogUtil.d(ScreenShotPlugin.TAG, "startPreviewAnimation");
		if (!isBackGround) {
			mToolbar.freshImgListView();
		}else {
			LogUtil.w(ScreenShotPlugin.TAG, "isBackGround is true");
		}
	}

}
