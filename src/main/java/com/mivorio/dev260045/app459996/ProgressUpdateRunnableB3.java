/*
 * Refreshes the seek bar and time text from the service position. It reschedules positionUpdater
 * after 1000 ms only while playing, so the loop ends by itself once playback stops.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdateRunnableB3 implements Runnable {

	final Radio92324 radio;

    ProgressUpdateRunnableB3(Radio92324 radio1)
    {
        radio = radio1;
    }

    public final void run()
    {
        if(radio.audioService != null) {
	        if(radio.seekBar != null) {
				int i = radio.audioService.getPosition();
				// For -1 the seek bar still receives -1, but the text reads 0:00.
				if(i != -1) {
					radio.seekBar.setProgress(i);
					radio.setTimeText(TimeFormatter.format(i));
				} else {
					radio.seekBar.setProgress(i);
					radio.setTimeText("0:00");
				}
				if(radio.audioService.isPlaying())
				    radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
	        } else {
				int j = radio.audioService.getPosition();
				if(j != -1) {
					radio.setTimeText(TimeFormatter.format(j));
				} else {
					radio.setTimeText("0:00");
				}
				// With no seek bar, timeCurrent is used to post the next update.
				if(radio.audioService.isPlaying())
				    radio.timeCurrent.postDelayed(radio.positionUpdater, 1000L);
	        }
        }
    }
}
