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
			Radio92259.refreshTrackInfoView(radio);
			Radio92259.resetTrackInfo(radio);
			radio.removeDialog(3);
		}
	}
}
