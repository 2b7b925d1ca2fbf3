/*
 * Background service that listens to the accelerometer and, on each detected shake, either opens
 * PromptActivity or launches the app chosen on the main screen. The ShakeEventListener is
 * registered in onCreate and unregistered in onDestroy, so stopping and then starting the service
 * builds a fresh listener. The shake callback reads the prompt flag and the stored intent URI from
 * the default SharedPreferences on every shake, so changes to those two apply without a restart.
 */
package com.prirotec.shake;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ShakeService extends Service {

	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;
	private static final String STATUS_KEY = "stt";
	private static final String APPLICATION_NAME_KEY = "app";
	private static final String APPLICATION_INTENTURI_KEY = "iuri";
	private static final String APPLICATION_ICON_PATH = "icon";
	static final String PROMPT_USER = "pu";
	public static Intent i;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service is only started and stopped.
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		

		mSensorListener = new ShakeEventListener(this);

		mSensorManager = (SensorManager) this
				.getSystemService(Service.SENSOR_SERVICE);

		// SENSOR_DELAY_UI asks for a rate suited to user-interface updates rather than the fastest
		// available.
		mSensorManager.registerListener(mSensorListener, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);

		final Intent i = new Intent(this, PromptActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service, which has no
		// task of its own.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

			public void onShake() {
		        if (Boolean.parseBoolean(getStringFromPreferences(PROMPT_USER))) {
					startActivity(i);
				} else {
					try {
						String iURIString = getStringFromPreferences(APPLICATION_INTENTURI_KEY);
						// Turns the stored intent: URI back into the Intent built by
						// ShakeLauncherActivity; a malformed URI throws URISyntaxException, which
						// the outer handler catches and shows as a toast.
						Intent intent = Intent.getIntent(iURIString);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
						} catch (Exception ex) {
							Toast.makeText(ShakeService.this, ex.getMessage(), Toast.LENGTH_LONG).show();
							// If no activity can take the intent, a service that can is started
							// instead; a service intent must name its component.
							ResolveInfo service = getPackageManager().resolveService(intent, 0);
							if (service != null) {
								intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
								startService(intent);
							}
						}
					} catch (Exception ex) {
						Toast.makeText(ShakeService.this, ex.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

    @Override
    public void onRebind(Intent intent) {
            super.onRebind(intent);
            // Registers the same listener again, with the same sensor and rate as in onCreate.
            mSensorManager.registerListener(mSensorListener, mSensorManager
    				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
    				SensorManager.SENSOR_DELAY_UI);
    }
	
    private String getStringFromPreferences(String key){ 
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getString(key, "");
   }
    
    @Override
    public void onDestroy() {
            // Unregistering stops the sensor callbacks, which would otherwise keep arriving after
            // the service is gone.
            mSensorManager.unregisterListener(mSensorListener);
            super.onDestroy();
    }
	
	
}
