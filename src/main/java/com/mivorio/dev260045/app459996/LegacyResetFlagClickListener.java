/*
 * Clears showingTrackInfo on any button of its dialog, whichever button was pressed.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class LegacyResetFlagClickListener implements DialogInterface.OnClickListener {
  final Radio92450 radio;

  LegacyResetFlagClickListener(Radio92450 paramRadio92450)
  {
	  radio = paramRadio92450;
  }

	@Override
	@SuppressWarnings("unused")
	public final void onClick(DialogInterface dialog, int whichButton)
  {
    radio.showingTrackInfo = false;
  }
}
