/*
 * Shows the installed-app list built by ShakeLauncherActivity and, when an entry is tapped,
 * records its name, launch intent URI and icon in protected fields, then closes. The constructor
 * loads the layout before initComponents looks up the list, and initData runs first so that the
 * adapter receives the already sorted list. Callers read the result through the getters from a
 * dismiss listener. If the dialog closes without a tap, the fields keep whatever the setters
 * placed there.
 */
package com.prirotec.shake;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectAppsDialog extends Dialog {

	protected String selectedAppName;
	protected String selectedAppIntentURI;
	protected Drawable selectedAppDrawable;
	
	private ArrayList<ApplicationData> appsDataList;
	private Context context;



	public String getSelectedAppName() {
		return selectedAppName;
	}

	public void setSelectedAppName(String selectedAppName) {
		this.selectedAppName = selectedAppName;
	}

	public String getSelectedAppIntentURI() {
		return selectedAppIntentURI;
	}

	public void setSelectedAppIntentURI(String selectedAppIntentURI) {
		this.selectedAppIntentURI = selectedAppIntentURI;
	}

	public Drawable getSelectedAppDrawable() {
		return selectedAppDrawable;
	}

	public void setSelectedAppDrawable(Drawable selectedAppDrawable) {
		this.selectedAppDrawable = selectedAppDrawable;
	}

	public SelectAppsDialog(Context context) {
		super(context);
		this.context = context;
		this.setTitle("Choose application");
		setContentView(R.layout.select_app_dialog);
		initData();
		initComponents();
	}

	private void initData() {
		// Compares lowercased names so the sort ignores case, e.g. "apple" sorts before "Banana".
		Comparator<ApplicationData> NAME_COMPARATOR = new Comparator<ApplicationData>() {
			public int compare(ApplicationData ad1, ApplicationData ad2) {
				return ad1.getName().toLowerCase()
						.compareTo(ad2.getName().toLowerCase());
			}
		};
		// Takes the activity's static list itself, not a copy, so the sort reorders that shared
		// list in place.
		this.appsDataList = ShakeLauncherActivity.appsDataList;
		Collections.sort(this.appsDataList, NAME_COMPARATOR);
	}

	private void initComponents() {
		final ListView list = (ListView) findViewById(R.id.apps_list);
		
		CustomListAdapter adapter = new CustomListAdapter(context,
				this.appsDataList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Disables the list so further taps are ignored while the dialog closes.
				list.setEnabled(false);
				selectedAppName = appsDataList.get(position).getName();
				selectedAppIntentURI = appsDataList.get(position).getLauncher();
				selectedAppDrawable = appsDataList.get(position).getIcon();
				
				dismiss();
			}
		});
	}
}
