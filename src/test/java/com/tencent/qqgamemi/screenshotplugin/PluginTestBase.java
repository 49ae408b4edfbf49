package com.tencent.qqgamemi.screenshotplugin;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.protocol.ShareRightsServer;
import com.tencent.qqgamemi.root.RootHelper;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.manager.ImageAdapter;
import com.tencent.qqgamemi.screenshotplugin.manager.ImageManager;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;
import com.tencent.qqgamemi.screenshotplugin.shakecap.ShakeCapHelper;
import com.tencent.qqgamemi.screenshotplugin.share.WGPlatformObserverImp;
import com.tencent.qqgamemi.screenshotplugin.share.WXEventHandler;
import com.tencent.qqgamemi.screenshotplugin.ui.UIController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Each test starts from a process the plug-in has never run in: the app singletons, which outlive
 * a test inside one Robolectric sandbox, and the host's settings are put back to their start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

	protected Application app;
	protected ScreenShotPlugin plugin;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		setStatic(UIController.class, "mInstance", null);
		setStatic(ImageManager.class, "mInstance", null);
		setStatic(WXEventHandler.class, "instance", null);
		setStatic(Class.forName("com.tencent.qqgamemi.plugin.support.v6.app.FloatViewManager"), "sDefaultViewManager", null);
		Constructor<ShakeCapHelper> shake = ShakeCapHelper.class.getDeclaredConstructor();
		shake.setAccessible(true);
		setStatic(ShakeCapHelper.class, "sInstance", shake.newInstance());
		setStatic(Settings.class, "CURRENT_IMAGE_PATH", "");
		setStatic(Settings.class, "LAST_IMAGE_PATH", "");
		setStatic(Settings.class, "canShakeCap", false);
		setStatic(ScreenShotPlugin.class, "isScreenCaping", false);
		WGPlatformObserverImp.msdkWGPlatformObserver = null;
		WeGameNotifyGame.getInstance().mObserver = null;
		WGPlatform.sContext = app;
		WGPlatform.sVersion = "2.0.5a";
		QMiApi.embedSDK = false;
		QMiApi.gameEngineType = null;
		QMiApi.gamePackageName = null;
		QMiApi.uin = 0;
		RootHelper.rootGranted = true;
		ShareRightsServer.RIGHTS.clear();
		for (File file : savedFiles()) {
			file.delete();
		}
		// An animation left running lost its frame message with the looper's reset; no later one
		// would move while it stays listed.
		ValueAnimator.clearAllAnimations();
	}

	@After
	public void stopPluginThread() {
		if (ScreenShotPlugin.mUninitShotHandler != null) {
			ScreenShotPlugin.mUninitShotHandler.getLooper().quit();
			ScreenShotPlugin.mUninitShotHandler = null;
		}
	}

	/** Starts the plug-in as the host example does, and waits for its toolbar and its share rights. */
	protected ScreenShotPlugin start(int hostVersion) throws Exception {
		plugin = PluginHostExample.start(hostVersion);
		assertNotNull("toolbar shown", PluginHostExample.findToolbar(windows()));
		// so that the start's share-rights reply lands before a test sets flags of its own
		runUntil("share rights applied", () -> shareAuth().contains(ImageAdapter.HAS_QQ_SHARE));
		return plugin;
	}

	/** The share flags and app ids the plug-in saves from the share-rights reply. */
	protected SharedPreferences shareAuth() {
		return app.getSharedPreferences("shareAuth", Context.MODE_PRIVATE);
	}

	protected static void runUntil(String what, Callable<Boolean> condition) throws Exception {
		assertTrue(what, PluginHostExample.runUntil(condition));
	}

	/** The visible window that holds a view of this id, or null. */
	protected static View shown(int id) {
		for (View window : windows()) {
			if (window.getVisibility() == View.VISIBLE && window.findViewById(id) != null) {
				return window;
			}
		}
		return null;
	}

	/** Taps the view of this id in the visible window that holds it. */
	protected static void tap(int id) {
		View window = shown(id);
		assertNotNull("no window shows " + id, window);
		window.findViewById(id).performClick();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the toolbar's capture button and waits until the saved screenshot's path is known. */
	protected String captureFromToolbar() throws Exception {
		final String before = Settings.getInstance().getCurrentScreenShotPath();
		tap(R.id.btn_cap);
		runUntil("capture saved", new Callable<Boolean>() {
			public Boolean call() {
				String now = Settings.getInstance().getCurrentScreenShotPath();
				return !now.equals(before) && shown(R.id.btn_cap) != null;
			}
		});
		return Settings.getInstance().getCurrentScreenShotPath();
	}

	protected static File[] savedFiles() {
		File[] files = new File(ScreenShotManager.getSavePath()).listFiles();
		return files == null ? new File[0] : files;
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		field(type, name).set(null, value);
	}

	/** A member that main code keeps to itself, opened for a test to read or reset. */
	protected static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The plug-in's windows, in the order they were added. */
	protected static List<View> windows() {
		return PluginHostExample.windows();
	}

	/** The codec library no-root capture needs, in the plug-in's native library folder. */
	protected static File codecLibrary() {
		return new File(PluginHostExample.nativeLibraryDir(), "libmmcodec-snapshot.so");
	}
}
