/*
 * Clears showingTrackInfo when its dialog is cancelled; the click listener does the same for
 * button presses.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class LegacyResetFlagCancelListener implements DialogInterface.OnCancelListener {
  final Radio92450 radio;

  LegacyResetFlagCancelListener(Radio92450 paramRadio92450)
  {
	  radio = paramRadio92450;
  }

	@Override
	@SuppressWarnings("unused")
	public final void onCancel(DialogInterface dialog)
  {
    radio.showingTrackInfo = false;
  }
}
