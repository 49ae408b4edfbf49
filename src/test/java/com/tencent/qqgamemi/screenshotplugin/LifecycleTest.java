/*
 * Checks that sending the game to the background hides the plug-in's floating windows and switches
 * shake capture off, that lifecycle command 1 makes the very same window objects visible again,
 * and that onStop drops every window so that a later onStart shows a new toolbar. Both resume
 * tests run one shared sequence and differ only in host version and the embedSDK flag. They rely
 * on PluginTestBase resetting the singletons before each test and quitting the plug-in's handler
 * thread after it.
 */
package com.tencent.qqgamemi.screenshotplugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.plugin.support.v6.app.FloatPanel;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.ui.UIController;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host sends the game to the background, resumes it, and stops the plug-in.
 */
public class LifecycleTest extends PluginTestBase {

	/** Host version 300 outside an embedded SDK: QmiPlugin's base turns command 1 into onGameResume. */
	@Test
	public void backgroundHidesPanelsAndStopsShake_resumeThroughHostBase() throws Exception {
		// embedSDK stays false here, as freshProcess leaves it.
		backgroundThenResume(300);
	}

	/** Embedded SDK with host version up to 100: SupportPlugin handles command 1 itself. */
	@Test
	public void backgroundHidesPanelsAndStopsShake_resumeInEmbeddedOldHost() throws Exception {
		// freshProcess puts this back to false before the next test.
		QMiApi.embedSDK = true;
		backgroundThenResume(100);
	}

	private void backgroundThenResume(int hostVersion) throws Exception {
		// An accelerometer is registered before start, so switching shake capture on has a sensor
		// to listen to, and the listener count then shows whether shake capture is running.
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start(hostVersion);
		tap(R.id.btn_setting);
		// shown returns the whole visible window rather than the switch, so the switch is looked
		// up inside it.
		View setting = shown(R.id.setting_title_switch_shake_cap);
		setting.findViewById(R.id.setting_title_switch_shake_cap).performClick();
		assertTrue(Settings.getInstance().canShakeCap());
		assertEquals(1, sensors.getListeners().size());
		// The window objects are kept so that resume can be checked to show these same instances,
		// not rebuilt ones.
		View toolbar = shown(R.id.btn_cap);

		plugin.onEnterBackground();
		assertEquals(View.GONE, toolbar.getVisibility());
		assertEquals(View.GONE, setting.getVisibility());
		assertFalse(Settings.getInstance().canShakeCap());
		assertTrue(sensors.getListeners().isEmpty());

		plugin.onBusinessLifeCycle(1, app.getPackageName());
		// shown only returns visible windows, so getting back the same instance means the hidden
		// window is visible again.
		assertSame(toolbar, shown(R.id.btn_cap));
		assertSame(setting, shown(R.id.setting_title_switch_shake_cap));
	}

	@Test
	public void stopFinishesEveryPanelAndBuildsFreshOnes() throws Exception {
		start(300);
		tap(R.id.btn_setting);
		FloatPanel toolbar = toolbar();
		// One window for the toolbar and one for the settings panel.
		assertEquals(2, windows().size());

		plugin.onStop();
		assertTrue(windows().isEmpty());
		FloatPanel fresh = toolbar();
		assertNotSame(toolbar, fresh);

		// The host starts the plug-in again: the fresh toolbar shows.
		ScreenShotPlugin.mUninitShotHandler.getLooper().quit();
		plugin.onStart();
		// The toolbar appears only after the main looper runs what onStart's setup posts, so the
		// test polls instead of asserting at once.
		runUntil("toolbar back", new Callable<Boolean>() {
			public Boolean call() {
				return shown(R.id.btn_cap) != null;
			}
		});
		assertEquals(1, windows().size());
		// The restart shows the panel built during onStop, and the settings panel is not reopened.
		assertSame(fresh.getViewContainer(), shown(R.id.btn_cap));
		assertNull(shown(R.id.setting_title_switch_shake_cap));
	}

	/**
	 * Reads UIController's private mToolbar field through reflection.
	 */
	private static FloatPanel toolbar() throws Exception {
		return (FloatPanel) field(UIController.class, "mToolbar").get(UIController.getInstance(null));
	}
}
