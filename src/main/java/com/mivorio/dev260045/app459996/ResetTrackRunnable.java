package com.mivorio.dev260045.app459996;

final class ResetTrackRunnable
    implements Runnable {

    ResetTrackRunnable(Radio92339 radio, AudioItem audioitem) {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void run() {
        // This opens dialog 2 with only the item's title and description. Every other field is
        // forced empty, replacing earlier values.
        radio.removeDialog(3);
        radio.trackInfoItem = null;
        radio.metadataTask = null;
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

    final Radio92339 radio;
    final AudioItem item;
}
