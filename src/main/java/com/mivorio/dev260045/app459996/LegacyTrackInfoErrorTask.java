/*
 * Removes the loading dialog and shows a long toast saying the track info could not be fetched.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class LegacyTrackInfoErrorTask implements Runnable {
  final Radio92450 radio;

  LegacyTrackInfoErrorTask(Radio92450 paramRadio92450)
  {
	  radio = paramRadio92450;
  }

	@Override
	public final void run()
  {
    radio.removeDialog(3);
    Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
