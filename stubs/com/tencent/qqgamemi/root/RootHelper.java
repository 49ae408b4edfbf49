// Stand-in for the plug-in host's root helper: whether the device grants root, running commands as
// root, and the host's root alert.
//
// Host settings: RootHelper.rootGranted (default false) says whether root is granted;
// RootHelper.sContext is the host's context (QmiPlugin.attach sets it), used for the display size
// and the alert.
package com.tencent.qqgamemi.root;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.io.IOException;

public class RootHelper {

	private static final String TAG = "RootHelper";
	private static final String SCREENCAP_PNG = "/system/bin/screencap -p ";

	public static boolean rootGranted = false;
	public static Context sContext;

	public static boolean isRoot() {
		return rootGranted;
	}

	/**
	 * Runs the commands in order as root and returns whether all succeeded; nothing runs when root
	 * is not granted. The device's "screencap -p FILE" is done here: FILE becomes a PNG of the
	 * display's size in one colour. Any other command is only logged.
	 */
	public static boolean executeRootCmds(String... cmds) {
		if (!rootGranted) {
			Log.w(TAG, "root not granted, refused");
			return false;
		}
		boolean ok = true;
		for (String cmd : cmds) {
			Log.i(TAG, "root cmd: " + cmd);
			if (cmd.startsWith(SCREENCAP_PNG)) {
				ok = screencap(cmd.substring(SCREENCAP_PNG.length()).trim()) && ok;
			}
		}
		return ok;
	}

	private static boolean screencap(String file) {
		WindowManager wm = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(metrics);
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0x30, 0x60, 0x90));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "screencap " + file, e);
			return false;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "screencap " + file, e);
				}
			}
		}
	}

	public static void showRootAlertDialog(String title, String message) {
		AlertDialog dialog = new AlertDialog.Builder(sContext)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
}
