/*
 * Clears radio.showingTrackInfo on cancel, matching the OK listener, so both ways out mark the
 * dialog as gone.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Radio92285's track info dialog was cancelled. */
final class TrackInfoCancelListener92285 implements DialogInterface.OnCancelListener {
	final Radio92285 radio;

	TrackInfoCancelListener92285(Radio92285 radio) {
		this.radio = radio;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
