/*
 * Updates the playback time once and, while the service is playing, reposts refreshRunnable one
 * second later, giving a loop that ends by itself. With a seek bar it moves both the bar and the
 * time text; without one it updates only the text and posts through timeCurrentView.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdateTask implements Runnable {

    final Radio177981 radio;

    ProgressUpdateTask(Radio177981 r) {
        this.radio = r;
    }

    @Override
    public final void run() {
        // A null service ends the loop, since nothing is reposted.
        if (this.radio.audioService == null) return;

        if (this.radio.seekBar != null) {
            int position = this.radio.audioService.getPosition();
            // getPosition gives -1 for an unknown position. The text then reads 0:00, while the
            // seek bar still receives -1.
            if (position != -1) {
                this.radio.seekBar.setProgress(position);
                this.radio.setCurrentTime(TimeFormatter.format(position));
            } else {
                this.radio.seekBar.setProgress(position);
                this.radio.setCurrentTime("0:00");
            }
            // Once playback stops nothing is reposted, so refreshRunnable has to be posted again
            // to restart updates.
            if (this.radio.audioService.isPlaying()) {
                this.radio.seekBar.postDelayed(this.radio.refreshRunnable, 1000L);
            }
        } else {
            int position = this.radio.audioService.getPosition();
            if (position != -1) {
                this.radio.setCurrentTime(TimeFormatter.format(position));
            } else {
                this.radio.setCurrentTime("0:00");
            }
            if (this.radio.audioService.isPlaying()) {
                this.radio.timeCurrentView.postDelayed(this.radio.refreshRunnable, 1000L);
            }
        }
    }
}
// end ProgressUpdateTask
