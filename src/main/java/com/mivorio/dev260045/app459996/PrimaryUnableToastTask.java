/*
 * Removes dialog 3, then shows a long toast with the unable_to_get_track_info string, using the
 * radio as context.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class PrimaryUnableToastTask implements Runnable {
	final Radio92400 radio;

	PrimaryUnableToastTask(Radio92400 r) { radio = r; }
	
	public final void run() {
		radio.removeDialog(3);
	      Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
