package com.prirotec.shake;

import android.graphics.drawable.Drawable;

/**
 * One installed app that can be launched: its label, its icon and its launch intent as a URI string.
 */
public class ApplicationData {

	private String name;
	private Drawable icon;
	/**
	 * Launch intent as a URI string, the form saved under the "iuri" preference and parsed back by
	 * PromptActivity.
	 */
	private String launcher;

	public ApplicationData(String name, Drawable icon, String launcher) {
		this.name = name;
		this.icon = icon;
		this.launcher = launcher;
	}

	public String getName() {
		return name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getLauncher() {
		return launcher;
	}
}
