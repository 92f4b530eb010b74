/*
 * Cancelling the loading dialog stops a running track-info request, clears the task and pending
 * item, and removes dialog 3; without a request it does nothing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class LegacyCancelLoadListener implements DialogInterface.OnCancelListener {
  final Radio92450 radio;

  LegacyCancelLoadListener(Radio92450 paramRadio92450)
  {
	  radio = paramRadio92450;
  }

	@Override
	@SuppressWarnings("unused")
	public final void onCancel(DialogInterface dialog)
  {
    if (radio.trackInfoTask != null)
    {
      radio.trackInfoTask.cancel(true);
      radio.trackInfoTask = null;
      radio.pendingTrackInfoItem = null;
      radio.removeDialog(3);
    }
  }
}
