/*
 * Main screen that collects the installed launchable apps, lets the user pick one, switches
 * ShakeService on and off, and opens the settings dialog. onCreate fills the static appsDataList
 * before initComponents wires the buttons, because SelectAppsDialog reads that list when it is
 * created. The chosen app's name, its launch intent URI and the ON/OFF status live in the default
 * SharedPreferences, which ShakeService reads on each shake. At startup the stored status decides
 * whether the service is started or stopped, so the switch and the service agree after a relaunch.
 */
package com.prirotec.shake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ShakeLauncherActivity extends Activity {

	/**
	 * Shared with SelectAppsDialog, which sorts it in place; it is rebuilt from scratch on each
	 * onCreate.
	 */
	public static ArrayList<ApplicationData> appsDataList;
	private TextView selectedAppTextView;
	private TextView statusTextView;
	private ImageButton selectImageButton;
	private ImageButton switchImageButton;
	private ImageButton settingsButton;
	private boolean serviceStatus;
	
	private static final String STATUS_KEY = "stt";
	private static final String APPLICATION_NAME_KEY = "app";
	private static final String APPLICATION_INTENTURI_KEY = "iuri";
	private static final String APPLICATION_ICON_PATH = "icon";
	private static final String STATUS_ON = "ON";
	private static final String STATUS_OFF = "OFF";

	/**
	 * Static reference to the live activity, cleared in onDestroy only if it still points to this
	 * instance.
	 */
	public static ShakeLauncherActivity shakeLauncherActivity;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		shakeLauncherActivity = ShakeLauncherActivity.this;
		// The progress dialog is indeterminate and cannot be cancelled; it is dismissed at the end
		// of onCreate once loading is done.
		progressDialog = ProgressDialog.show(this, "Please Wait", "Loading...",true, false);
		initData();
		initComponents();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Drop the static reference so a finished or recreated activity can be collected.
		if (shakeLauncherActivity == this) shakeLauncherActivity = null;
		super.onDestroy();
	}

	private void initData() {
		appsDataList = new ArrayList<ApplicationData>();
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			// Returns null for packages with no launcher entry, and those packages are skipped, so
			// only apps that can be opened appear in the list.
			Intent intent = pm.getLaunchIntentForPackage(packageInfo.packageName);
			// Get the current app's label and icon
			String appName = packageInfo.loadLabel(pm).toString();
			Drawable icon = packageInfo.loadIcon(pm);
			if (intent != null && appName != null) {
				// Serializes the intent as an intent: URI string so it can be kept as a preference
				// and turned back into an Intent by ShakeService.
				String intentStr = intent.toUri(Intent.URI_INTENT_SCHEME);
				appsDataList.add(new ApplicationData(appName, icon, intentStr));
			}
		}
	}

	private void initComponents() {
		String appName = getStringFromPreferences(APPLICATION_NAME_KEY); 
		selectedAppTextView = (TextView)findViewById(R.id.selected_app_textview);
		if(appName != "")selectedAppTextView.setText(appName);
		
		String status = getStringFromPreferences(STATUS_KEY);
		statusTextView = (TextView)findViewById(R.id.status_textview);
		if(status != "")statusTextView.setText(status);
		
		switchImageButton = (ImageButton)findViewById(R.id.on_off_switch);
		// Any stored value other than "ON", including no stored value, shows the switch as off and
		// stops the service.
		if(status.equals(STATUS_ON)){
			serviceStatus = true;
			switchImageButton.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			try {
				Intent i = new Intent(ShakeLauncherActivity.this, ShakeService.class);
				startService(i);
			} catch (Exception e) {
			}
		}else{
			switchImageButton.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			try {
				Intent i = new Intent(ShakeLauncherActivity.this, ShakeService.class);
				stopService(i);
			} catch (Exception e) {
			}
		}
		
		switchImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// serviceStatus mirrors the stored status. If starting or stopping the service
				// throws, the remaining steps are skipped, so the image, text, preference and flag
				// all stay as they were.
				if (serviceStatus) {
					try {
						Intent i = new Intent(ShakeLauncherActivity.this, ShakeService.class);
						stopService(i);
				        switchImageButton.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
						statusTextView.setText(STATUS_OFF);
						savePreferences(STATUS_KEY, STATUS_OFF);
						serviceStatus = false;
					} catch (Exception e) {
					}
				} else {
					try {
						Intent i = new Intent(ShakeLauncherActivity.this, ShakeService.class);
						startService(i);
				        switchImageButton.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
						statusTextView.setText(STATUS_ON);
						savePreferences(STATUS_KEY, STATUS_ON);
						serviceStatus = true;
					} catch (Exception e) {
					}
				}
			}
		});
		
		settingsButton = (ImageButton)findViewById(R.id.settingsButton);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingsDialog settingsDialog = new SettingsDialog(ShakeLauncherActivity.this);
				// Only a running service is restarted; when the switch is off there is nothing to
				// restart.
				settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Restart the running service so it picks up the new settings
						if(serviceStatus){
							try {
								Intent i = new Intent(ShakeLauncherActivity.this, ShakeService.class);
								stopService(i);
								startService(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				settingsDialog.show();
			}
		});
		
		selectImageButton = (ImageButton)findViewById(R.id.select_button);
		selectImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final SelectAppsDialog selectAppsDialog = new SelectAppsDialog(
						ShakeLauncherActivity.this);
				// Seeding the dialog with the stored choice means that closing it without tapping
				// an app writes the same values back instead of losing them.
				selectAppsDialog.setSelectedAppIntentURI(getStringFromPreferences(APPLICATION_INTENTURI_KEY));
				selectAppsDialog.setSelectedAppName(getStringFromPreferences(APPLICATION_NAME_KEY));
				selectAppsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The dismiss listener runs however the dialog closes, so the toast and
						// the save happen whether or not an app was tapped.
						Toast.makeText(ShakeLauncherActivity.this, "Turn the red switch on then shake device to start application!",Toast.LENGTH_LONG).show();
						try {
							savePreferences(APPLICATION_NAME_KEY, selectAppsDialog.getSelectedAppName());  
							savePreferences(APPLICATION_INTENTURI_KEY, selectAppsDialog.getSelectedAppIntentURI());  
							selectedAppTextView.setText(selectAppsDialog.getSelectedAppName());
						} catch (Exception e) {
						}
					}
				});
				selectAppsDialog.show();
			}
		});
	}
	
    /**
     * commit writes synchronously; ShakeService reads these keys from the same default
     * preferences.
     */
    private void savePreferences(String key, String value){ 
         SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
         SharedPreferences.Editor editor = sharedPreferences.edit();
         editor.putString(key, value);
         editor.commit();
    }

    /**
     * Missing keys come back as an empty string.
     */
    private String getStringFromPreferences(String key){ 
         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
         return preferences.getString(key, "");
    }
}
