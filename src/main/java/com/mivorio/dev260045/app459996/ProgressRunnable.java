/*
 * Updates a Radio92410 time display from the audio service position and reposts itself every 1000
 * ms while the service reports playing, so the loop ends once playback stops.
 */
package com.mivorio.dev260045.app459996;

final class ProgressRunnable implements Runnable {
    final Radio92410 radio;

    ProgressRunnable(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                int duration = radio.audioService.getPosition();
                // A position of -1 is written to the seek bar as is and shown as 0:00 text; any
                // other value is formatted by TimeFormatter.
                if (duration != -1) {
                    radio.seekBar.setProgress(duration);
                    radio.setTime(TimeFormatter.format(duration));
                } else {
                    radio.seekBar.setProgress(duration);
                    radio.setTime("0:00");
                }

                if (radio.audioService.isPlaying()) {
                    // Posting through the seek bar's handler runs the next pass on the UI thread.
                    radio.seekBar.postDelayed(radio.progressRunnable, 1000);
                }
            } else {
                // Without a seek bar only the time text is updated, and the next run is posted on
                // timeView.

                int currentPos = radio.audioService.getPosition();
                if (currentPos != -1) {
                    radio.setTime(TimeFormatter.format(currentPos));
                } else {
                    radio.setTime("0:00");
                }

                if (radio.audioService.isPlaying()) {
                    radio.timeView.postDelayed(radio.progressRunnable, 1000);
                }
            }
        }
    }
}
