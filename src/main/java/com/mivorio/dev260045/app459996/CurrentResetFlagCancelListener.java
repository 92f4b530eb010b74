/*
 * Clears showingTrackInfo when its dialog is cancelled; the matching click listener clears it on a
 * button press.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CurrentResetFlagCancelListener implements DialogInterface.OnCancelListener {
  final Radio92456 radio;

  CurrentResetFlagCancelListener(Radio92456 paramRadio92456)
  {
	  radio = paramRadio92456;
  }

  @Override
  @SuppressWarnings("unused")
  public final void onCancel(DialogInterface dialog)
  {
    radio.showingTrackInfo = false;
  }
}
