package com.mivorio.dev260045.app459996;

/**
 * Updates the playback position display once per second while playing
 */
final class Radio92348ProgressTask implements Runnable {

    final Radio92348 activity;

    Radio92348ProgressTask(Radio92348 activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        if(activity.audioService != null) {
            // Use the seek bar if possible
            if(activity.seekBar != null) {
                int pos = activity.audioService.getPosition();
                // -1 means no position; the bar is still set to -1 and the label shows 0:00.
                if(pos != -1) {
                    activity.seekBar.setProgress(pos);
                    Radio92348.showTime(activity, Radio92348.formatTime(pos));
                }
                else {
                    activity.seekBar.setProgress(pos);
                    Radio92348.showTime(activity, "0:00");
                }
                // Update once per second as long as we're playing
                if(activity.audioService.isPlaying()) {
                    // Reposts itself each second only while playing; after playback stops the
                    // chain ends until progressRunnable is posted again.
                    activity.seekBar.postDelayed(activity.progressRunnable, 1000);
                }
            }
            // Otherwise only update the time display
            else {
                // Without a seek bar only the time view is updated every tick.
                Radio92348.isTimeDisplayEnabled();

                int pos = activity.audioService.getPosition();
                if(pos != -1) {
                    Radio92348.showTime(activity, Radio92348.formatTime(pos));
                }
                else {
                    Radio92348.showTime(activity, "0:00");
                }
                // Update once per second as long as we're playing
                if(activity.audioService.isPlaying()) {
                    // timeCurrentView must not be null on this path.
                    activity.timeCurrentView.postDelayed(activity.progressRunnable, 1000);
                }
            }
        }
    }
}
