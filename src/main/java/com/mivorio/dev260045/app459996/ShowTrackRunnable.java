package com.mivorio.dev260045.app459996;

final class ShowTrackRunnable implements Runnable {
    final AudioItem item;
    final Radio92410 radio;

    ShowTrackRunnable(Radio92410 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void run() {
        // Shows dialog 2 with only the item's title and description; the other fields are blanked and no
        // info lookup starts.
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.trackInfoTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
