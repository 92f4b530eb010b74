/*
 * Any button click on the dialog this listener is attached to clears showingTrackInfo on
 * Radio92254; which button was pressed is ignored.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ClickDismissListener implements DialogInterface.OnClickListener {
	final Radio92254 radio;

	ClickDismissListener(Radio92254 radio) {
		this.radio = radio;
	}

	@Override
	public final void onClick(DialogInterface iface, int which) {
		radio.showingTrackInfo = false;
	}
}
