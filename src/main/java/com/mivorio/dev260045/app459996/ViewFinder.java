/*
 * Finds the view under root whose tag is the Integer equal to priority.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

/**
 * Stand-in (ad services are not rebuilt): finds the ad slot for a network, the view tagged with its
 * priority. No layout of the app has such a slot, so no ad is ever shown.
 */
final class ViewFinder
{
	private ViewFinder() { }

	static View findView(final View root, final int priority)
	{
		// findViewWithTag compares tags with equals, so only an Integer tag matches and a String
		// "1" does not. If no view matches, the result is null.
		return root.findViewWithTag(Integer.valueOf(priority));
	}
}
