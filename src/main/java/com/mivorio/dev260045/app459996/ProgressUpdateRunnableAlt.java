package com.mivorio.dev260045.app459996;

/**
 * Periodically updates the playback position views.
 */
final class ProgressUpdateRunnableAlt implements Runnable {
    final Radio92400 radio;

    ProgressUpdateRunnableAlt(final Radio92400 radio) {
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
                Radio92400.setTime(this.radio, Radio92400.formatTime(position));
            } else {
                // -1 is passed to setProgress unchanged, while the label shows 0:00.
                this.radio.seekBar.setProgress(position);
                Radio92400.setTime(this.radio, "0:00");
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
                Radio92400.setTime(this.radio, Radio92400.formatTime(position));
            } else {
                Radio92400.setTime(this.radio, "0:00");
            }

            if (this.radio.audioService.isPlaying()) {
                // This requires currentTimeView to be set whenever there is no seek bar.
                this.radio.currentTimeView.postDelayed(this.radio.positionUpdater, 1000L);
            }
        }
    }
}
