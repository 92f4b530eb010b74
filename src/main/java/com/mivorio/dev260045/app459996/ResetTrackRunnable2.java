/*
 * Drops dialog 3 and any pending item and task, fills the track-info fields from the item's title
 * and description, blanks artist, album, year and shoutcast, then shows dialog 2 scrolled to the
 * top.
 */
package com.mivorio.dev260045.app459996;

/**
 * Shows the track-info dialog with only the item's title and link.
 */
final class ResetTrackRunnable2 implements Runnable {
    final Radio92390 radio;
    final AudioItem item;

    ResetTrackRunnable2(final Radio92390 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);

        // Reset track info state.
        this.radio.pendingItem = null;
        this.radio.currentTask = null;

        this.radio.trackInfoTitle = this.item.getTitle();
        // These are blanked rather than kept, so dialog 2 shows no values from a previous item.
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDescription();

        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
