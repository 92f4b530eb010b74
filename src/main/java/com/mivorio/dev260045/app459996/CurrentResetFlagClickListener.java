/*
 * Clears showingTrackInfo on any button of its dialog; which button was pressed is ignored.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CurrentResetFlagClickListener implements DialogInterface.OnClickListener {
  final Radio92456 radio;

  CurrentResetFlagClickListener(Radio92456 paramRadio92456)
  {
	  radio = paramRadio92456;
  }
	@Override
  @SuppressWarnings("unused")
	public final void onClick(DialogInterface dialog, int whichButton)
  {
    radio.showingTrackInfo = false;
  }
}
