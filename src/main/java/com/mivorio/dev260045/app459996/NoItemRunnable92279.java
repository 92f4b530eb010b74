/*
 * Runnable for Radio92279 that ends a track info request with nothing to show, using the screen
 * itself as the toast context and its dialog id 3.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

/** Radio92279 had no track to get info for (twin of UnableToGetInfoToastRunnable). */
final class NoItemRunnable92279 implements Runnable {
	final Radio92279 radio;

	NoItemRunnable92279(final Radio92279 radio) {
		this.radio = radio;
	}

	public final void run() {
		// Removes dialog 3 before the long toast appears.
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
