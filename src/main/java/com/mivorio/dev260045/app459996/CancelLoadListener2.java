package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/**
 * Listener implementation executes when the progress dialog displayed while
 * loading track information has been cancelled.
 * 
 */
final class CancelLoadListener2 implements DialogInterface.OnCancelListener {
	final Radio92440 radio;

	CancelLoadListener2(final Radio92440 r) {
		radio = r;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		// With no task set, cancelling changes nothing, and dialog 3 is not removed here.
		// cancel(true) may interrupt the running worker.
		if (radio.trackInfoTask != null) {
			// Cancel and reset in-process data load
			radio.trackInfoTask.cancel(true);
			radio.trackInfoTask = null;
			radio.pendingTrack = null;
			radio.removeDialog(3);
		}
	}
}
