/*
 * Drives the plug-in through the helpers inherited from PluginTestBase (start, tap, runUntil,
 * shown, savedFiles) on a device given one shadow accelerometer. Readings are pushed straight to
 * whatever listeners the plug-in has registered with the sensor manager. switchShake opens
 * settings from the toolbar and flips the shake switch, checking that a listener now exists; each
 * test then sends one reading. The tests also check for the saved capture, or its absence.
 */
package com.tencent.qqgamemi.screenshotplugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.tencent.qqgamemi.screenshotplugin.common.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shake to capture, once switched on in the settings panel; over 19 on any axis.
 */
public class ShakeCaptureTest extends PluginTestBase {

	private ShadowSensorManager sensors;
	private Sensor accelerometer;

	/**
	 * Runs before each test, so the accelerometer is already in the sensor manager by the time
	 * start() runs.
	 */
	@Before
	public void deviceWithAccelerometer() {
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
	}

	@Test
	public void shakeOver19CapturesOnceSwitchedOn() throws Exception {
		start(300);
		switchShake();
		// Only y is past the limit, and it is negative, so the threshold is checked on the
		// magnitude of each axis.
		shake(0f, -19.5f, 9.8f);
		// Waits for both the saved path and the toolbar's return, since the capture completes
		// asynchronously.
		runUntil("shake capture saved", () -> !Settings.getInstance().getCurrentScreenShotPath().isEmpty() && shown(R.id.btn_cap) != null);
		assertEquals(1, savedFiles().length);
	}

	@Test
	public void noCaptureAtOrUnder19AndNoListenerSwitchedOff() throws Exception {
		start(300);
		assertTrue("off by default", sensors.getListeners().isEmpty());
		switchShake();
		// Exactly 19 on every axis is the boundary: the capture needs strictly more than 19.
		shake(19f, -19f, 19f);
		// Drains the main looper so that anything the event posted has run before the test asserts
		// that no file was saved.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("toolbar stays", shown(R.id.btn_cap));
		assertNotNull("settings stay", shown(R.id.setting_title_switch_shake_cap));
		assertEquals(0, savedFiles().length);
		// A second tap toggles the switch back, which must unregister the listener.
		tap(R.id.setting_title_switch_shake_cap);
		assertTrue("switched off", sensors.getListeners().isEmpty());
	}

	/** Opens settings from the toolbar and turns the shake switch on. */
	private void switchShake() throws Exception {
		tap(R.id.btn_setting);
		runUntil("settings shown", () -> shown(R.id.setting_title_switch_shake_cap) != null);
		tap(R.id.setting_title_switch_shake_cap);
		assertFalse("listening", sensors.getListeners().isEmpty());
	}

	private void shake(float x, float y, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}
}
