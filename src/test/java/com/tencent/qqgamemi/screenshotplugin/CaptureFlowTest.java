/*
 * Runs the screenshot plug-in through a host under Robolectric and checks what follows a capture
 * and its failures. The cases are the edit preview when set, the first-start preview icon,
 * distinct file names for quick captures, releasing the no-root SDK on close, the failure toast,
 * root-denied dialogs by host version, and the storage check. Tests call start to show the
 * toolbar, or startWithoutToolbar where a dialog ends the start, then wait with runUntil for
 * windows, toasts or dialogs. Free space is set through ShadowStatFs block counts, with FIVE_MB
 * blocks as the threshold.
 */
package com.tencent.qqgamemi.screenshotplugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.root.RootHelper;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.common.StorageSpaceNotEnoughException;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ShadowSnapshotSdk;
import com.tencent.qqgamemi.screenshotplugin.widget.PluginAlertDialog;
import com.tencent.qqgamemi.screenshotplugin.widget.QMiToast;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The branches after a capture, the file names, closing the toolbar and the error paths.
 */
public class CaptureFlowTest extends PluginTestBase {

	/** Free blocks (of 4096 bytes in Robolectric's StatFs) for 5 MB. */
	private static final int FIVE_MB = 1280;

	@Test
	public void goToEditOpensPreviewAndSavedToast() throws Exception {
		// Marks the first start as done before Settings reads the preferences, so the capture
		// follows the go-to-edit setting rather than the first-start path.
		app.getSharedPreferences("screenplugin", Context.MODE_PRIVATE).edit().putBoolean("isFirstStart", false).commit();
		Settings.getInstance().init(app);
		Settings.getInstance().setGoToEdit(true);
		start(300);
		captureFromToolbar();
		runUntil("preview panel", () -> shown(R.id.btn_edit_done) != null);
		runUntil("saved toast", () -> toastShown(R.string.preview_save_notify));
	}

	@Test
	public void firstStartTakesPreviewIconPathAndRefreshesThumbnail() throws Exception {
		// With no saved preferences this is the first start: the capture adds the preview icon and
		// refreshes the thumbnail, and neither the edit panel nor the saved toast appears.
		start(300);
		captureFromToolbar();
		ImageView thumbnail = (ImageView) shown(R.id.btn_img_list_fg).findViewById(R.id.btn_img_list_fg);
		assertNotNull(thumbnail.getDrawable());
		assertTrue("preview icon made", hasWindowWithText("预览"));
		assertNull(shown(R.id.btn_edit_done));
		assertFalse(toastShown(R.string.preview_save_notify));
	}

	@Test
	public void twoCapturesSecondsApartLeaveTwoFiles() throws Exception {
		start(300);
		// Both captures fall in one ten-second span, where names cut one digit short collide.
		long now = System.currentTimeMillis();
		// If the current second ends in 8 or 9, this sleeps to the next ten-second mark; for
		// example with now % 10000 at 8300 ms it sleeps 1700 ms, so two captures about a second
		// apart share the tens digit.
		if (now / 1000 % 10 >= 8) {
			Thread.sleep(10000 - now % 10000);
		}
		captureFromToolbar();
		long second = System.currentTimeMillis() / 1000;
		// Waits until the clock's second changes, so the two names can differ only in their last
		// digit.
		while (System.currentTimeMillis() / 1000 == second) {
			Thread.sleep(10);
		}
		captureFromToolbar(); // with colliding names the saved path stays the same and this times out
		assertEquals(2, savedFiles().length);
	}

	@Test
	public void closeHidesToolbarAndReleasesNoRootSdk() throws Exception {
		// The embedded SDK, a Unity3D engine and an existing codec library file lead the start to
		// set up the no-root snapshot SDK, as the next assertion checks.
		QMiApi.embedSDK = true;
		QMiApi.gameEngineType = "Unity3D";
		assertTrue(codecLibrary().createNewFile());
		start(300);
		assertNotNull("SDK initialised", sdkCallback());
		// Close releases the SDK, which clears its callback, and takes the toolbar down.
		tap(R.id.btn_close);
		runUntil("SDK released", () -> sdkCallback() == null);
		assertNull(shown(R.id.btn_cap));
	}

	@Test
	public void failedCaptureShowsToast() throws Exception {
		start(300);
		// Root refused after the start makes the capture fail; the toolbar comes back and no file
		// is saved.
		RootHelper.rootGranted = false;
		tap(R.id.btn_cap);
		runUntil("failure toast", () -> toastShown(R.string.screenshot_failed));
		runUntil("toolbar back", () -> shown(R.id.btn_cap) != null);
		assertEquals(0, savedFiles().length);
	}

	@Test
	public void rootRefusedFromVersion9ShowsHostDialog() throws Exception {
		RootHelper.rootGranted = false;
		// 500000 free blocks is ample space, so the root refusal is what stops the start; with
		// host version 9 the host's AlertDialog carries the title and message.
		startWithoutToolbar(9, 500000);
		runUntil("root dialog", () -> latestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) latestDialog();
		assertEquals(app.getString(R.string.title_root_permission_denied), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(R.string.content_root_permission_denied), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void rootRefusedBelowVersion9ShowsOwnAlert() throws Exception {
		RootHelper.rootGranted = false;
		// At host version 8 the plug-in shows its own PluginAlertDialog instead, with the same
		// texts.
		startWithoutToolbar(8, 500000);
		assertAlert(R.string.title_root_permission_denied);
		assertEquals(app.getString(R.string.content_root_permission_denied), text(latestDialog(), R.id.alert_dialog_content));
	}

	@Test
	public void lowStorageAtStartShowsAlert() throws Exception {
		// One block short of 5 MB at start: the no-space alert shows and the toolbar never does.
		startWithoutToolbar(300, FIVE_MB - 1);
		assertAlert(R.string.title_no_space);
		assertNull(shown(R.id.btn_cap));
	}

	@Test
	public void lowStorageAtCaptureShowsAlert() throws Exception {
		start(300);
		// Space drops after the toolbar is up, so the check at capture time raises the alert and
		// nothing is saved.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, FIVE_MB - 1, FIVE_MB - 1);
		tap(R.id.btn_cap);
		assertAlert(R.string.title_no_space);
		assertEquals(0, savedFiles().length);
	}

	@Test
	public void storageCheckNeedsMountedCardWithFiveMegabytes() {
		// The card removed with enough blocks fails, so the mounted state is checked apart from
		// space. FIVE_MB blocks give exactly 5.0 MB and pass; one fewer fails; 1280 * 49 / 50 is
		// 1254 blocks, about 4.9 MB, which fails too.
		File card = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ShadowStatFs.registerStats(card, 1000000, FIVE_MB, FIVE_MB);
		assertFalse("no card", storageAccepted());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue("5.0 MB", storageAccepted());
		ShadowStatFs.registerStats(card, 1000000, FIVE_MB - 1, FIVE_MB - 1);
		assertFalse("just under 5 MB", storageAccepted());
		ShadowStatFs.registerStats(card, 1000000, FIVE_MB * 49 / 50, FIVE_MB * 49 / 50);
		assertFalse("4.9 MB", storageAccepted());
	}

	/** The host's steps without waiting for the toolbar, which does not come on these paths. */
	private void startWithoutToolbar(int hostVersion, int freeBlocks) {
		// Runs the host's steps with this host version and free-block count and keeps the plug-in
		// it returns.
		plugin = PluginHostExample.launch(hostVersion, freeBlocks);
	}

	private void assertAlert(int titleId) throws Exception {
		// The title is read from the dialog's own layout view, since PluginAlertDialog is checked
		// apart from AlertDialog.
		runUntil("alert", () -> latestDialog() instanceof PluginAlertDialog && latestDialog().isShowing());
		assertEquals(app.getString(titleId), text(latestDialog(), R.id.alert_dialog_title));
	}

	private static boolean storageAccepted() {
		try {
			// Too little space shows as StorageSpaceNotEnoughException; any other exception
			// escapes this helper and fails the test.
			ScreenShotManager.checkStorageSpace();
			return true;
		} catch (StorageSpaceNotEnoughException e) {
			return false;
		}
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private boolean toastShown(int textId) {
		// Toasts here are QMiToast dialogs, so they are found among Robolectric's shown dialogs
		// and matched by the text in their toast view.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof QMiToast && app.getString(textId).equals(text(dialog, R.id.toast_text))) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasWindowWithText(String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Looks through every window's views; findViewsWithText adds each match to found.
		for (View window : windows()) {
			window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		}
		return !found.isEmpty();
	}

	/** The callback the no-root snapshot SDK holds: set by InitSnapshot, dropped by UninitSnapshot. */
	private static Object sdkCallback() throws Exception {
		// The no-root class is loaded by name and its fields read by reflection to reach the SDK
		// object's shadow and the callback it holds.
		Class<?> noRoot = Class.forName("com.tencent.qqgamemi.screenshotplugin.screenshot.NoRootScreenShot");
		Object sdk = field(noRoot, "sdk").get(field(noRoot, "mInstance").get(null));
		return field(ShadowSnapshotSdk.class, "callback").get(Shadow.extract(sdk));
	}

}
