/*
 * Shows the current playback position each time it runs. While the service is playing it reposts
 * itself every 1000 ms, on the seek bar or, when there is no seek bar, on the time text view.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdater3 implements Runnable {
    final Radio92459 activity;

    ProgressUpdater3(Radio92459 radio) {
        this.activity=radio;
    }

    @Override
    public void run() {
        // With no service it returns without reposting, which ends the update loop.
        if (activity.audioService == null) return;
        if (activity.seekBar != null) {
            int position = activity.audioService.getPosition();
            // A position of -1 shows 0:00 as the text, yet the bar is still given -1 as its
            // progress.
            if (position != -1) {
                activity.seekBar.setProgress(position);
                activity.setTimeText(Radio92459.formatTime(position));
            } else {
                activity.seekBar.setProgress(position);
                activity.setTimeText("0:00");
            }
            // Once playback has stopped, nothing here reposts the runnable, so updates stop.
            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressUpdater, 1000);
            }
        } else {
            // Without a progress bar only the time text is updated.
            int position = activity.audioService.getPosition();
            if (position != -1) {
                activity.setTimeText(Radio92459.formatTime(position));
            } else {
                activity.setTimeText("0:00");
            }
            if (activity.audioService.isPlaying()) {
                activity.timeCurrent.postDelayed(activity.progressUpdater, 1000);
            }
        }
    }
}
