package com.mivorio.dev260045.app459996;

final class AltResetTrackRunnable
    implements Runnable {

    AltResetTrackRunnable(Radio92343 radio, AudioItem audioitem) {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void run() {
        // This opens dialog 2 with only the item's title and description. Every other field is forced
        // empty, replacing earlier values.
        radio.removeDialog(3);
        Radio92343.clearPendingItem(radio);
        Radio92343.clearCurrentTask(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio92343.resetTrackInfoScrollY(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }

    final Radio92343 radio;
    final AudioItem item;
}
