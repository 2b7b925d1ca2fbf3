/*
 * Edits four shake settings stored as strings in the app's default SharedPreferences: shake force,
 * number of shakes, shake duration, and whether to prompt the user. The constructor's order
 * matters. initValues writes defaults for missing keys and parses the stored values.
 * initComponents finds the views and attaches listeners. initDisplayValues then moves the
 * controls, which can fire the seek-bar listeners that write to the text views. Each seek bar's
 * progress is an offset from that setting's minimum. Save writes the values back and dismisses;
 * cancel dismisses without writing.
 */
package com.prirotec.shake;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingsDialog extends Dialog {

	private SeekBar shakeForceSeekBar;
	private SeekBar numberOfShakesSeekBar;
	private SeekBar durationSeekBar;
	private CheckBox promptUserCheckBox;

	private TextView numberOfShakesText;
	private TextView durationOfShakeText;
	
	private Button saveButton;
	private Button cancelButton;

	/**
	 * Current setting values; the listeners keep these in step with the controls while the dialog
	 * is open.
	 */
	private int numberOfShakesProgress;
	private double durationOfShakeProgress;
	private int shakeForceProgress;
	private boolean promptUser;

	/**
	 * Preference keys; PROMPT_USER matches the key ShakeService reads on each shake.
	 */
	static final String NUMBER_OF_SHAKES = "nos";
	static final String DURATION_OF_SHAKE = "dos";
	static final String SHAKE_FORCE_KEY = "sf";
	static final String PROMPT_USER = "pu";
	Context context;

	public SettingsDialog(Context context) {
		super(context);
		this.setTitle("Settings");
		setContentView(R.layout.settings_dialog);
		this.context = context;
		initValues();
		initComponents();
		initDisplayValues();
	}

	private void initDisplayValues() {
		// Maps settings to seek-bar positions by subtracting each minimum: a force of 11 gives 0,
		// 2 shakes give 0, and a duration of 1.0s gives 1.0 * 10 - 4 = 6.
		shakeForceSeekBar.setProgress(shakeForceProgress - 11);
		numberOfShakesSeekBar.setProgress(numberOfShakesProgress - 2);
		durationSeekBar.setProgress((int) (durationOfShakeProgress * 10 - 4));
		promptUserCheckBox.setChecked(promptUser);
	}

	private void initComponents() {

		shakeForceSeekBar = (SeekBar) findViewById(R.id.settings_ShakeForceSeekBar);
		numberOfShakesSeekBar = (SeekBar) findViewById(R.id.settings_NumberOfShakes);
		durationSeekBar = (SeekBar) findViewById(R.id.settings_DurationOfShake);
		promptUserCheckBox = (CheckBox) findViewById(R.id.settings_PromptUserCheckBox);

		saveButton = (Button) findViewById(R.id.saveButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Force is read straight from its seek bar plus the offset 11, while the other
				// values come from the fields that the listeners update.
				savePreferences(SHAKE_FORCE_KEY,shakeForceSeekBar.getProgress() + 11 + "");  
				savePreferences(NUMBER_OF_SHAKES,numberOfShakesProgress + "");  
				savePreferences(DURATION_OF_SHAKE,durationOfShakeProgress + "");  
			    savePreferences(PROMPT_USER, (promptUser ? "true" : "false"));
				dismiss();
			}
		});

		promptUserCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						promptUser = buttonView.isChecked();
					}
				});

		numberOfShakesSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress 0 stands for 2 shakes, so progress 3 stores and shows 5.
						numberOfShakesProgress = seekBar.getProgress() + 2;
						numberOfShakesText.setText(numberOfShakesProgress + "");
					}
				});

		durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each duration step is 0.1s starting at 0.4s: progress 6 gives 10, then 10 * 0.1
				// rounded to one decimal is 1.0s. The rounding keeps floating-point noise from the
				// multiplication out of the stored and shown value.
				int progressInt = seekBar.getProgress() + 4;
				durationOfShakeProgress = Math.round(progressInt * 0.1 * 10.0) / 10.0;
				durationOfShakeText.setText(durationOfShakeProgress + "s");
			}
		});

		// These views are looked up after the listeners are attached. The listeners only touch
		// them once progress changes, which the constructor does only after this method returns.
		numberOfShakesText = (TextView) findViewById(R.id.settings_NumberOfShakesText);
		durationOfShakeText = (TextView) findViewById(R.id.settings_DurationOfShakeText);
	}

	private void initValues() {
		// A missing key reads as an empty string through getStringFromPreferences, so a missing
		// value and an empty value both get the default written before parsing. Each default
		// equals its control's minimum, so a fresh install shows every seek bar at 0.
		if (!(getStringFromPreferences(SHAKE_FORCE_KEY) != null && getStringFromPreferences(SHAKE_FORCE_KEY).length() > 0)) {
			savePreferences(SHAKE_FORCE_KEY, "11");
		}
		if (!(getStringFromPreferences(NUMBER_OF_SHAKES) != null && getStringFromPreferences(NUMBER_OF_SHAKES).length() > 0)) {
			savePreferences(NUMBER_OF_SHAKES, "2");
		}
		if (!(getStringFromPreferences(DURATION_OF_SHAKE) != null && getStringFromPreferences(DURATION_OF_SHAKE).length() > 0)) {
			savePreferences(DURATION_OF_SHAKE, "0.4");
		}
		if (!(getStringFromPreferences(PROMPT_USER) != null && getStringFromPreferences(PROMPT_USER).length() > 0)) {
			savePreferences(PROMPT_USER, "false");
		}
		
		// A stored value that is not a valid number makes parseInt or parseDouble throw
		// NumberFormatException out of the constructor; parseBoolean treats anything but "true"
		// (ignoring case) as false.
		numberOfShakesProgress = Integer.parseInt(getStringFromPreferences(NUMBER_OF_SHAKES));
		durationOfShakeProgress = Double.parseDouble(getStringFromPreferences(DURATION_OF_SHAKE));
		shakeForceProgress = Integer.parseInt(getStringFromPreferences(SHAKE_FORCE_KEY));
		promptUser = Boolean.parseBoolean(getStringFromPreferences(PROMPT_USER)); 
	}

    private void savePreferences(String key, String value){ 
         SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
         SharedPreferences.Editor editor = sharedPreferences.edit();
         editor.putString(key, value);
         // commit writes synchronously, so the value is stored before the dialog closes and the
         // activity's dismiss listener restarts the service.
         editor.commit();
    }

    private String getStringFromPreferences(String key){ 
         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
         return preferences.getString(key, "");
    }
}
