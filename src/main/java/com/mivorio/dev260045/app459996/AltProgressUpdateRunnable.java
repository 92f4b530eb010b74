/*
 * Refreshes the Radio92343 playback position display and reschedules radio.progressUpdater every
 * 1000 ms while the service reports playing. With a seek bar it updates both the bar and the time
 * text and posts on the bar. Without one it updates only the time text and posts on
 * currentTimeView.
 */
package com.mivorio.dev260045.app459996;

final class AltProgressUpdateRunnable
    implements Runnable {

    AltProgressUpdateRunnable(Radio92343 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                int i = radio.audioService.getPosition();
                // A position of -1 shows "0:00", though the seek bar still receives the raw -1.
                if (i != -1) {
                    radio.seekBar.setProgress(i);
                    Radio92343.showCurrentTime(radio, Radio92343.formatPosition(i));
                } else {
                    radio.seekBar.setProgress(i);
                    Radio92343.showCurrentTime(radio, "0:00");
                }
                // Once playback stops no repost happens, so the cycle ends until something posts
                // the updater again.
                if (radio.audioService.isPlaying())
                    radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
            } else {
                Radio92343.isSeekBarEnabled();
                int j = radio.audioService.getPosition();
                if (j != -1) {
                    Radio92343.showCurrentTime(radio, Radio92343.formatPosition(j));
                } else {
                    Radio92343.showCurrentTime(radio, "0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.currentTimeView.postDelayed(radio.progressUpdater, 1000L);
                    return;
                }
            }
        }
    }

    final Radio92343 radio;
}
