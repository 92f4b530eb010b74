/*
 * On cancel, a running infoTask is cancelled with interruption, it and pendingItem are cleared,
 * and dialog 3 is removed; with no task nothing happens.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelTrackTaskListenerTwo implements DialogInterface.OnCancelListener {
	final Radio92259 radio;

	CancelTrackTaskListenerTwo(Radio92259 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface iface) {
		if (radio.infoTask != null) {
			radio.infoTask.cancel(true);
			radio.infoTask = null;
			radio.pendingItem = null;
			radio.removeDialog(3);
		}
	}
}
