/*
 * Offers create, resume and pause hooks that take the screen's Activity and keep no state between
 * calls.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;

/**
 * Stand-in for an ad network (ad services are not rebuilt): it shows nothing and its lifecycle
 * calls do nothing.
 */
final class AdNetworkOne
{
	void onCreate(final Activity activity) { }

	void onResume(final Activity activity) { }

	void onPause(final Activity activity) { }
}
