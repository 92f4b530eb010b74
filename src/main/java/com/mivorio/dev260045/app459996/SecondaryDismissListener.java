/*
 * Clears showingTrackInfo when a button of the attached dialog is clicked, whichever one it is.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class SecondaryDismissListener implements DialogInterface.OnClickListener {
	final Radio92405 radio;

	SecondaryDismissListener(Radio92405 r) { radio = r; }
	
	public final void onClick(DialogInterface dialog, int which) {
		radio.showingTrackInfo = false;
	}
}
