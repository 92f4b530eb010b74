package com.mivorio.dev260045.app459996;

/**
 * Periodically updates the playback position views.
 */
final class ProgressUpdateRunnable7 implements Runnable {
    final Radio92390 radio;

    ProgressUpdateRunnable7(final Radio92390 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        // With no service, the updater is not reposted, so polling stops until it is posted again.
        if (this.radio.audioService == null) {
            return;
        }

        if (this.radio.seekBar != null) {
            int position = this.radio.audioService.getPosition();

            // -1 means no position is available.
            if (position != -1) {
                this.radio.seekBar.setProgress(position);
                this.radio.setTimeText(TimeFormatter.format(position));
            } else {
                // -1 is passed to setProgress unchanged, while the label shows 0:00.
                this.radio.seekBar.setProgress(position);
                this.radio.setTimeText("0:00");
            }

            // Keep polling only while service reports active playback.
            if (this.radio.audioService.isPlaying()) {
                // Reposting on the view schedules the next tick one second later; once playback
                // stops, the chain ends.
                this.radio.seekBar.postDelayed(this.radio.positionUpdater, 1000L);
            }
        } else {
            // Without a seek bar, only the current-time label is updated and the updater rescheduled.
            int position = this.radio.audioService.getPosition();
            if (position != -1) {
                this.radio.setTimeText(TimeFormatter.format(position));
            } else {
                this.radio.setTimeText("0:00");
            }

            if (this.radio.audioService.isPlaying()) {
                // This requires timeCurrentView to be set whenever there is no seek bar.
                this.radio.timeCurrentView.postDelayed(this.radio.positionUpdater, 1000L);
            }
        }
    }
}
