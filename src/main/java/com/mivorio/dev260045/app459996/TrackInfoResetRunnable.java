/*
 * Opens Radio92249's info dialog 2 with only the item's title and description. Artist, album, year
 * and comment are blanked after dialog 3 is removed and the pending item and task are dropped.
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoResetRunnable implements Runnable {
    final Radio92249 radio;
    final AudioItem item;

    TrackInfoResetRunnable(Radio92249 radio2, AudioItem audioItem) {
        radio = radio2;
        item = audioItem;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.trackInfoTask = null;
        radio.infoTitle = item.getTitle();
        radio.infoArtist = "";
        radio.infoAlbum = "";
        radio.infoYear = "";
        radio.infoComment = "";
        radio.infoDescription = item.getDescription();
        radio.scrollPosition = 0;
        radio.infoDialogShowing = true;
        radio.showDialog(2);
    }
}
