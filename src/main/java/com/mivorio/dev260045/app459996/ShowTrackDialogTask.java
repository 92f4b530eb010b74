package com.mivorio.dev260045.app459996;

/**
 * Opens dialog 2 with only title and stream url, blanking the other fields so values from an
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
        Radio92430.hideLoadingProgress(radio);
        Radio92430.clearInfoTask(radio);
        radio.trackInfoTitle = this.item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoUrl = this.item.getStreamUrl();
        Radio92430.prepareTrackInfoDialog(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
