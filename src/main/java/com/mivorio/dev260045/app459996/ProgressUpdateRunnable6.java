/*
 * Updates Radio92339's seek bar and time text from the service position, formatted by
 * TimeFormatter, and reposts radio.progressUpdater after 1000 ms while playing. The repost goes
 * through seekBar when it exists and through timeView otherwise. With no audio service nothing
 * updates and no repost happens.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdateRunnable6
    implements Runnable {

    ProgressUpdateRunnable6(Radio92339 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                int i = radio.audioService.getPosition();
                // A position of -1 from getPosition is shown as "0:00"; the seek bar still gets -1
                // unchanged.
                if (i != -1) {
                    radio.seekBar.setProgress(i);
                    radio.setTimeText(TimeFormatter.format(i));
                } else {
                    radio.seekBar.setProgress(i);
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying())
                    radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
            } else {
                int j = radio.audioService.getPosition();
                if (j != -1) {
                    radio.setTimeText(TimeFormatter.format(j));
                } else {
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.timeView.postDelayed(radio.progressUpdater, 1000L);
                    return;
                }
            }
        }
    }

    final Radio92339 radio;
}
