/*
 * Shows the playback position of Radio92435's audio service in the seek bar and time text. Each
 * run reads the position once and, while the service is still playing, posts radio.seekUpdater one
 * second later on the seek bar or, when there is none, on currentTimeView. With audioService null
 * nothing is shown or posted.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdateTask2 implements Runnable {

    final Radio92435 radio;

    ProgressUpdateTask2(Radio92435 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (this.radio.audioService != null) {

            if (this.radio.seekBar != null) {

                int pos = this.radio.audioService.getPosition();

                // A position of -1 is still passed to the seek bar, but the text shows 0:00
                // instead of a formatted -1.
                if (pos != -1) {
                    this.radio.seekBar.setProgress(pos);
                    Radio92435.showTime(radio, Radio92435.formatTime(pos));
                } else {
                    this.radio.seekBar.setProgress(pos);
                    Radio92435.showTime(radio, "0:00");
                }

                // Once playback is no longer playing nothing is reposted, so updates stop until
                // seekUpdater is posted again.
                if (this.radio.audioService.isPlaying()) {
                    this.radio.seekBar.postDelayed(this.radio.seekUpdater, 1000L);
                }
            } else {
                Radio92435.showsTimeText();

                int pos = this.radio.audioService.getPosition();

                if (pos != -1) {
                    Radio92435.showTime(radio, Radio92435.formatTime(pos));
                } else {
                    Radio92435.showTime(radio, "0:00");
                }

                if (this.radio.audioService.isPlaying()) {
                    this.radio.currentTimeView.postDelayed(this.radio.seekUpdater, 1000L);
                }
            }
        }
    }
}
