/*
 * Gives the app's screens one set of static lifecycle hooks. onCreate, onResume, onPause and
 * onDestroy forward the call to FallbackManager, and the other hooks have empty bodies. launch
 * runs the starter at once, on the caller's thread.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Follows the lifecycle of the app's screens: screens call it from each lifecycle method and it
 * passes them on to the ads (FallbackManager); ActivityLauncher starts the next screen through launch.
 */
public final class ActivityTracker
{
	private ActivityTracker() { }

	public static void onCreate(final Activity activity, final LinearLayout layout)
	{
		FallbackManager.dispatchCreate(activity);
	}

	public static void onStart(final Activity activity) { }

	public static void onResume(final Activity activity)
	{
		FallbackManager.dispatchResume(activity);
	}

	public static void onPause(final Activity activity) { FallbackManager.dispatchPause(activity); }

	public static void onStop(final Activity activity) { }

	public static void onDestroy(final Activity activity)
	{
		// Unlike the other forwarded hooks, this one passes no activity on.
		FallbackManager.dispatchDestroy();
	}

	public static void onBackPressed(final Activity activity) { }

	public static void onRestart() { }

	/** Called before a new screen is launched. */
	public static void reset() { }

	/** Runs the start of the next screen (an ActivityStarter) from the given activity. */
	public static void launch(final Activity activity, final Runnable starter)
	{
		// Runs synchronously; the next screen starts before launch returns.
		starter.run();
	}
}
