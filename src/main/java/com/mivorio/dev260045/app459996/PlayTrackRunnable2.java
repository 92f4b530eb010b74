package com.mivorio.dev260045.app459996;

/**
 * Shows dialog 2 with only the item's title and description. Artist, album, year and shoutcast are always
 * empty here.
 */
final class PlayTrackRunnable2 implements Runnable {
    private final Radio92324 radio;
    private final AudioItem item;

    PlayTrackRunnable2(Radio92324 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.pendingTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.updatePlaybackUi();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
