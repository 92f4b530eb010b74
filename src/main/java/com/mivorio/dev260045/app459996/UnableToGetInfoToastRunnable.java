/*
 * Closes dialog 3 on Radio92274 and shows a long toast saying track info could not be obtained.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class UnableToGetInfoToastRunnable implements Runnable {
	final Radio92274 radio;

	UnableToGetInfoToastRunnable(final Radio92274 radio) {
		this.radio = radio;
	}

	public final void run() {
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
