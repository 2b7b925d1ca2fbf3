/*
 * Feeds a ListView with one row per ApplicationData entry, each row showing that entry's icon and
 * name from the list_row layout. The adapter holds the list it was given by reference, so getCount
 * and getView reflect whatever that list contains at call time, and setAppsArray only replaces the
 * reference. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.prirotec.shake;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {

	private ArrayList<ApplicationData> appsArray;
	private Context context;

	public ArrayList<ApplicationData> getAppsArray() {
		return appsArray;
	}

	public void setAppsArray(ArrayList<ApplicationData> appsArray) {
		this.appsArray = appsArray;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public CustomListAdapter(Context context, ArrayList<ApplicationData> appsArray) {
		super();
		this.appsArray = appsArray;
		this.context = context;
	}

	public int getCount() {
		return appsArray.size();
	}

	public Object getItem(int position) {
		return appsArray.get(position);
	}

	/**
	 * The position doubles as the id, so an id stays tied to an entry only while the list order
	 * does not change.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View rawView, ViewGroup parent) {
		// Get the current application entry
		ApplicationData appData = appsArray.get(position);

		View view = null;
		ViewHolder holder = null;

		// A null rawView means no row is available for reuse, so one is inflated and its child
		// views are looked up once; a reused row gets its holder back from the tag instead.
		if (rawView == null) {
		      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      view = inflater.inflate(R.layout.list_row, null);
		      
				holder = new ViewHolder();
				holder.icon = (ImageView) view.findViewById(R.id.app_icon);	
				holder.name = (TextView) view.findViewById(R.id.app_name);
				view.setTag(holder);
		      
		}else{
				view = rawView;
				holder = (ViewHolder) view.getTag();
		}
	
		try {
			holder.icon.setImageDrawable(appData.getIcon());
		} catch (Exception e) {
		}
		try {
			holder.name.setText(appData.getName());
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * Caches a row's child views so that binding a recycled row needs no findViewById calls.
	 */
	private static class ViewHolder {
		private ImageView icon;
		private TextView name;
	}

}
