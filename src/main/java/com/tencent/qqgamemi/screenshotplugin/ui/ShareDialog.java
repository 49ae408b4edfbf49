/*
 * Floating share panel that shows a screenshot, takes a description and, on share, sends the image
 * to the gamejoy app's upload service or starts a gamejoy download instead. Clicking the thumbnail
 * opens a larger preview through UIController, and the thumbnail is loaded from path in onStart.
 * The share button runs uploadOrDownLoadGameJoy and then closes the panel, whichever branch was
 * taken. upload() builds an explicit service intent whose extras are keyed by the PARAMS
 * constants.
 */
package com.tencent.qqgamemi.screenshotplugin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.report.UserAccessStatics;
import com.tencent.qqgamemi.screenshotplugin.R;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;
import com.tencent.qqgamemi.screenshotplugin.common.ReportID;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.common.Utility;
import com.tencent.qqgamemi.screenshotplugin.share.ReflectShareUtil;
import com.tencent.qqgamemi.screenshotplugin.widget.FloatPanelWithTitle;
import com.tencent.qqgamemi.screenshotplugin.widget.QMiToast;

public class ShareDialog extends FloatPanelWithTitle{

    /**
     * These names are the extra keys read by the receiving upload service, so they must match on
     * both sides.
     */
    private static final String PARAMS_PARENT_ID_NAME = "parent_id";
	private static final String PARAMS_PHOTO_DESC = "photo_desc";
	private static final String PARAMS_SHARE_SYBID = "share_sybid";
	private static final String PARAMS_PHOTO_PATH = "photo_path";
	private static final String PARAMS_UPLOAD_IMG_ID = "upload_img_id";
	private static final String PARAMS_GAME_PACKAGE_NAME = "game_package_name";
	private static final String PARAMS_COME_FROM_QMI = "com_from_qmi";
 
    private EditText mTextView;
    private Button mShareBtn;
	/**
	 * Stays null with the one-argument constructor; the thumbnail then stays empty and the preview
	 * click receives null.
	 */
	private String path;
	private ImageView previewImage;
    
    public ShareDialog(Context context) {
		super(context);
	}
    
    public ShareDialog(Context context, String path) {
		super(context);
		
		this.path = path;
	}

	@Override
	protected int getLayoutId() {
        return R.layout.share;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		
		setTitle(R.string.preview_share);
		setTitleType(2);

		initView();

	}
	
	@Override
	public void onBackClick() {
		super.onBackClick();
	}

	private void initView() {
		previewImage = (ImageView) findViewById(R.id.preview_img);
		previewImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIController.getInstance(getContext()).startSharePreviewDialog(path);
			}
		});
		
        mTextView = (EditText) findViewById(R.id.share_upload_text);
        mShareBtn = (Button) findViewById(R.id.share_upload_share);
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// finish() runs after the check whether an upload, a download or nothing happened,
            	// so the panel always closes on share.
            	uploadOrDownLoadGameJoy();
            	finish();
            }
        });
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Both checks are needed: the view may be missing and an empty or null path has no bitmap
		// to load.
		if (previewImage != null && !TextUtils.isEmpty(path)) {
			Bitmap bitmap = Utility.getLoacalBitmap(getContext(), path);
			previewImage.setImageBitmap(bitmap);
		}
	}

    /**
     * 检查是否安装了手游宝，上传截图或前往下载
     */
    private void uploadOrDownLoadGameJoy(){

        // With plugin host version 300 or higher, the upload depends only on
        // canUploadorGameJoyGallery; if it returns false, nothing happens and no toast is shown.
        if (ScreenShotPlugin.sPluginHelper.currentVersion() >= 300) {
            if (ScreenShotPlugin.canUploadorGameJoyGallery(getContext())) {
                upload();

                QMiToast toast = QMiToast.makeText(getContext(),
                        "图片上传中，可以打开手游宝进行管理。", QMiToast.LENGTH_LONG);
                toast.show();
            }
        }else {
            // Older hosts check the install themselves: no gamejoy means download, an installed
            // but old one means a toast plus download, and only a new install uploads.
            if (!Utility.isInstallShouyoubao(getContext())) {
                //未安装手游宝，前往下载
                QMiApi.getInstance(getContext());
                QMiApi.startDownLoadGameJoy("screenshot");
            }else {
            	if (Utility.isInstallNewGamejoy(getContext())) {
                    upload();
                    QMiToast toast = QMiToast.makeText(getContext(),
                            "图片上传中，可以打开手游宝进行管理。", QMiToast.LENGTH_LONG);
                    toast.show();
				}else {
                    QMiToast toast = QMiToast.makeText(getContext(),
                            "请下载最新手游宝。", QMiToast.LENGTH_LONG);
                    toast.show();
                  //下载新的gamejoy
                    QMiApi.getInstance(getContext());
                    QMiApi.startDownLoadGameJoy("screenshot");
				}
            }
        }
    }
    
    /**
     * 上传截图
     */
    private void upload(){
        // The intent is limited to the gamejoy package with setPackage, so only that app's service
        // can receive it.
        QMiApi api = QMiApi.getInstance(getContext());
        Intent intent = new Intent("com.tencent.gamejoy.PHOTOUPLOAD");
        intent.setPackage(ReflectShareUtil.SHOUYOUBAO_PACKAGE_NAME);
        // The uploaded file is the current path from Settings, read at upload time, not the path
        // field shown in the thumbnail.
        intent.putExtra(PARAMS_PHOTO_PATH, Settings.getInstance().getCurrentScreenShotPath());
        intent.putExtra(PARAMS_GAME_PACKAGE_NAME, api.getCurrentPackageName());
        // The description is the EditText's text as typed; an untouched field sends an empty
        // string.
        intent.putExtra(PARAMS_PHOTO_DESC, mTextView.getEditableText().toString());
        intent.putExtra(PARAMS_PARENT_ID_NAME, "gamess");
        intent.putExtra(PARAMS_COME_FROM_QMI, true); //启动者是QMI还是手Q
        intent.putExtra(PARAMS_SHARE_SYBID, api.getUin());
        Log.d(ScreenShotPlugin.TAG, " picPath=" + Settings.getInstance().getCurrentScreenShotPath());
        // startService returns at once; the toast shown by the caller only says the upload is
        // under way.
        getContext().startService(intent);

        //report
        UserAccessStatics.addQMiAction(ReportID.QMI_ID_SCREENSHOT_PLUGIN_SHARE, getContext());

    }
}
