/*
 * The abstract base of the ad networks. Subclasses give a priority, an enabled flag, a check for
 * whether they can show in a view, and showIn itself. isFallback and listener carry the fallback
 * state that FallbackManager sets.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the ad networks FallbackManager holds. Ad services are not rebuilt: the lifecycle calls
 * do nothing here, and no network in the app shows an ad.
 */
public abstract class FallbackNetwork
{
	/** Set by FallbackManager when it picks this network as a fallback; gets its callbacks. */
	FallbackListener listener;
	boolean isFallback;

	void onCreate(final Activity activity) { }

	void onResume(final Activity activity) { }

	void onPause(final Activity activity) { }

	public abstract boolean showIn(final Activity activity, final ViewGroup view, final AdConfig config);

	protected abstract int getPriority();

	protected abstract boolean isEnabled();

	protected abstract boolean canShow(final Activity activity, final View view);
}
