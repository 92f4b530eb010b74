/*
 * Mirrors the seek-bar and time-text refresh for Radio92305. It reads the service position, shows
 * it formatted, and reposts positionUpdater after 1000 ms while the service is playing. The repost
 * goes through seekBar, or through timeView when there is no seek bar. A null service stops the
 * cycle.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdateRunnableB2
  implements Runnable
{
  final Radio92305 radio;

  ProgressUpdateRunnableB2(Radio92305 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void run()
  {
    if (this.radio.audioService != null)
    {
      if (this.radio.seekBar != null)
      {
        int position = this.radio.audioService.getPosition();
        // -1 is displayed as "0:00", while the seek bar is still set to -1.
        if (position != -1) {
          this.radio.seekBar.setProgress(position);
          Radio92305.showTime(this.radio, Radio92305.formatTime(position));
        } else {
          this.radio.seekBar.setProgress(position);
          Radio92305.showTime(this.radio, "0:00");
        }
        // Reposting only while playing means a pause or stop ends the once-a-second loop.
        if (this.radio.audioService.isPlaying()) {
          this.radio.seekBar.postDelayed(this.radio.positionUpdater, 1000L);
        }
      }
      else
      {
        Radio92305.hasSeekBar();
        int position = this.radio.audioService.getPosition();
        if (position != -1) {
          Radio92305.showTime(this.radio, Radio92305.formatTime(position));
        } else {
          Radio92305.showTime(this.radio, "0:00");
        }
        if (this.radio.audioService.isPlaying()) {
          this.radio.timeView.postDelayed(this.radio.positionUpdater, 1000L);
        }
      }
    }
  }
}
