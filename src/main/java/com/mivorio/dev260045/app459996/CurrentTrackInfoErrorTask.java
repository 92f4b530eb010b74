/*
 * Closes the loading dialog and shows a long toast saying the track info could not be fetched.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class CurrentTrackInfoErrorTask implements Runnable {
  final Radio92456 radio;

  CurrentTrackInfoErrorTask(Radio92456 paramRadio92456)
  {
	  radio = paramRadio92456;
  }

  @Override
  public final void run()
  {
    radio.removeDialog(3);
    Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
