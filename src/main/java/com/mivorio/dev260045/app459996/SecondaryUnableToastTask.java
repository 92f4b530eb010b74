/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, using the
 * radio as context.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class SecondaryUnableToastTask implements Runnable {
	final Radio92405 radio;

	SecondaryUnableToastTask(Radio92405 r) { radio = r; }
	
	public final void run() {
		radio.removeDialog(3);
	      Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
