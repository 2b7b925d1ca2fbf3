package com.prirotec.shake;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): opens the activity of the manifest's launcher entry in
 * Robolectric and prints what the main screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Resolved from the manifest instead of naming a class, so this follows whichever activity
		// is the launcher entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.prirotec.shake");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Passing the launch intent gives the activity what a real launch would.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Opened " + activity.getClass().getSimpleName());
		System.out.println("Selected app: " + ((TextView) activity.findViewById(R.id.selected_app_textview)).getText());
		System.out.println("Status: " + ((TextView) activity.findViewById(R.id.status_textview)).getText());
		// Read from ShakeLauncherActivity's static list, which is filled when that activity opens.
		System.out.println("Installed apps to choose from: " + ShakeLauncherActivity.appsDataList.size());
	}
}
