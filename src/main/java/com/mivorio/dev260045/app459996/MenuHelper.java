/*
 * Static helpers every screen calls. The theme id, read from the default shared preferences, picks
 * the action bar colour and the app name from two parallel resource arrays. applyTheme and
 * updateActionBar both go through setColor: one reads resources from the given activity, the other
 * from the action bar's themed context.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The screens' action bar and shared options items. A theme is an index into R.array.theme_names
 * and R.array.theme_colors, read from the shared preferences.
 */
public final class MenuHelper {
	static final String THEME_KEY = "THEME";

	private MenuHelper() {
	}

	public static int getThemeId(Context context) {
		// With no saved preference the theme is 0, the first entry of both arrays.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_KEY, 0);
	}

	public static void setupActionBar(ActionBar actionBar, boolean homeAsUp, boolean showTitle) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		actionBar.setDisplayShowTitleEnabled(showTitle);
	}

	public static void applyTheme(Activity activity, ActionBar actionBar, int themeId) {
		setColor(activity, actionBar, themeId);
	}

	/** Applies the theme again, as screens do on every start. */
	public static void updateActionBar(ActionBar actionBar, int themeId) {
		setColor(actionBar.getThemedContext(), actionBar, themeId);
	}

	private static void setColor(Context context, ActionBar actionBar, int themeId) {
		// themeId must be in range, or the array access throws; for example, id 2 needs at least
		// three colours.
		String color = context.getResources().getStringArray(R.array.theme_colors)[themeId];
		// Colour text that cannot be parsed throws IllegalArgumentException from ColorParser, and
		// it is not caught here.
		actionBar.setBackgroundDrawable(new ColorDrawable(ColorParser.parseColor(color)));
	}

	/** The theme's name of the app, which share text uses when nothing is playing. */
	public static String getAppName(Activity activity, int themeId) {
		// Indexed the same way as theme_colors, so both arrays must keep the same order.
		return activity.getResources().getStringArray(R.array.theme_names)[themeId];
	}

	public static void setTitle(ActionBar actionBar, String title) {
		actionBar.setTitle(title);
	}

	/** The items of default_options_menu the screens leave to it: settings opens PodcastPreferences. */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			ActivityLauncher.launchIntent(activity, new Intent(activity, PodcastPreferences.class));
			return true;
		}
		// Returning false leaves every other item to the screen or the framework.
		return false;
	}
}
