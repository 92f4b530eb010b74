/*
 * Any button click on the dialog this listener is attached to clears showingTrackInfo on
 * Radio92259; which button was pressed is ignored.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ClickDismissListenerTwo implements DialogInterface.OnClickListener {
	final Radio92259 radio;

	ClickDismissListenerTwo(Radio92259 radio) {
		this.radio = radio;
	}

	@Override
	public final void onClick(DialogInterface iface, int which) {
		radio.showingTrackInfo = false;
	}
}
