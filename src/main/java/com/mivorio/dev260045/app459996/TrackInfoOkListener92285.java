/*
 * Clears radio.showingTrackInfo on OK, matching the cancel listener, so both ways out mark the
 * dialog as gone.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Radio92285's track info dialog was closed with OK. */
final class TrackInfoOkListener92285 implements DialogInterface.OnClickListener {
	final Radio92285 radio;

	TrackInfoOkListener92285(Radio92285 radio) {
		this.radio = radio;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		radio.showingTrackInfo = false;
	}
}
