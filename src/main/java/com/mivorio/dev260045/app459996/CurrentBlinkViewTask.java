/*
 * Each run flips the current-time view between visible and invisible, so reposting it makes the
 * view blink; expandingPlaylist holds the phase and is inverted after use.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class CurrentBlinkViewTask implements Runnable {
  final Radio92456 radio;

  CurrentBlinkViewTask(Radio92456 paramRadio92456)
  {
	  radio = paramRadio92456;
  }

  @Override
  public final void run()
  {
    if (radio.currentTimeView != null)
    {
      if (radio.expandingPlaylist)
        radio.currentTimeView.setVisibility(View.VISIBLE);
      if (!radio.expandingPlaylist)
        radio.currentTimeView.setVisibility(View.INVISIBLE);
      radio.expandingPlaylist = !radio.expandingPlaylist;
    } 
  }
}
