package com.tencent.qqgamemi.screenshotplugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import TelreZo.TShareRights;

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
import com.tencent.qqgamemi.protocol.ShareRightsServer;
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
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start: does the host's part of loading the screenshot plug-in and prints what it shows.
 * Run it with `mvn test -Dtest=PluginHostExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

	private static final long TIMEOUT_MS = 10000;

	@Test
	public void startPlugin() throws Exception {
		RootHelper.rootGranted = true;
		start(300);
		List<View> views = windows();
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

		assertTrue("toolbar not shown within " + TIMEOUT_MS + " ms", findToolbar(views) != null);
	}

	/**
	 * The host's part: makes the device ready (external storage mounted with free space; root is
	 * the host's setting RootHelper.rootGranted), gives the host's server the share rights of the
	 * app the plug-in runs in where it has none yet, creates the plug-in, hands it its context, info and a helper of the given host
	 * version, calls onCreate() and onStart(), and runs the main looper until the toolbar shows.
	 */
	static ScreenShotPlugin start(int hostVersion) throws Exception {
		ScreenShotPlugin plugin = launch(hostVersion, 500000);
		// onStart sets up on a thread of its own, which then has the toolbar shown on the main looper.
		runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return findToolbar(windows()) != null;
			}
		});
		return plugin;
	}

	/** The host's steps up to onStart(), on a card with this many free 4 KB blocks. */
	static ScreenShotPlugin launch(int hostVersion, int freeBlocks) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, freeBlocks, freeBlocks);
		// QQ app id, WeChat app id, and both shares allowed, as the host's server knows its own app.
		ShareRightsServer.RIGHTS.putIfAbsent(app.getPackageName(), new TShareRights(true, true, "100000001", "wx0000000000000001"));
		PluginInfo info = new PluginInfo();
		info.pluginId = "com.tencent.qqgamemi.screenshotplugin";
		info.nativeLibraryDir = nativeLibraryDir().getPath();
		ScreenShotPlugin plugin = new ScreenShotPlugin();
		plugin.attach(app, info, new PluginHelper(hostVersion), new PluginManager());
		plugin.onCreate();
		plugin.onStart();
		return plugin;
	}

	/** The folder the host unpacks the plug-in's native libraries into. */
	static File nativeLibraryDir() {
		return RuntimeEnvironment.getApplication().getDir("plugin_lib", Context.MODE_PRIVATE);
	}

	/** Runs the main looper, its clock moving with real time, until the condition holds or time is up. */
	static boolean runUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		return true;
	}

	/** The plug-in's windows, in the order they were added. */
	static List<View> windows() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shadow = Shadow.extract(wm);
		return shadow.getViews();
	}

	/** The visible window holding the toolbar's capture button, or null. */
	static View findToolbar(List<View> views) {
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
