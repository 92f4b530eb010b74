/*
 * Self-reposting UI updater for Radio92310. It reads the service position once per run.
 */
package com.mivorio.dev260045.app459996;

/**
 * Copies Radio92310's player position into the seek bar and time text ("0:00" for -1), again
 * every second while playing.
 */
final class ProgressRunnable92310 implements Runnable {
    final Radio92310 radio;

    ProgressRunnable92310(Radio92310 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        // Does nothing while the service is unbound, and it is not reposted then either.
        if (radio.audioService != null) {
            int position = radio.audioService.getPosition();
            if (radio.seekBar != null)
                radio.seekBar.setProgress(position);
            radio.setTimeDisplay(position != -1 ? TimeFormatter.format(position) : "0:00");
            // The loop ends by itself once the player stops playing or the time view is gone.
            if (radio.audioService.isPlaying() && radio.currentTimeView != null)
                radio.currentTimeView.postDelayed(this, 1000);
        }
    }
}
