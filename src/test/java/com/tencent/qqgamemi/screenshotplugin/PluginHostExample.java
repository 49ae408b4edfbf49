package com.tencent.qqgamemi.screenshotplugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.component.plugin.PluginHelper;
import com.tencent.component.plugin.PluginInfo;
import com.tencent.component.plugin.PluginManager;
import com.tencent.qqgamemi.root.RootHelper;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

/**
 * The start: does the host's part of loading the screenshot plug-in and prints what it shows.
 * Run it with `mvn test -Dtest=PluginHostExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

	private static final long TOOLBAR_TIMEOUT_MS = 10000;

	@Test
	public void startPlugin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		// The device: external storage mounted with plenty of free space, root granted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		RootHelper.rootGranted = true;

		// The host loads the plug-in, hands it what it needs, then creates and starts it.
		PluginInfo info = new PluginInfo();
		info.pluginId = "com.tencent.qqgamemi.screenshotplugin";
		info.nativeLibraryDir = app.getDir("plugin_lib", Context.MODE_PRIVATE).getPath();
		ScreenShotPlugin plugin = new ScreenShotPlugin();
		plugin.attach(app, info, new PluginHelper(300), new PluginManager());
		plugin.onCreate();
		plugin.onStart();

		// onStart sets up on a thread of its own, which then has the toolbar shown on the main looper.
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl windows = Shadow.extract(wm);
		long deadline = System.currentTimeMillis() + TOOLBAR_TIMEOUT_MS;
		while (findToolbar(windows.getViews()) == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		List<View> views = windows.getViews();
		System.out.println("Windows on screen: " + views.size());
		for (View view : views) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
			System.out.println("  " + view.getClass().getSimpleName() + " type=" + lp.type
					+ (view.getVisibility() == View.VISIBLE ? " visible" : " hidden")
					+ (view == findToolbar(views) ? " [toolbar]" : "")
					+ " ids=" + idNames(view, new StringBuilder()));
		}
		System.out.println("Save folder: " + ScreenShotManager.getSavePath()
				+ (new File(ScreenShotManager.getSavePath()).isDirectory() ? " (exists)" : " (missing)"));

		assertTrue("toolbar not shown within " + TOOLBAR_TIMEOUT_MS + " ms", findToolbar(views) != null);
	}

	/** The visible window holding the toolbar's capture button, or null. */
	private static View findToolbar(List<View> views) {
		for (View view : views) {
			if (view.getVisibility() == View.VISIBLE && view.findViewById(R.id.btn_cap) != null) {
				return view;
			}
		}
		return null;
	}

	private static String idNames(View view, StringBuilder names) {
		if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
			names.append(names.length() == 0 ? "" : ",").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				idNames(group.getChildAt(i), names);
			}
		}
		return names.toString();
	}
}
