/*
 * A self-reposting Runnable that keeps Radio92285's seek bar and time text in step with the audio
 * service.
 */
package com.mivorio.dev260045.app459996;

/**
 * Copies Radio92285's player position into the seek bar and time text ("0:00" for -1), again
 * every UPDATE_INTERVAL ms while playing.
 */
final class UpdateTimeTask implements Runnable {
	final Radio92285 radio;

	UpdateTimeTask(Radio92285 radio) {
		this.radio = radio;
	}

	@Override
	public void run() {
		// With no service bound, nothing is updated and the task is not reposted, so the update
		// loop ends here.
		if (radio.audioService != null) {
			int position = radio.audioService.getPosition();
			if (radio.seekBar != null) {
				radio.seekBar.setProgress(position);
			}
			radio.setTimeText(position != -1 ? TimeFormatter.format(position) : "0:00");
			// It reposts only while playing and while the time view exists. After a pause or stop,
			// the loop ends until something posts this task again.
			if (radio.audioService.isPlaying() && radio.timeCurrentView != null) {
				radio.timeCurrentView.postDelayed(this, Radio92285.UPDATE_INTERVAL);
			}
		}
	}
}
