package com.mivorio.dev260045.app459996;

/**
 * Updates the elapsed time once and re-posts timeTicker after 1000 ms while isPlaying() holds. Once
 * it is false the ticking stops.
 */
final class ProgressUpdateRunnable5 implements Runnable {
    private final Radio92334 radio;

    ProgressUpdateRunnable5(Radio92334 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.audioService == null) {
            return;
        }

        if (radio.seekBar != null) {
            int position = radio.audioService.getPosition();
            // A position of -1 is shown as "0:00" instead of being formatted.
            if (position != -1) {
                radio.seekBar.setProgress(position);
                radio.setTimeText(TimeFormatter.format(position));
            } else {
                radio.seekBar.setProgress(position);
                radio.setTimeText("0:00");
            }

            if (radio.audioService.isPlaying()) {
                radio.seekBar.postDelayed(radio.timeTicker, 1000);
            }
        } else {
            // With no seek bar the same timeTicker is posted on timeView instead.

            // No seekbar in radio player, just update time
            int position = radio.audioService.getPosition();
            if (position != -1) {
                radio.setTimeText(TimeFormatter.format(position));
            } else {
                radio.setTimeText("0:00");
            }

            if (radio.audioService.isPlaying()) {
                radio.timeView.postDelayed(radio.timeTicker, 1000);
            }
        }
    }
}
