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
                int i = radio.audioService.getCurrentPosition();
                // A position of -1 is still passed to the seek bar, but the time shows as 0:00.
                if (i != -1) {
                    radio.seekBar.setProgress(i);
                    radio.setCurrentTime(Radio92343.formatTime(i));
                } else {
                    radio.seekBar.setProgress(i);
                    radio.setCurrentTime("0:00");
                }
                if (radio.audioService.isPlaying())
                    radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
            } else {
                // Without a seek bar, currentTimeView carries the repeated post.
                Radio92343.syncState();
                int j = radio.audioService.getCurrentPosition();
                if (j != -1) {
                    radio.setCurrentTime(Radio92343.formatTime(j));
                } else {
                    radio.setCurrentTime("0:00");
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
