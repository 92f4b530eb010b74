package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Follows the lifecycle of the app's screens: which activity is in front, and the content layout
 * it handed over in onCreate. Screens call it from each lifecycle method; ActivityLauncher starts
 * the next screen through launch.
 */
public final class ActivityTracker
{
	private static Activity currentActivity;
	private static LinearLayout contentLayout;

	private ActivityTracker() { }

	public static void onCreate(final Activity activity, final LinearLayout layout)
	{
		currentActivity = activity;
		contentLayout = layout;
		FallbackManager.dispatchCreate(activity);
	}

	public static void onStart(final Activity activity) { currentActivity = activity; }

	public static void onResume(final Activity activity)
	{
		currentActivity = activity;
		FallbackManager.dispatchResume(activity);
	}

	public static void onPause(final Activity activity) { FallbackManager.dispatchPause(activity); }

	public static void onStop(final Activity activity) { }

	public static void onDestroy(final Activity activity)
	{
		FallbackManager.dispatchDestroy();
		if ( currentActivity == activity )
		{
			currentActivity = null;
			contentLayout = null;
		}
	}

	public static void onBackPressed(final Activity activity) { }

	public static void onRestart() { }

	/** Called before a new screen is launched. */
	public static void reset() { }

	/** Runs the start of the next screen (an ActivityStarter) from the given activity. */
	public static void launch(final Activity activity, final Runnable starter)
	{
		starter.run();
	}
}
