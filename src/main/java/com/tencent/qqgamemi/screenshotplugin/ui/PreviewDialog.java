/*
 * Shows the most recent screenshot in a floating panel with two buttons that each hand control to
 * UIController and close the panel. Back asks UIController to start a new capture, and done opens
 * the share dialog for the current screenshot path. Both the displayed image and the path passed
 * on are read from Settings, so they always refer to the same saved file.
 */
package com.tencent.qqgamemi.screenshotplugin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.qqgamemi.plugin.support.v6.app.NotFullScreenFloatPanel;
import com.tencent.qqgamemi.report.UserAccessStatics;
import com.tencent.qqgamemi.screenshotplugin.R;
import com.tencent.qqgamemi.screenshotplugin.common.ReportID;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.common.Utility;

public class PreviewDialog extends NotFullScreenFloatPanel{
	
	private ImageView previewImage;
	private View mBackIcon;
	private View mDoneIcon;
	
	private Context context;
	
	public PreviewDialog(Context context) {
		super(context);
		this.context = context;
	}

	protected void onCreate() {
		super.onCreate();
		
		setContentView(R.layout.preview);
		
		mBackIcon = findViewById(R.id.btn_edit_back);
		// Starting the new capture before finish() means the capture flow is already under way
		// when this panel closes; the report is sent last.
		mBackIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIController.getInstance(getContext()).startScreenShot();
				finish();
				//report
				UserAccessStatics.addQMiAction(ReportID.QMI_ID_SCREENSHOT_PLUGIN_BACK, context);
			}
		});
		
		mDoneIcon = findViewById(R.id.btn_edit_done);
		mDoneIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path is read when the button is clicked, not when the panel was built, so it
				// matches the image shown by onStart.
				UIController.getInstance(getContext()).startShareDialog(Settings.getInstance().getCurrentScreenShotPath());
				finish();
				//report
				UserAccessStatics.addQMiAction(ReportID.QMI_ID_SCREENSHOT_PLUGIN_DONE, context);
			}
		});
		
		previewImage = (ImageView) findViewById(R.id.preview_img);
		
		// OR-ing the flag keeps any soft input bits already set by the base panel and adds only
		// the always-hidden state.
		getAttributes().softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The bitmap is reloaded on every start rather than once in onCreate, so reopening the
		// panel after another capture shows the new file; the null check covers a start before
		// onCreate has found the view.
		if (previewImage != null) {
			Bitmap bitmap = Utility.getLoacalBitmap(getContext(),
					Settings.getInstance().getCurrentScreenShotPath());
			previewImage.setImageBitmap(bitmap);
		}
	}
}
