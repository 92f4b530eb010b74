package com.mivorio.dev260045.app459996;

/**
 * Shows dialog 2 with only the item's title and description. Artist, album, year and shoutcast are
 * always empty.
 */
final class LoadTrackRunnable implements Runnable {
    private final Radio92334 radio;
    private final AudioItem item;

    LoadTrackRunnable(Radio92334 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.infoTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.refreshNowPlaying();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
