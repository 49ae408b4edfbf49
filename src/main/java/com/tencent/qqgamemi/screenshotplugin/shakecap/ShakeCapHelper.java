/*
 * Detects a shake from accelerometer readings and passes it to registered observers. init must run
 * before onResume, since it sets the sensor manager and vibrator. Without it, onResume and onPause
 * do nothing. onResume starts listening and onPause stops it. When a reading crosses the
 * threshold, the listener vibrates and posts a message. The Handler turns that message into
 * notifyShakeCap on the shared observable, so observers run on the Handler's thread rather than in
 * the sensor callback.
 */
package com.tencent.qqgamemi.screenshotplugin.shakecap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.tencent.component.utils.log.LogUtil;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;

public class ShakeCapHelper {

	/**
	 * Created eagerly when the class loads, so every caller of getInstance shares one observer
	 * list and one listener.
	 */
	private static ShakeCapHelper sInstance = new ShakeCapHelper();

	private Vibrator vibrator;
	private ShakeCapObservable observable;
	private SensorManager sensorManager;

	/**
	 * Message code that the handler maps to a shake notification.
	 */
	private static final int SENSOR_SHAKE = 10;

	private ShakeCapHelper() {
		observable = new ShakeCapObservable();
	}

	public static ShakeCapHelper getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void onResume() {
		LogUtil.i(ScreenShotPlugin.TAG, "shakecap onResume");
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void onPause() {
		LogUtil.i(ScreenShotPlugin.TAG, "shakecap onPause");
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];
			LogUtil.i(ScreenShotPlugin.TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y
					+ "；z轴方向的重力加速度" + z);

			// 任一轴加速度超过阈值即视为摇一摇
			int medumValue = 19;
			// Any single axis can trigger: x = 20.5 gives 20.5 > 19 and counts as a shake, while a
			// device lying still reads about 9.8 on z and does not.
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				vibrator.vibrate(200);
				Message msg = Message.obtain();
				msg.what = SENSOR_SHAKE;
				// Posting to the handler moves observer callbacks off the sensor callback path.
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				observable.notifyShakeCap();
				break;
			default:
				break;
			}
		}
	};

	public void registerObserver(ShakeCapObserver observer) {
		this.observable.registerObserver(observer);
	}

	public void unregisterObserver(ShakeCapObserver observer) {
		this.observable.unregisterObserver(observer);
	}

}
