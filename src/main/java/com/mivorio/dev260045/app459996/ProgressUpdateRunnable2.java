/*
 * Copies the audio service position into the seek bar, when one exists, and into the time text.
 * While the service is playing it posts radio.progressUpdater again 1000 ms later through the seek
 * bar or time view, so updates stop once playback stops.
 */
package com.mivorio.dev260045.app459996;

final class ProgressUpdateRunnable2 implements Runnable {
	final Radio92259 radio;

	ProgressUpdateRunnable2(Radio92259 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				int position = radio.audioService.getPosition();
				// A position of -1 shows 0:00 as the time text, while the seek bar still receives
				// -1 unchanged.
				if (position != -1) {
					radio.seekBar.setProgress(position);
					radio.setTimeText(TimeFormatter.format(position));
				} else {
					radio.seekBar.setProgress(position);
					radio.setTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.seekBar.postDelayed(radio.progressUpdater, 1000);
				}
			} else {
				int position = radio.audioService.getPosition();
				if (position != -1) {
					radio.setTimeText(TimeFormatter.format(position));
				} else {
					radio.setTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.timeCurrent.postDelayed(radio.progressUpdater, 1000);
				}
			}
		}
	}
}
