/*
 * Stops the loader, clears it and the pending track and removes dialog 3.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Cancelling Radio92285's loading dialog (3) cancels the running track info fetch. */
final class TrackInfoLoadingCancelListener implements DialogInterface.OnCancelListener {
	final Radio92285 radio;

	TrackInfoLoadingCancelListener(Radio92285 radio) {
		this.radio = radio;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Guarded so that a second cancel, or one after the result arrived and cleared
		// trackInfoLoader, does nothing.
		if (radio.trackInfoLoader != null) {
			radio.trackInfoLoader.cancel(true);
			radio.trackInfoLoader = null;
			radio.pendingTrack = null;
			radio.removeDialog(3);
		}
	}
}
