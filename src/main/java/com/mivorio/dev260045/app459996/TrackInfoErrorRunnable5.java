package com.mivorio.dev260045.app459996;

import android.widget.Toast;

/**
 * Closes the progress dialog and reports that the track information could
 * not be retrieved.
 * 
 */
final class TrackInfoErrorRunnable5 implements Runnable {

	final Radio92440 radio;

	TrackInfoErrorRunnable5(final Radio92440 r) {
		radio = r;
	}

	@Override
	public final void run() {
		// Dialog 3 is removed before the long toast. The activity is the toast's context.
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}

}
