/*
 * Refreshes Radio92269's elapsed-time display from the audio service's position: on the seek bar
 * when one exists, and always as text, showing 0:00 when the position is -1. While the service
 * reports playing, it posts radio.timeUpdateRunnable again after one second on the seek bar or on
 * timeCurrentView. The updates therefore form a chain that ends at the first run that finds
 * playback stopped or no service.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdater92269 implements Runnable
{

    ProgressUpdater92269(Radio92269 radio92269)
    {
        radio = radio92269;
    }

    public void run()
    {
        if(radio.audioService != null)
        {
            if(radio.seekBar != null)
            {
                int position = radio.audioService.getPosition();
                if(position != -1)
                {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(TimeFormatter.format(position));
                } else
                {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                }
                boolean playing = radio.audioService.isPlaying();
                if(playing)
                    radio.seekBar.postDelayed(radio.timeUpdateRunnable, 1000L);
            } else
            {
                int position = radio.audioService.getPosition();
                if(position != -1)
                    radio.setTimeText(TimeFormatter.format(position));
                else
                    radio.setTimeText("0:00");
                boolean playing = radio.audioService.isPlaying();
                if(playing)
                    radio.timeCurrentView.postDelayed(radio.timeUpdateRunnable, 1000L);
            }
        }
    }

    final Radio92269 radio;
}
