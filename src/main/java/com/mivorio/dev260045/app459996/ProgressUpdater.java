/*
 * Runnable that copies the AudioService playback position into the Radio92358 screen's seek bar,
 * if present, and its time text. While playing it reposts radio.positionUpdater after 1000 ms, so
 * the display updates once per second until playback stops.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdater implements Runnable {
    final Radio92358 radio;

    ProgressUpdater(Radio92358 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        int pos;
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                pos = radio.audioService.getPosition();
                // A position of -1 shows 0:00, and with a seek bar the progress is still set to
                // -1.
                if (pos != -1) {
                    radio.seekBar.setProgress(pos);
                    radio.setTimeText(TimeFormatter.format(pos));
                } else {
                    radio.seekBar.setProgress(pos);
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000);
                }
            } else {
                pos = radio.audioService.getPosition();
                if (pos != -1) {
                    radio.setTimeText(TimeFormatter.format(pos));
                } else {
                    radio.setTimeText("0:00");
                }
                // Without a seek bar the repost goes through timeCurrentView instead.
                if (radio.audioService.isPlaying()) {
                    radio.timeCurrentView.postDelayed(radio.positionUpdater, 1000);
                }
            }
        }
    }
}
