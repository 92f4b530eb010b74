package com.mivorio.dev260045.app459996;

/**
 * Used to update the elapsed time of the currently playing item
 */
final class ProgressUpdater92264 implements Runnable
{
    /** Creates a new instance of ProgressUpdater92264 */
    ProgressUpdater92264(Radio92264 radio)
    {
        this.radio = radio;
    }
    
    /**
     * Reschedules itself through radio.positionUpdater every 1000 ms only while the service
     * reports playing; once playback stops the loop ends until it is posted again.
     */
    public void run()
    {
        // With no audio service nothing is shown or rescheduled.
        if (radio.audioService == null)
            return;
        
        boolean updateNext = false;
        if (radio.seekBar != null)
        {
            int currentPosition = radio.audioService.getPosition();
            // A position of -1 is treated as no position at all.
            if (currentPosition != -1)
            {
                // Show the current position on the seek bar and as text.
                radio.seekBar.setProgress(currentPosition);
                radio.setTimeText(TimeFormatter.format(currentPosition));
            }
            else
            {
                // No position available: reset the seek bar and show zero time.
                radio.seekBar.setProgress(currentPosition);
                radio.setTimeText("0:00");
            }
            
            // Keep updating once a second while playing.
            updateNext = radio.audioService.isPlaying();
            if (updateNext)
            {
                radio.seekBar.postDelayed(radio.positionUpdater, 1000);
            }
        }
        else
        {
            // This path posts through currentTimeView, so that view must be non-null whenever
            // seekBar is null.
            int currentPosition = radio.audioService.getPosition();
            
            // Update the time text
            if (currentPosition != -1)
            {
                radio.setTimeText(TimeFormatter.format(currentPosition));
            }
            else
            {
                radio.setTimeText("0:00");
            }
            
            // Keep updating once a second while playing.
            updateNext = radio.audioService.isPlaying();
            
            if (updateNext)
            {
                radio.currentTimeView.postDelayed(radio.positionUpdater, 1000);
            }
        }
    }
    
    final Radio92264 radio;
}
