/*
 * Runnable that closes dialog 3, drops the pending item and task, and opens dialog 2 at the top
 * with only the item's title and detail text. Artist, album, year and shoutcast are blanked, so
 * values from a previous item cannot appear.
 */
package com.mivorio.dev260045.app459996;

final class RadioTrackUpdater358 implements Runnable {
    final Radio92358 radio;
    final AudioItem item;

    RadioTrackUpdater358(Radio92358 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.trackInfoTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDetail = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
