/*
 * Shows the playback position of Radio92430's audio service in the seek bar and time text via
 * setTimeText and TimeFormatter. While the service is playing it posts radio.seekUpdater one
 * second later on the seek bar or, without one, on currentTimeView; with audioService null nothing
 * happens.
 */
package com.mivorio.dev260045.app459996;

final class RadioProgressTask implements Runnable {

    final Radio92430 radio;

    RadioProgressTask(Radio92430 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (this.radio.audioService != null) {

            if (this.radio.seekBar != null) {

                int pos = this.radio.audioService.getPosition();

                // A position of -1 still goes to the seek bar, while the text reads 0:00.
                if(pos != -1) {
                    this.radio.seekBar.setProgress(pos);
                    radio.setTimeText(TimeFormatter.format(pos));
                } else {
                    this.radio.seekBar.setProgress(pos);
                    radio.setTimeText("0:00");
                }

                // No repost once playback stops, which ends the one-second cycle.
                if (this.radio.audioService.isPlaying()) {
                    this.radio.seekBar.postDelayed(this.radio.seekUpdater, 1000L);
                }
            } else {
                int pos = this.radio.audioService.getPosition();

                if (pos != -1) {
                    radio.setTimeText(TimeFormatter.format(pos));
                } else {
                    radio.setTimeText("0:00");
                }

                if (this.radio.audioService.isPlaying()) {
                    this.radio.currentTimeView.postDelayed(this.radio.seekUpdater, 1000L);
                }
            }
        }
    }
}
