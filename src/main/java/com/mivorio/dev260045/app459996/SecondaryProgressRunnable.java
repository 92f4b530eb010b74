/*
 * Shows the audio service's position on the seek bar, when there is one, and as current-time text.
 * While the service is playing, it posts radio.timeUpdater again 1000 ms later. Nothing runs
 * without a service.
 */
package com.mivorio.dev260045.app459996;

final class SecondaryProgressRunnable implements Runnable {
	final Radio92405 radio;

	SecondaryProgressRunnable(Radio92405 r) { radio = r; }
	
	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				final int loc = radio.audioService.getPosition();
				// A position of -1 shows 0:00 instead of a formatted time.
				if (loc != -1) {
					radio.seekBar.setProgress(loc);
					radio.showCurrentTime(TimeFormatter.format(loc));
				} else {
					radio.seekBar.setProgress(loc);
					radio.showCurrentTime("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.seekBar.postDelayed(radio.timeUpdater, 1000);
				}
			} else {
				final int loc = radio.audioService.getPosition();
				if (loc != -1) {
					radio.showCurrentTime(TimeFormatter.format(loc));
				} else {
					radio.showCurrentTime("0:00");
				}
				if (radio.audioService.isPlaying()) {
					radio.timeCurrentView.postDelayed(radio.timeUpdater, 1000);
				}
			}
		}
	}
}
