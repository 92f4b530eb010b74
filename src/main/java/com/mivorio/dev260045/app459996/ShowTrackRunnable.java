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
        // Shows dialog 2 with only the item's title and URL; the other fields are blanked and no
        // info lookup starts.
        radio.removeDialog(3);
        Radio92410.clearInfoFields(radio);
        Radio92410.resetInfoState(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoUrl = item.getUrl();
        Radio92410.updateInfoDialog(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
