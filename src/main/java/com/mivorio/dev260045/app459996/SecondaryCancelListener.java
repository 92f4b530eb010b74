/*
 * Clears the radio's showingTrackInfo flag when the attached dialog is cancelled.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class SecondaryCancelListener implements DialogInterface.OnCancelListener {
	final Radio92405 radio;

	SecondaryCancelListener(Radio92405 r) { radio = r; }
	
	public final void onCancel(DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
