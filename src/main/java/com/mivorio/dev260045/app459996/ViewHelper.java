/*
 * Attaches the activity's own click handler to a fixed set of control ids; it must be called after
 * the content view is set.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.view.View;

/**
 * Finishes a screen's views after onCreate: the controls whose clicks the screen's onClick
 * handles but that onCreate leaves without a listener (prev, next and the two indicator boxes).
 */
public final class ViewHelper {
	/**
	 * Every screen passed to setup must have all four ids in its layout.
	 */
	private static final int[] CONTROLS = { R.id.prev, R.id.next, R.id.indicator_shuffle_box, R.id.indicator_repeat_box };

	private ViewHelper() {
	}

	public static void setup(Activity activity) {
		// Every screen is its own View.OnClickListener.
		View.OnClickListener screen = (View.OnClickListener) activity;
		for (int id : CONTROLS) {
			// findViewById returns null for an id missing from the layout, and the call on it then
			// throws NullPointerException.
			activity.findViewById(id).setOnClickListener(screen);
		}
	}
}
