/*
 * Settings screen that builds the podcast preferences from XML and shows the chosen entry of the
 * default play mode list as that list's summary. While the screen is resumed, it listens for
 * preference changes to keep list summaries current. getDefaultPlayMode lets other code read the
 * same setting without opening this screen.
 */
package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class PodcastPreferences extends SherlockPreferenceActivity implements OnSharedPreferenceChangeListener {
	/** preference holding the default play mode */
	private ListPreference playModePref;

	/**
	 * Returns STREAM when the key is unset or no preferences object is available. A stored string
	 * that matches no PlayerType constant makes valueOf throw IllegalArgumentException.
	 */
	public static PlayerType getDefaultPlayMode(Context ctxt) {
		PlayerType ret = PlayerType.STREAM;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctxt);
		if (prefs != null) {
			PlayerType pt;
			String val = prefs.getString("DEFAULT_PLAY_MODE", PlayerType.STREAM.name());
			pt = PlayerType.valueOf(val);
			ret = pt;
		}
		return ret;
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.podcast_prefs);

		com.actionbarsherlock.app.ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			MenuHelper.setupActionBar(ab, true, false);
			MenuHelper.setTitle(ab, getString(R.string.app_name));
			ab.setHomeButtonEnabled(false);
		}
		PreferenceScreen prefScreen = this.getPreferenceScreen();
		// findPreference searches the screen built from the XML above, so it must run after
		// addPreferencesFromResource, and the cast assumes the key is declared there as a
		// ListPreference.
		playModePref = (ListPreference) prefScreen.findPreference("DEFAULT_PLAY_MODE");
	}

	@Override
	protected void onResume() {
		// playModePref is assigned in onCreate, which runs before onResume, so the summary update
		// below can use it.
		super.onResume();

		// update preference summaries to have the currently selected values
		playModePref.setSummary(playModePref.getEntry().toString());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs != null) {
			// Registering here means summaries change live while the screen is visible, not only
			// when it is reopened.
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
	}

	/*
	 * @see
	 * android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(
	 * android.content.SharedPreferences, java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// findPreference returns null for keys not on this screen, and instanceof is false for
		// null, so changes to other keys or to non-list preferences are ignored.
		Preference updatedPref = findPreference(key);
		if (updatedPref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) updatedPref;
			updatedPref.setSummary(listPref.getEntry());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
        ActivityTracker.onStop(this);
	}

}
