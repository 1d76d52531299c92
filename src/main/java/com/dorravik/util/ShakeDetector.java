/*
 * Listens to the accelerometer between start and stop and turns each reading into a g-force. A
 * reading above the threshold reaches the listener unless the last reported shake was under a
 * second earlier. Call attach, then start, then stop or release. Release also drops the manager,
 * so a later start needs attach again.
 */
package com.dorravik.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Tells its listener when the accelerometer feels a shake: more than 2.5 g, at most once a second.
 * start() before attach() does nothing.
 */
public class ShakeDetector implements SensorEventListener {
	private static final float SHAKE_G = 2.5f;
	private static final long GAP_MILLIS = 1000;

	private SensorManager sensorManager;
	private ShakeListener listener;
	private boolean running;
	/**
	 * This starts one gap in the past so the first shake passes the gap test: at uptime 500, 500 -
	 * (-1000) = 1500 >= 1000.
	 */
	private long lastShake = -GAP_MILLIS;

	public void attach(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (sensorManager == null || running) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// running stays false when the device has no accelerometer or registration fails, so stop
		// then skips unregistering.
		running = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		if (running) {
			sensorManager.unregisterListener(this);
			running = false;
		}
	}

	public void release() {
		stop();
		sensorManager = null;
		listener = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Dividing the vector length by standard gravity gives about 1 at rest, while a reading of
		// 30 m/s² gives about 3.06 and counts as a shake.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = SystemClock.uptimeMillis();
		if (g > SHAKE_G && now - lastShake >= GAP_MILLIS && listener != null) {
			lastShake = now;
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
