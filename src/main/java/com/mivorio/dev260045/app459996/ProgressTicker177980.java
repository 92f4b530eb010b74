/*
 * Self-reposting UI updater for Radio177980. Each run reads the position once and formats it with
 * Radio177980.formatTime.
 */
package com.mivorio.dev260045.app459996;

/**
 * Radio177980's progress updater: copies the player position into the seek bar and time text
 * ("0:00" for -1), again every 1000 ms while playing.
 */
final class ProgressTicker177980 implements Runnable {

    final Radio177980 radio;

    ProgressTicker177980(Radio177980 r) {
        this.radio = r;
    }

    @Override
    public final void run() {
        // Nothing is updated or reposted while the service is unbound.
        if (this.radio.audioService == null) return;
        int position = this.radio.audioService.getPosition();
        if (this.radio.seekBar != null) {
            this.radio.seekBar.setProgress(position);
        }
        Radio177980.showTimeText(this.radio, position != -1 ? Radio177980.formatTime(position) : "0:00");
        if (this.radio.audioService.isPlaying() && this.radio.timeCurrentView != null) {
            // Posts whatever radio.progressUpdater holds, not this object, so the next tick runs
            // that field's runnable; the loop stops once playback stops or the view is null.
            this.radio.timeCurrentView.postDelayed(this.radio.progressUpdater, 1000L);
        }
    }
}
// end ProgressTicker177980
