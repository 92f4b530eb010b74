package com.mivorio.dev260045.app459996;

final class TrackLoadedRunnableB
        implements Runnable {
    final Radio92305 radio;
    final AudioItem item;
    final LoadResult callback;

    TrackLoadedRunnableB(Radio92305 radio, AudioItem item, LoadResult callback) {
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
        Radio92305.applyTrackInfo(this.radio, this.item, this.callback);
        Radio92305.resetTrackInfoScroll(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
