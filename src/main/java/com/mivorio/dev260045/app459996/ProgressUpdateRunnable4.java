/*
 * Copies the service's playback position to the seek bar and elapsed time text. While the service
 * is playing, it reposts updateTimeRunnable one second later, so the display ticks each second
 * until playback stops.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdateRunnable4 implements Runnable {

	final Radio92315 radio;

    ProgressUpdateRunnable4(Radio92315 radio1)
    {
        radio = radio1;
    }

    public final void run()
    {
        if(radio.audioService != null) {
	        if(radio.seekBar != null) {
				int i = radio.audioService.getPosition();
				// A position of -1 still goes to the seek bar, while the text shows 0:00.
				if(i != -1) {
					radio.seekBar.setProgress(i);
					radio.setTimeText(TimeFormatter.format(i));
				} else {
					radio.seekBar.setProgress(i);
					radio.setTimeText("0:00");
				}
				if(radio.audioService.isPlaying())
				    radio.seekBar.postDelayed(radio.updateTimeRunnable, 1000L);
	        } else {
				int j = radio.audioService.getPosition();
				if(j != -1) {
					radio.setTimeText(TimeFormatter.format(j));
				} else {
					radio.setTimeText("0:00");
				}
				// Without a seek bar the repost goes through currentTimeView instead.
				if(radio.audioService.isPlaying())
				    radio.currentTimeView.postDelayed(radio.updateTimeRunnable, 1000L);
	        }
        }
    }
}
