/*
 * The callbacks a network uses to reach the manager that chose it as a fallback.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.view.View;

/**
 * What a network calls back on FallbackManager: clearState when the search for a fallback starts
 * over, showNextFallback to try the next network in the view.
 */
public interface FallbackListener
{
	void clearState();

	void showNextFallback(Activity activity, View view);
}
