/*
 * Robolectric tests that drive ShakeLauncherActivity only through its views, then check the
 * default shared preferences, the shadow package manager and the shadow application's queues of
 * started and stopped services. The keys "app", "iuri" and "stt" hold the chosen label, its launch
 * URI and the ON/OFF status. Each test opens a fresh activity with open(), and ShakeServiceTest
 * reuses installApp to make an app whose launch intent resolves.
 */
package com.prirotec.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShakeLauncherActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are the same default preferences the activity, its dialogs and the shake listener
	 * read, so tests seed state and inspect results through them.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** Installs a package with a launcher activity and returns its launch intent as a URI. */
	static String installApp(String label, String packageName) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		packageInfo.applicationInfo.nonLocalizedLabel = label;
		// Registering the package gives it a label, but no launchable activity yet.
		shadowOf(pm).installPackage(packageInfo);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		// An activity with a MAIN/LAUNCHER filter is what makes getLaunchIntentForPackage return
		// an intent; without these steps it returns null and the last line throws.
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
		// The intent: scheme form is the string compared below with ApplicationData.getLauncher()
		// and with the saved "iuri" value.
		return pm.getLaunchIntentForPackage(packageName).toUri(Intent.URI_INTENT_SCHEME);
	}

	private ShakeLauncherActivity open() {
		// setup() runs the activity through create, start and resume, so app gathering and the
		// service restore in its startup have already happened.
		return Robolectric.buildActivity(ShakeLauncherActivity.class).setup().get();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private int drawableOf(ShakeLauncherActivity activity) {
		ImageButton button = (ImageButton) activity.findViewById(R.id.on_off_switch);
		// getCreatedFromResId gives the resource the drawable was inflated from, so the switch
		// state can be compared with R.drawable ids.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void openingGathersAppsShowsSavedChoiceAndRestoresService() {
		String clockUri = installApp("Clock", "org.example.clock");
		prefs.edit().putString("app", "Clock").putString("stt", "ON").commit();

		ShakeLauncherActivity activity = open();

		boolean listed = false;
		for (ApplicationData data : ShakeLauncherActivity.appsDataList) {
			// The |= keeps a match found on any earlier entry while the rest of the static list is
			// scanned.
			listed |= data.getName().equals("Clock") && data.getLauncher().equals(clockUri);
		}
		assertTrue(listed);
		assertEquals("Clock", text(activity.getWindow().getDecorView(), R.id.selected_app_textview));
		assertEquals("ON", text(activity.getWindow().getDecorView(), R.id.status_textview));
		assertEquals(R.drawable.switch_on, drawableOf(activity));
		// Because "stt" was saved as ON, opening the activity started ShakeService again.
		assertEquals(ShakeService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void openingWithStatusOffStopsService() {
		prefs.edit().putString("stt", "OFF").commit();
		ShakeLauncherActivity activity = open();
		assertEquals(R.drawable.switch_off, drawableOf(activity));
		// With status OFF, opening records a stop and no start.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(ShakeService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void switchStartsThenStopsService() {
		ShakeLauncherActivity activity = open();
		// This discards the stop queued while opening, so the stop checked after the second click
		// is the one that click caused.
		shadowOf(app).getNextStoppedService();
		View onOff = activity.findViewById(R.id.on_off_switch);

		// The first click turns the switch on: it starts the service, swaps the drawable and
		// writes "ON" to both the label and the preferences.
		onOff.performClick();
		assertEquals(ShakeService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.switch_on, drawableOf(activity));
		assertEquals("ON", text(activity.getWindow().getDecorView(), R.id.status_textview));
		assertEquals("ON", prefs.getString("stt", ""));

		onOff.performClick();
		assertEquals(ShakeService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.switch_off, drawableOf(activity));
		assertEquals("OFF", text(activity.getWindow().getDecorView(), R.id.status_textview));
		assertEquals("OFF", prefs.getString("stt", ""));
	}

	@Test
	public void chooseApplicationDialogListsSortedAppsAndSavesTappedOne() {
		// Installing "beta" first, in lowercase, shows that order comes from sorting rather than
		// from install order. The expected "Alpha,beta,Shake Launcher" puts "beta" before "Shake
		// Launcher", which a case-sensitive comparison would not do, since 'S' sorts before 'b'.
		installApp("beta", "org.example.beta");
		String alphaUri = installApp("Alpha", "org.example.alpha");
		ShakeLauncherActivity activity = open();

		activity.findViewById(R.id.select_button).performClick();
		SelectAppsDialog dialog = (SelectAppsDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.apps_list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row, whose name and icon are
			// then checked.
			View row = list.getAdapter().getView(i, null, list);
			names.append(text(row, R.id.app_name)).append(',');
			assertTrue(((ImageView) row.findViewById(R.id.app_icon)).getDrawable() != null);
		}
		// This app's own launcher entry also appears in the list.
		assertEquals("Alpha,beta,Shake Launcher,", names.toString());

		// Position 0 is "Alpha" after sorting, so its name and URI are what get saved.
		list.performItemClick(null, 0, 0);
		// Idling the main looper runs the posted dismiss and update work before the dialog and
		// preferences are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("Alpha", prefs.getString("app", ""));
		assertEquals(alphaUri, prefs.getString("iuri", ""));
		assertEquals("Alpha", text(activity.getWindow().getDecorView(), R.id.selected_app_textview));

		// Dismissing the chooser without tapping a row must leave the saved choice unchanged.
		activity.findViewById(R.id.select_button).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Alpha", prefs.getString("app", ""));
		assertEquals(alphaUri, prefs.getString("iuri", ""));
	}

	@Test
	public void settingsDialogShowsWritesDefaultsSavesAndCancels() {
		ShakeLauncherActivity activity = open();
		activity.findViewById(R.id.settingsButton).performClick();
		SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
		// Opening the settings dialog already writes the defaults "11", "2", "0.4" and "false" as
		// strings.
		assertEquals("11", prefs.getString(SettingsDialog.SHAKE_FORCE_KEY, ""));
		assertEquals("2", prefs.getString(SettingsDialog.NUMBER_OF_SHAKES, ""));
		assertEquals("0.4", prefs.getString(SettingsDialog.DURATION_OF_SHAKE, ""));
		assertEquals("false", prefs.getString(SettingsDialog.PROMPT_USER, ""));
		assertEquals("0.4s", text(dialog.getWindow().getDecorView(), R.id.settings_DurationOfShakeText));

		((SeekBar) dialog.findViewById(R.id.settings_ShakeForceSeekBar)).setProgress(4);
		((SeekBar) dialog.findViewById(R.id.settings_NumberOfShakes)).setProgress(2);
		((SeekBar) dialog.findViewById(R.id.settings_DurationOfShake)).setProgress(6);
		((CheckBox) dialog.findViewById(R.id.settings_PromptUserCheckBox)).setChecked(true);
		// Save stores the values the widgets show and closes the dialog. The progresses set above
		// give force 4 → "15", count 2 → "4" and duration 6 → "1.0" seconds.
		dialog.findViewById(R.id.saveButton).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("15", prefs.getString(SettingsDialog.SHAKE_FORCE_KEY, ""));
		assertEquals("4", prefs.getString(SettingsDialog.NUMBER_OF_SHAKES, ""));
		assertEquals("1.0", prefs.getString(SettingsDialog.DURATION_OF_SHAKE, ""));
		assertEquals("true", prefs.getString(SettingsDialog.PROMPT_USER, ""));

		// Reopening rebuilds the widgets from the stored strings: force progress 4, count label
		// "4" and duration label "1.0s".
		activity.findViewById(R.id.settingsButton).performClick();
		dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, ((SeekBar) dialog.findViewById(R.id.settings_ShakeForceSeekBar)).getProgress());
		assertEquals("4", text(dialog.getWindow().getDecorView(), R.id.settings_NumberOfShakesText));
		assertEquals("1.0s", text(dialog.getWindow().getDecorView(), R.id.settings_DurationOfShakeText));
		assertTrue(((CheckBox) dialog.findViewById(R.id.settings_PromptUserCheckBox)).isChecked());
		((SeekBar) dialog.findViewById(R.id.settings_NumberOfShakes)).setProgress(0);
		// Cancel discards the progress change to 0, so the count stays "4".
		dialog.findViewById(R.id.cancelButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4", prefs.getString(SettingsDialog.NUMBER_OF_SHAKES, ""));
		// The status was never ON here, so closing settings starts no service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void closingSettingsRestartsRunningService() {
		// With "stt" saved as ON, closing settings (even with Cancel) stops and then restarts
		// ShakeService. The restart creates a new ShakeEventListener, and that listener reads the
		// settings only when it is constructed.
		prefs.edit().putString("stt", "ON").commit();
		ShakeLauncherActivity activity = open();
		// This clears the start made while opening, so the next start checked comes from closing
		// the dialog.
		shadowOf(app).clearStartedServices();

		activity.findViewById(R.id.settingsButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShakeService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(ShakeService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
