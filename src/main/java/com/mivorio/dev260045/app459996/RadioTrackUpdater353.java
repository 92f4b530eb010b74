package com.mivorio.dev260045.app459996;

/**
 * Opens the info dialog with only the item's title and description, clearing any fields left over from
 * an earlier track.
 */
final class RadioTrackUpdater353 implements Runnable {
    final Radio92353 radio;
    final AudioItem item;

    RadioTrackUpdater353(Radio92353 radio, AudioItem item) {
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
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
