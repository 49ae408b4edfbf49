/*
 * Floating settings panel with two switches and a save path label, all backed by the Settings
 * singleton. The shake switch stores its value and starts or stops ShakeCapHelper listening; the
 * edit switch stores the go-to-edit choice. A "isFirstStart" flag in the "screenplugin" shared
 * preferences forces the edit switch off until the user first changes it. show() refreshes both
 * switches from Settings each time the panel is shown.
 */
package com.tencent.qqgamemi.screenshotplugin.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.qqgamemi.report.UserAccessStatics;
import com.tencent.qqgamemi.screenshotplugin.R;
import com.tencent.qqgamemi.screenshotplugin.common.ReportID;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.shakecap.ShakeCapHelper;
import com.tencent.qqgamemi.screenshotplugin.widget.FloatPanelWithTitle;
import com.tencent.qqgamemi.screenshotplugin.widget.SwitchButton;

public class SettingDialog extends FloatPanelWithTitle {
	
	private SwitchButton switchBtn;
	private TextView savePathText;
	private SwitchButton switchForShakeCap;
	private Context context;

	public SettingDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.setting;
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		setTitle(R.string.title_setting);
		setTitleType(1);

		initView();
	}

	/**
	 * Back only hides the panel, so its views and listeners stay in place for the next show().
	 */
	@Override
	public void onBackClick() {
		// 隐藏对话框
		hide();
	}
	
	private void initView() {
		//摇动截屏
		switchForShakeCap = (SwitchButton) findViewById(R.id.setting_title_switch_shake_cap);
		// The initial state comes from Settings, so the panel matches the stored choice even if it
		// changed elsewhere.
		switchForShakeCap.setChecked(Settings.getInstance().canShakeCap());
		switchForShakeCap
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {	
						// The setting is saved before ShakeCapHelper is resumed or paused, so the
						// stored value and the listening state change together.
						Settings.getInstance().setShakeCap(isChecked);
						if (isChecked) {
							//开始监听摇动截屏
							ShakeCapHelper.getInstance().onResume();
						} else {
							//解除监听摇动截屏
							ShakeCapHelper.getInstance().onPause();
						}

						// report
						UserAccessStatics.addQMiAction(ReportID.QMI_ID_SCREENSHOT_PLUGIN_SHAKE_CAP, context);

					}
				});
		
		
		switchBtn = (SwitchButton) findViewById(R.id.setting_title_switch_edit);
		// While the first-start flag is still true (the default when the key is absent),
		// go-to-edit is written as false to Settings as well as shown unchecked.
		if(getFirstStartPluginFlag()){
			switchBtn.setChecked(false);
			Settings.getInstance().setGoToEdit(false);
		}
		else{
			switchBtn.setChecked(Settings.getInstance().getGoToEdit());
		}
		switchBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						Settings.getInstance().setGoToEdit(isChecked);
						// Any change by the user clears the first-start flag, so from then on the
						// stored go-to-edit value is shown instead of being reset to false.
						setFirstStartPluginFlag(false);

						// report
						UserAccessStatics.addQMiAction(ReportID.QMI_ID_SCREENSHOT_PLUGIN_AUTO_SHOW, context);
					}
				});

		savePathText = (TextView) findViewById(R.id.setting_img_location);
		savePathText.setText(Settings.getInstance().getSavePath());
	}
	
	/**
	 * commit() writes synchronously and blocks until the preference is saved.
	 */
	private void setFirstStartPluginFlag(boolean isFirstStartPlugin){
		 
		SharedPreferences perference = context.getSharedPreferences("screenplugin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = perference.edit();
		editor.putBoolean("isFirstStart", isFirstStartPlugin);
		editor.commit();
	}
	
	/**
	 * Returns true when the key has never been written, which is the first-start case.
	 */
	private boolean getFirstStartPluginFlag(){
		SharedPreferences perference = context.getSharedPreferences("screenplugin", Context.MODE_PRIVATE);
		boolean isFirstStart=perference.getBoolean("isFirstStart", true);
		return isFirstStart;
	}
	
	/**
	 * super.show() runs before the switches are touched, so they are set on an already visible
	 * panel from the current Settings values.
	 */
	@Override
	public void show() {
		super.show();
		
		boolean ischeck = Settings.getInstance().canShakeCap();
		switchForShakeCap.setChecked(ischeck);
		
		boolean checked =Settings.getInstance().getGoToEdit();
		switchBtn.setChecked(checked);
	}
}
