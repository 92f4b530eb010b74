package com.mivorio.dev260045.app459996;

/**
 * Refreshes the playback position display and posts itself again after
 * 1 second for as long as the media is playing.
 * 
 * The position is shown on the seek bar if there is one, otherwise only
 * in the time text.
 * 
 */
final class ProgressUpdaterAlt implements Runnable {
	final Radio92450 radio;

	ProgressUpdaterAlt(final Radio92450 r) {
		radio = r;
	}

	@Override
	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				final int progress = radio.audioService.getPosition();
				// A position of -1 shows "0:00" instead of a formatted time.
				if (progress != -1) {
					radio.seekBar.setProgress(progress);
					radio.setTimeText(TimeFormatter.format(progress));
				} else {
					radio.seekBar.setProgress(progress);
					radio.setTimeText("0:00");
				}

				// Reposts only while playing, so the loop ends on its own at pause or stop and
				// must be posted again to restart.
				if (radio.audioService.isPlaying())
					radio.seekBar.postDelayed(radio.positionUpdater, 1000);
			} else {
				// Without a seek bar the status is refreshed first, and the repost goes through
				// timeCurrentView.
				final int position = radio.audioService.getPosition();
				if (position != -1)					
					radio.setTimeText(TimeFormatter.format(position));
				else
					radio.setTimeText("0:00");

				if (radio.audioService.isPlaying())
					radio.timeCurrentView.postDelayed(radio.positionUpdater, 1000);
			}
		}
	}
}
