/*
 * Runs the same sequence for Radio92400 through its static helpers: dialog 3 is removed, the item
 * and load result are stored, the scroll offset is reset, the flag is raised and dialog 2 is
 * shown.
 */
package com.mivorio.dev260045.app459996;

/**
 * Displays metadata for the selected track and shows the track-info dialog.
 */
final class PlayTrackRunnableAlt implements Runnable {
    final Radio92400 radio;
    final AudioItem item;
    final LoadResult callback;

    PlayTrackRunnableAlt(final Radio92400 radio, final AudioItem item, final LoadResult callback) {
        this.radio = radio;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Radio92400.setTrackInfo(this.radio, this.item, this.callback);
        Radio92400.resetTrackInfoScroll(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
        // The check on the item's URI runs only after dialog 2 is requested.
        Radio92400.checkNewHtml(this.radio, this.item.getUri());
    }
}
