/*
 * Clears the radio's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class PrimaryCancelListener implements DialogInterface.OnCancelListener {
	final Radio92400 radio;

	PrimaryCancelListener(Radio92400 r) { radio = r; }
	
	public final void onCancel(DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
