package com.mivorio.dev260045.app459996;

/**
 * Fills every track info field for one item and then shows dialog 2.
 */
final class AltPlayResultListener implements TrackInfoListener {
    private final Radio92334 radio;
    private final AudioItem item;

    AltPlayResultListener(Radio92334 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onPlayResult(TrackInfo trackInfo) {
        radio.removeDialog(3);
        // Clearing first keeps values from a previous track from leaking into this one.
        radio.clearTrackInfo();
        radio.trackInfoTitle = item.c();
        // A null TrackInfo gives empty artist, album and year, while title and link still come
        // from the item.
        if (trackInfo != null) {
            radio.trackInfoArtist = trackInfo.c();
            radio.trackInfoAlbum = trackInfo.d();
            radio.trackInfoYear = trackInfo.e();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoLink = item.d();
        radio.updatePlaybackUi();
        radio.showingTrackInfo = true;
        radio.resetPlayState();
        radio.showDialog(2);
    }
}
