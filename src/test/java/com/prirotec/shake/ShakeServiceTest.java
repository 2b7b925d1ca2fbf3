/*
 * Robolectric tests for ShakeService and ShakeEventListener. Readings change only x and carry
 * millisecond times scaled to nanoseconds, and they reach the service through the shadow sensor
 * manager. Under the defaults (force 11, two shakes, 0.4 s), a 0→20 jump and the 20→0 return are
 * two movements of 20, each above 11. If they fall within 0.4 s of each other, that is one shake,
 * which starts the saved app, opens PromptActivity or shows a toast.
 */
package com.prirotec.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShakeServiceTest {

	/**
	 * SensorEvent timestamps and the listener's duration are in nanoseconds, so readings multiply
	 * milliseconds by this.
	 */
	private static final long MS = 1000000L;

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensors;
	private String clockUri;

	@Before
	public void setUp() {
		// setUp registers the accelerometer so the service finds one when it is created.
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		// With activity checking on, starting an intent that resolves to no activity fails instead
		// of being recorded.
		shadowOf(app).checkActivities(true);
		// Each test installs the clock so that its saved URI resolves to a real launcher activity.
		clockUri = ShakeLauncherActivityTest.installApp("Clock", "org.example.clock");
	}

	private SensorEvent reading(float x, long millis) {
		// Only x varies, so the movement size the listener compares with the force is exactly
		// |Δx|.
		return SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0})
				.setTimestamp(millis * MS).build();
	}

	/**
	 * This calls the listener directly, without registering it, to test it apart from the service.
	 */
	private void read(ShakeEventListener listener, float x, long millis) {
		listener.onSensorChanged(reading(x, millis));
	}

	/** Sends a reading to the listeners registered for the accelerometer. */
	private void read(float x, long millis) {
		sensors.sendSensorEventToListeners(reading(x, millis));
	}

	@Test
	public void shakeStartsSavedAppAndDestroyUnregisters() {
		prefs.edit().putString("app", "Clock").putString("iuri", clockUri).commit();
		// create() registers the service's listener with the sensor manager, so the readings below
		// reach it.
		ServiceController<ShakeService> service = Robolectric.buildService(ShakeService.class).create();

		read(0, 0);
		// Trace: 0→20 at 100 ms is the first movement, and 20→0 at 300 ms is the second, 200 ms
		// later and under 0.4 s. That completes a shake.
		read(20, 100);
		read(0, 300);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("org.example.clock", started.getComponent().getPackageName());

		service.destroy();
		// Destroying the service removes its listener from the sensor manager.
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void weakOrSlowReadingsStartNothing() {
		prefs.edit().putString("iuri", clockUri).commit();
		Robolectric.buildService(ShakeService.class).create();

		read(0, 0);
		// A change of 5 is not above 11, so neither 0→5 nor 5→0 counts. 0→20 at 300 ms counts, but
		// 20→0 at 800 ms comes 500 ms later, past 0.4 s, so counting starts over at one.
		read(5, 100);
		read(0, 200);
		read(20, 300);
		read(0, 800);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shakeWithoutAppOrWithBadUriShowsToast() {
		// No URI is saved here, yet a shake still ends in a toast rather than a started activity.
		Robolectric.buildService(ShakeService.class).create();
		read(0, 0);
		read(20, 100);
		read(0, 200);
		assertNotNull(ShadowToast.getTextOfLatestToast());

		prefs.edit().putString("iuri", "#Intent;bad").commit();
		ShadowToast.reset();
		// The count reset to zero after the first shake, so the movements at 300 ms and 400 ms
		// form a new shake that fails on the malformed URI.
		read(20, 300);
		read(0, 400);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void promptAsksBeforeStartingSavedApp() {
		// With the prompt setting on, a shake opens PromptActivity instead of the saved app.
		prefs.edit().putString("app", "Clock").putString("iuri", clockUri)
				.putString(ShakeService.PROMPT_USER, "true").commit();
		Robolectric.buildService(ShakeService.class).create();
		read(0, 0);
		read(20, 100);
		read(0, 200);
		Intent prompt = shadowOf(app).getNextStartedActivity();
		assertEquals(PromptActivity.class.getName(), prompt.getComponent().getClassName());

		// The prompt intent the service sent is reused, so the activity is built as the service
		// would start it.
		ActivityController<PromptActivity> yes = Robolectric.buildActivity(PromptActivity.class, prompt).setup();
		assertTrue(((TextView) yes.get().findViewById(R.id.messageText)).getText().toString().contains("Clock"));
		yes.get().findViewById(R.id.yesButton).performClick();
		assertEquals("org.example.clock", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(yes.get().isFinishing());

		// A second prompt, answered No, finishes and starts nothing.
		PromptActivity no = Robolectric.buildActivity(PromptActivity.class, prompt).setup().get();
		no.findViewById(R.id.noButton).performClick();
		assertTrue(no.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void listenerCountsMovementsOverForceWithinDuration() {
		prefs.edit().putString(SettingsDialog.SHAKE_FORCE_KEY, "15")
				.putString(SettingsDialog.NUMBER_OF_SHAKES, "3")
				.putString(SettingsDialog.DURATION_OF_SHAKE, "0.5").commit();
		// The listener reads the settings in its constructor, so they must be committed before
		// this line.
		ShakeEventListener listener = new ShakeEventListener(app);
		// A one-element array lets the anonymous listener increment a count that the test then
		// reads.
		final int[] shakes = {0};
		listener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			public void onShake() {
				shakes[0]++;
			}
		});

		read(listener, 0, 0);
		read(listener, 15, 100);   // a change equal to the force is no movement
		read(listener, 31, 200);   // first movement
		read(listener, 15, 300);   // second
		assertEquals(0, shakes[0]);
		read(listener, 31, 400);   // third, within 0.5 s of the first
		assertEquals(1, shakes[0]);

		read(listener, 15, 500);   // counting started afresh: first
		read(listener, 31, 700);   // second
		read(listener, 15, 1100);  // 0.6 s after the first: starts a new count
		read(listener, 31, 1200);
		assertEquals(1, shakes[0]);
		// The movements at 1100, 1200 and 1300 ms fall within 0.5 s of the first of them, so this
		// third movement completes the second shake.
		read(listener, 15, 1300);
		assertEquals(2, shakes[0]);
	}
}
