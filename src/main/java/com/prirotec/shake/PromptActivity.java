/*
 * Shows a yes/no prompt naming the app saved under "app" in the default shared preferences. Yes
 * parses the intent URI saved under "iuri" and starts it, and No only closes. Both values are read
 * from preferences when they are used, so they match whatever was last saved. Any exception while
 * parsing or starting the intent is shown as a long toast, and the prompt finishes on both
 * buttons.
 */
package com.prirotec.shake;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Asks whether to start the saved app; Yes starts it from its stored intent URI, No only closes.
 */
public class PromptActivity extends Activity {

	private static final String APPLICATION_NAME_KEY = "app";
	private static final String APPLICATION_INTENTURI_KEY = "iuri";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yes_no_dialog);

		TextView messageText = (TextView) findViewById(R.id.messageText);
		// The label is read when the prompt is created; if no name is saved, the message still
		// shows, with nothing between "Start " and "?".
		messageText.setText("Start " + getStringFromPreferences(APPLICATION_NAME_KEY) + "?");

		Button yesButton = (Button) findViewById(R.id.yesButton);
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = Intent.getIntent(getStringFromPreferences(APPLICATION_INTENTURI_KEY));
					// setFlags replaces any flags carried in the URI, so the target opens as a new
					// task rather than inside this prompt's task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception ex) {
					Toast.makeText(PromptActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
				// This runs after a successful start and after a caught failure alike, so the
				// prompt never stays on screen after Yes.
				finish();
			}
		});

		Button noButton = (Button) findViewById(R.id.noButton);
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each call reads the default preferences anew, and a missing key yields the given default.
	 */
	private String getStringFromPreferences(String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		return preferences.getString(key, "");
	}
}
