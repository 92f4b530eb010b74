/*
 * Clears radio.showingTrackInfo on OK, matching the cancel listener, so either way out of the
 * dialog marks it as gone.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Radio92279's track info dialog was closed with OK (twin of DismissFlagClickListener). */
final class TrackInfoOkListener92279 implements DialogInterface.OnClickListener {
	final Radio92279 radio;

	TrackInfoOkListener92279(final Radio92279 radio) {
		this.radio = radio;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		radio.showingTrackInfo = false;
	}
}
