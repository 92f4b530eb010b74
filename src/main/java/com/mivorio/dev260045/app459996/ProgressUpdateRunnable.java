/*
 * Updates Radio92249's position display from the AudioService and re-posts radio.progressUpdater
 * every 1000 ms while playing. The chain stops once playback stops or the service is null.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdateRunnable implements Runnable {
    final Radio92249 radio;

    ProgressUpdateRunnable(Radio92249 radio2) {
        radio = radio2;
    }

    @Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.progressBar != null) {
                int pos = radio.audioService.getPosition();
                // A position of -1 is shown as 0:00, but the bar still receives -1.
                if (pos != -1) {
                    radio.progressBar.setProgress(pos);
                    radio.setTimeText(TimeFormatter.format(pos));
                } else {
                    radio.progressBar.setProgress(pos);
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    // When the service is not playing nothing is posted, so updates stop until
                    // something posts the runnable again.
                    radio.progressBar.postDelayed(radio.progressUpdater, 1000);
                }
            } else {
                int pos = radio.audioService.getPosition();
                if (pos != -1) {
                    radio.setTimeText(TimeFormatter.format(pos));
                } else {
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    // Without a progress bar, the repeat is posted on positionView instead.
                    radio.positionView.postDelayed(radio.progressUpdater, 1000);
                }
            }
        }
    }
}
