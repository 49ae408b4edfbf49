/*
 * Drives the settings, preview, share and full-image share preview panels by tapping views in the
 * plug-in's floating windows. The tests check stored settings, the moves between panels, the
 * upload intent sent to the companion app, and the download prompt shown when that app is missing
 * or too old. Screenshots are 64 x 48 files from ImageManagerTest.screenshot, made current through
 * Settings as a capture does. The upload branch depends on the companion app's installed version,
 * set through install, and on the host version held in ScreenShotPlugin.sPluginHelper.
 */
package com.tencent.qqgamemi.screenshotplugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.component.plugin.PluginHelper;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;
import com.tencent.qqgamemi.screenshotplugin.ui.UIController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings, preview, share (upload) and share preview panels.
 */
public class PanelTest extends PluginTestBase {

	/**
	 * Companion app whose installed version decides between the upload service and the download
	 * prompt: 10501 uploads, while an absent app or version 10500 prompts.
	 */
	private static final String GAMEJOY = "com.tencent.gamejoy";

	@Test
	public void settingsSwitchesAreStoredAndSavePathShown() throws Exception {
		start(300);
		tap(R.id.btn_setting);
		runUntil("settings shown", () -> shown(R.id.setting_title_switch_edit) != null);
		View settings = shown(R.id.setting_title_switch_edit);
		assertEquals(ScreenShotManager.getSavePath(),
				((TextView) settings.findViewById(R.id.setting_img_location)).getText().toString());
		// At first start the edit switch is unchecked.
		assertFalse("go to edit is off at first start",
				((CompoundButton) settings.findViewById(R.id.setting_title_switch_edit)).isChecked());

		settings.findViewById(R.id.setting_title_switch_shake_cap).performClick();
		assertTrue(Settings.getInstance().canShakeCap());
		settings.findViewById(R.id.setting_title_switch_edit).performClick();
		assertTrue(Settings.getInstance().getGoToEdit());
		// getBoolean returns the default true when the key is missing, so false means the settings
		// change wrote the flag.
		assertFalse(app.getSharedPreferences("screenplugin", Context.MODE_PRIVATE).getBoolean("isFirstStart", true));
	}

	@Test
	public void previewBackReturnsToToolbarAndDoneOpensSharePanel() throws Exception {
		// commit writes synchronously, so the plug-in starts with isFirstStart already false.
		app.getSharedPreferences("screenplugin", Context.MODE_PRIVATE).edit().putBoolean("isFirstStart", false).commit();
		start(300);
		captureFromToolbar();
		runUntil("preview shown after capture", () -> shown(R.id.btn_edit_done) != null);
		tap(R.id.btn_edit_back);
		runUntil("preview closed", () -> shown(R.id.btn_edit_done) == null);
		assertNotNull("toolbar shown", shown(R.id.btn_cap));

		// Reopens the preview directly rather than capturing again.
		UIController.getInstance(app).startPreviewDialog();
		runUntil("preview shown", () -> shown(R.id.btn_edit_done) != null);
		tap(R.id.btn_edit_done);
		// Done must both show the share panel and close the preview.
		runUntil("share panel instead of preview",
				() -> shown(R.id.share_upload_share) != null && shown(R.id.btn_edit_done) == null);
		ImageView image = (ImageView) shown(R.id.share_upload_share).findViewById(R.id.preview_img);
		assertNotNull("screenshot shown in the share panel", image.getDrawable());
	}

	@Test
	public void uploadSendsScreenshotAndDescriptionToCompanionApp() throws Exception {
		install(GAMEJOY, 10501);
		QMiApi.gamePackageName = "com.example.game";
		// Expected back in the intent as share_sybid.
		QMiApi.uin = 12345L;
		start(300);
		String path = screenshot();
		openSharePanel(path);
		((EditText) shown(R.id.share_upload_share).findViewById(R.id.share_upload_text)).setText("my best shot");
		tap(R.id.share_upload_share);

		// Returns the next service intent the app started, or null if none was started.
		Intent upload = shadowOf(app).getNextStartedService();
		assertNotNull("upload service started", upload);
		assertEquals("com.tencent.gamejoy.PHOTOUPLOAD", upload.getAction());
		assertEquals(path, upload.getStringExtra("photo_path"));
		assertEquals("my best shot", upload.getStringExtra("photo_desc"));
		assertEquals("com.example.game", upload.getStringExtra("game_package_name"));
		// getLongExtra falls back to 0, so a missing extra would fail this check.
		assertEquals(12345L, upload.getLongExtra("share_sybid", 0));
		runUntil("share panel closed", () -> shown(R.id.share_upload_share) == null);
	}

	@Test
	public void uploadWithoutNewCompanionAppShowsItsDownloadPromptInBothHostBranches() throws Exception {
		start(300);
		String path = ScreenShotManager.getSavePath() + "20240101120000_game_rt0.png";
		// Four cases: host 300 and host 100, each with the companion app absent (0) or at 10500.
		for (int hostVersion : new int[] {300, 100}) {
			for (int gamejoy : new int[] {0, 10500}) {
				String branch = "host " + hostVersion + ", companion app " + gamejoy;
				// The host's version is read when upload is tapped, from the helper it handed over.
				ScreenShotPlugin.sPluginHelper = new PluginHelper(hostVersion);
				// Version 0 means the companion app is removed rather than installed.
				if (gamejoy == 0) {
					shadowOf(app.getPackageManager()).removePackage(GAMEJOY);
				} else {
					install(GAMEJOY, gamejoy);
				}
				// The dialog before and after the tap are compared, so a new instance proves a new
				// prompt appeared.
				Dialog before = latestDialog();
				openSharePanel(path);
				tap(R.id.share_upload_share);
				Dialog prompt = latestDialog();
				assertNotSame(branch, before, prompt);
				assertTrue(branch, prompt instanceof AlertDialog && prompt.isShowing());
				// No upload service may start in any branch.
				assertNull(branch, shadowOf(app).getNextStartedService());
				prompt.dismiss();
				// The share panel must be gone before the next branch opens its own.
				runUntil(branch + ": share panel closed", () -> shown(R.id.share_upload_share) == null);
			}
		}
	}

	@Test
	public void sharePreviewShowsFullImageTogglesTitleBarAndCloses() throws Exception {
		start(300);
		String path = screenshot();
		openSharePanel(path);
		shown(R.id.share_upload_share).findViewById(R.id.preview_img).performClick();
		runUntil("share preview shown", () -> shown(R.id.title_back) != null);

		View window = shown(R.id.title_back);
		ImageView image = (ImageView) window.findViewById(R.id.preview_img);
		Bitmap shownImage = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The share preview shows the image at its full 64 x 48 size, as written by screenshot().
		assertEquals(64, shownImage.getWidth());
		assertEquals(48, shownImage.getHeight());

		View title = window.findViewById(R.id.title_back);
		// Each tap on the image flips the title bar's visibility.
		image.performClick();
		assertEquals(View.GONE, title.getVisibility());
		image.performClick();
		assertEquals(View.VISIBLE, title.getVisibility());
		// performClick returns true only if a click listener ran, so the back button must have
		// one.
		assertTrue(window.findViewById(R.id.btn_edit_back).performClick());
		runUntil("share preview closed", () -> shown(R.id.title_back) == null);
	}

	/** A 64 x 48 screenshot, made the current one as a capture does. */
	private static String screenshot() throws Exception {
		String path = ImageManagerTest.screenshot("20240503120000_game_rt0.png", "2024-05-03 12").getPath();
		// Making the path current lets the share panel and preview find this image.
		Settings.getInstance().setCurrentScreenShotPath(path);
		return path;
	}

	private void openSharePanel(String path) throws Exception {
		UIController.getInstance(app).startShareDialog(path);
		// The panel appears only after the main looper runs, so the test polls for it.
		runUntil("share panel shown", () -> shown(R.id.share_upload_share) != null);
	}

	/** Installs an app at a version, or at another one when it is installed already. */
	static void install(String packageName, int versionCode) {
		// Only the package name and versionCode are set, which is what the upload branch reads
		// through the package manager.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
