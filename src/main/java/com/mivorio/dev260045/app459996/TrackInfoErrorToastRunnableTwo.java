/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched, with the
 * Radio92259 activity as context.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class TrackInfoErrorToastRunnableTwo implements Runnable {
	final Radio92259 radio;

	TrackInfoErrorToastRunnableTwo(Radio92259 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
