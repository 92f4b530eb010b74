/*
 * Cancelling the dialog this listener is attached to clears showingTrackInfo on Radio92254, so
 * track info no longer counts as shown.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
	final Radio92254 radio;

	CancelDismissListener(Radio92254 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface iface) {
		radio.showingTrackInfo = false;
	}
}
