/*
 * Clears showingTrackInfo when a button of the attached dialog is clicked, ignoring which button
 * it was.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class PrimaryDismissListener implements DialogInterface.OnClickListener {
	final Radio92400 radio;

	PrimaryDismissListener(Radio92400 r) { radio = r; }
	
	public final void onClick(DialogInterface dialog, int which) {
		radio.showingTrackInfo = false;
	}
}
