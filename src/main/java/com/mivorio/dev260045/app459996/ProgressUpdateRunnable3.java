/*
 * Shows the service's playback position on the seek bar and as time text. While the service is
 * playing, it reposts radio.progressUpdater with a 1000 ms delay, so it repeats once a second
 * until playback stops. With no seek bar, only the text is set and the repost goes through
 * currentTimeView. With no service, nothing is updated and nothing is reposted.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdateRunnable3 implements Runnable {
    final Radio92300 radio;

    ProgressUpdateRunnable3(Radio92300 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (this.radio.audioService != null) {
            if (this.radio.seekBar != null) {
                int position = this.radio.audioService.getPosition();
                // A position of -1 is shown as "0:00", but the seek bar still receives -1 as its
                // progress.
                if (position != -1) {
                    this.radio.seekBar.setProgress(position);
                    this.radio.setTimeText(TimeFormatter.format(position));
                } else {
                    this.radio.seekBar.setProgress(position);
                    this.radio.setTimeText("0:00");
                }
                // No repost is made when paused or stopped, so updates stop until something posts
                // the runnable again.
                if (this.radio.audioService.isPlaying()) {
                    this.radio.seekBar.postDelayed(this.radio.progressUpdater, 1000L);
                }
            } else {
                Radio92300.showsSeekBar();
                int position = this.radio.audioService.getPosition();
                if (position != -1) {
                    this.radio.setTimeText(TimeFormatter.format(position));
                } else {
                    this.radio.setTimeText("0:00");
                }
                if (this.radio.audioService.isPlaying()) {
                    this.radio.currentTimeView.postDelayed(this.radio.progressUpdater, 1000L);
                }
            }
        }
    }
}
