/*
 * Refreshes the playback position once per run and reposts itself every 1000 ms while the service
 * is playing. It updates the seek bar and the time text, or only the text when there is no seek
 * bar, and posts the next run on whichever view it used.
 */
package com.mivorio.dev260045.app459996;

final class CurrentProgressUpdateTask implements Runnable {
  final Radio92456 radio;

  CurrentProgressUpdateTask(Radio92456 paramRadio92456)
  {
	  radio = paramRadio92456;
  }

  @Override
  public final void run()
  {
    int pos;
    if (radio.audioService != null)
    {
      if (radio.seekBar != null)
      {
        pos = radio.audioService.getPosition();
        // A position of -1 shows "0:00" while the seek bar still receives -1, which setProgress
        // clamps to its minimum.
        if (pos != -1)
        {
          radio.seekBar.setProgress(pos);
          radio.setTimeText(TimeFormatter.format(pos));
        }
        else
        {
          radio.seekBar.setProgress(pos);
          radio.setTimeText("0:00");
        }
        if (radio.audioService.isPlaying())
          radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
      }
      else
      {
        pos = radio.audioService.getPosition();
        if (pos != -1)
        {
          radio.setTimeText(TimeFormatter.format(pos));
        }
        else
        {
          radio.setTimeText("0:00");
        }
        if (radio.audioService.isPlaying())
          radio.currentTimeView.postDelayed(radio.positionUpdater, 1000L);
      }
    }

  }
}
