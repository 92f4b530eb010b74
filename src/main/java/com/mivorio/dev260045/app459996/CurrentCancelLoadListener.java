/*
 * Cancelling the loading dialog stops any running track-info request, clears its task and item
 * references, and removes dialog 3; with no request running it does nothing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CurrentCancelLoadListener implements DialogInterface.OnCancelListener {
  final Radio92456 radio;

  CurrentCancelLoadListener(Radio92456 paramRadio92456)
  {
	  radio = paramRadio92456;
  }
	@Override
  @SuppressWarnings("unused")
	public final void onCancel(DialogInterface dialog)
  {
    if (radio.trackInfoTask != null)
    {
      radio.trackInfoTask.cancel(true);
      radio.trackInfoTask = null;
      radio.trackInfoItem = null;
      radio.removeDialog(3);
    }
  }
}
