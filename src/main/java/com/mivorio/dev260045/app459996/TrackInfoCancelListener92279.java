/*
 * Clears radio.showingTrackInfo when the dialog is cancelled, the same flag the OK listener
 * clears, so either way out marks the dialog as gone.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Radio92279's track info dialog was cancelled (twin of DismissFlagCancelListener). */
final class TrackInfoCancelListener92279 implements DialogInterface.OnCancelListener {
	final Radio92279 radio;

	TrackInfoCancelListener92279(final Radio92279 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
