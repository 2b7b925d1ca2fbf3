package com.prirotec.shake;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;

/**
 * Turns accelerometer readings into shakes with the force, number of shakes and duration stored by
 * SettingsDialog; the values are read once, when the listener is created.
 */
public class ShakeEventListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private OnShakeListener mShakeListener;
	private float shakeForce;
	private int numberOfShakes;
	private long durationOfShakeNanos;

	private float[] lastValues;
	private long firstMovementTime;
	private int movementCount;

	public ShakeEventListener(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Settings are stored as strings; a non-numeric value throws NumberFormatException here,
		// when the listener is constructed.
		shakeForce = Float.parseFloat(preferences.getString(SettingsDialog.SHAKE_FORCE_KEY, "11"));
		numberOfShakes = Integer.parseInt(preferences.getString(SettingsDialog.NUMBER_OF_SHAKES, "2"));
		// Seconds to nanoseconds to match SensorEvent.timestamp, e.g. 0.4 gives 400000000.
		durationOfShakeNanos = (long) (Double.parseDouble(preferences.getString(SettingsDialog.DURATION_OF_SHAKE, "0.4")) * 1e9);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Cloned because the framework may reuse the event's values array for later events.
		float[] values = event.values.clone();
		// The first reading only sets the baseline; nothing can count until there is a previous
		// one.
		if (lastValues != null) {
			float dx = values[0] - lastValues[0];
			float dy = values[1] - lastValues[1];
			float dz = values[2] - lastValues[2];
			// Measures the change between consecutive readings, not absolute acceleration;
			// strictly greater, so a change equal to shakeForce is no movement. E.g. x from 0 to
			// 20 is 20 > 11.
			if (Math.sqrt(dx * dx + dy * dy + dz * dz) > shakeForce) {
				onMovement(event.timestamp);
			}
		}
		lastValues = values;
	}

	/**
	 * Counts one shake movement; the count starts afresh when the duration since the first counted
	 * movement has passed.
	 */
	private void onMovement(long time) {
		if (movementCount == 0 || time - firstMovementTime > durationOfShakeNanos) {
			firstMovementTime = time;
			movementCount = 0;
		}
		movementCount++;
		if (movementCount >= numberOfShakes) {
			// Reset so the next shake needs a full new set of movements.
			movementCount = 0;
			if (mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
