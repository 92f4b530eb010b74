/*
 * Replaces dialog 3 with dialog 2 after storing the item and its load result as the track info and
 * resetting the stored scroll offset.
 */
package com.mivorio.dev260045.app459996;

/**
 * Displays metadata for the selected track and shows the track-info dialog.
 */
final class PlayTrackRunnable3 implements Runnable {
    final Radio92390 radio;
    final AudioItem item;
    final LoadResult callback;

    PlayTrackRunnable3(final Radio92390 radio, final AudioItem item, final LoadResult callback) {
        this.radio = radio;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        this.radio.setTrackInfo(this.item, this.callback);
        // ScrollToTopRunnable scrolls to this offset, so the new info opens at the top.
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
        this.radio.isNewTrackInfo(this.item.getUri());
    }
}
