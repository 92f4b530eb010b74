package com.mivorio.dev260045.app459996;

final class TrackLoadedRunnable
        implements Runnable {
    final Radio92300 radio;
    final AudioItem item;
    final LoadResult callback;

    TrackLoadedRunnable(Radio92300 radio, AudioItem item, LoadResult callback) {
        this.radio = radio;
        this.item = item;
        this.callback = callback;
    }

    /**
     * Dialog 3 is removed before dialog 2 is shown, from the top, and showingTrackInfo is set.
     */
    @Override
    public final void run() {
        this.radio.removeDialog(3);
        this.radio.applyTrackMetadata(this.item, this.callback);
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
