package com.mivorio.dev260045.app459996;

/**
 * Updates the elapsed time once and re-posts timeTicker after 1000 ms while B() holds. Once B() is
 * false the ticking stops.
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
            int position = radio.audioService.A();
            // A position of -1 is shown as "0:00" instead of being formatted.
            if (position != -1) {
                radio.seekBar.setProgress(position);
                radio.setTimeText(Radio92334.formatTime(position));
            } else {
                radio.seekBar.setProgress(position);
                radio.setTimeText("0:00");
            }

            if (radio.audioService.B()) {
                radio.seekBar.postDelayed(radio.timeTicker, 1000);
            }
        } else {
            // With no seek bar the same timeTicker is posted on timeView instead.
            Radio92334.clearPendingRefresh();

            // No seekbar in radio player, just update time
            int position = radio.audioService.A();
            if (position != -1) {
                radio.setTimeText(Radio92334.formatTime(position));
            } else {
                radio.setTimeText("0:00");
            }

            if (radio.audioService.B()) {
                radio.timeView.postDelayed(radio.timeTicker, 1000);
            }
        }
    }
}
