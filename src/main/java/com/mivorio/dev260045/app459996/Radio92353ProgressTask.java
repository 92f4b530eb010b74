package com.mivorio.dev260045.app459996;

/**
 * Updates the playback position display once per second while playing
 */
final class Radio92353ProgressTask implements Runnable {

    final Radio92353 activity;

    Radio92353ProgressTask(Radio92353 activity) {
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
                    activity.setTimeText(TimeFormatter.format(pos));
                }
                else {
                    activity.seekBar.setProgress(pos);
                    activity.setTimeText("0:00");
                }
                // Update once per second as long as we're playing
                if(activity.audioService.isPlaying()) {
                    // Reposts itself each second only while playing; after playback stops the
                    // chain ends until progressTask is posted again.
                    activity.seekBar.postDelayed(activity.progressTask, 1000);
                }
            }
            // Otherwise only update the time display
            else {

                int pos = activity.audioService.getPosition();
                if(pos != -1) {
                    activity.setTimeText(TimeFormatter.format(pos));
                }
                else {
                    activity.setTimeText("0:00");
                }
                // Update once per second as long as we're playing
                if(activity.audioService.isPlaying()) {
                    // timeCurrentView must not be null on this path.
                    activity.timeCurrentView.postDelayed(activity.progressTask, 1000);
                }
            }
        }
    }
}
