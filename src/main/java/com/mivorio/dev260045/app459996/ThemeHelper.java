/*
 * Reads one boolean from the default shared preferences keyed by the screen name passed in, so
 * each kind of screen has its own switch.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.preference.PreferenceManager;

/**
 * Supplies the action bar settings of a kind of screen ("list" for the station screens).
 */
public class ThemeHelper {
	/** Whether screens of that kind show their label in the action bar; shown unless set off. */
	public boolean getSetting(Activity activity, String screen) {
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(screen, true);
	}
}
