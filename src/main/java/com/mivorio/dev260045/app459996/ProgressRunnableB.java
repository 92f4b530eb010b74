/*
 * Shows the playback position in Radio92279's seek bar and time text. While playing, it reposts
 * radio.positionUpdater every 1000 ms, so the display ticks once a second until playback stops.
 */
package com.mivorio.dev260045.app459996;

final class ProgressRunnableB implements Runnable {
	final Radio92279 radio;

	ProgressRunnableB(final Radio92279 radio) {
		this.radio = radio;
	}

	public final void run() {
		int position;
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				position = radio.audioService.getPosition();
				// A position of -1 shows 0:00 while the seek bar still receives -1.
				if (position != -1) {
					radio.seekBar.setProgress(position);
					radio.setTimeText(TimeFormatter.format(position));
				} else {
					radio.seekBar.setProgress(position);
					radio.setTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					// Rescheduled only while playing; pausing or stopping lets the loop lapse.
					radio.seekBar.postDelayed(radio.positionUpdater, 1000);
				}
			} else {
				// With no seek bar, only the text changes and timeText carries the repost.
				position = radio.audioService.getPosition();
				if (position != -1) {
					radio.setTimeText(TimeFormatter.format(position));
				} else {
					radio.setTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.timeText.postDelayed(radio.positionUpdater, 1000);
				}
			}
		}
	}
}
