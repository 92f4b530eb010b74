/*
 * On cancel, a running trackInfoLoader is cancelled with interruption, it and pendingItem are
 * cleared, and dialog 3 is removed; with no loader nothing happens.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelTrackTaskListener implements DialogInterface.OnCancelListener {
	final Radio92254 radio;

	CancelTrackTaskListener(Radio92254 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface iface) {
		if (radio.trackInfoLoader != null) {
			radio.trackInfoLoader.cancel(true);
			radio.trackInfoLoader = null;
			radio.pendingItem = null;
			radio.removeDialog(3);
		}
	}
}
