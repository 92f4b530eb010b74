package com.mivorio.dev260045.app459996;

/**
 * Opens dialog 2 with only title and description, blanking the other fields so values from an
 * earlier track do not remain.
 */
final class ShowTrackDialogTask implements Runnable {

    final AudioItem item;
    final Radio92430 radio;

    ShowTrackDialogTask(Radio92430 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.pendingTrack = null;
        radio.infoTask = null;
        radio.trackInfoTitle = this.item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = this.item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
