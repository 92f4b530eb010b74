package com.mivorio.dev260045.app459996;

final class ResetTrackRunnable
    implements Runnable {

    ResetTrackRunnable(Radio92339 radio, AudioItem audioitem) {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void run() {
        // This opens dialog 2 with only the item's title and link. Every other field is forced
        // empty, replacing earlier values.
        radio.removeDialog(3);
        radio.clearTrackInfo();
        radio.hideProgress();
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoLink = item.getLink();
        radio.prepareTrackInfo();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }

    final Radio92339 radio;
    final AudioItem item;
}
