package com.mivorio.dev260045.app459996;

/**
 * Fills every track info field for one item and then shows dialog 2.
 */
final class PlayResultListener implements TrackInfoListener {
    private final Radio92324 radio;
    private final AudioItem item;

    PlayResultListener(Radio92324 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onPlayResult(TrackInfo trackInfo) {
        radio.removeDialog(3);
        // Clearing first means no value from a previous track survives.
        radio.clearTrackInfo();
        radio.trackInfoTitle = item.c();
        // A null TrackInfo leaves artist, album and year empty, but title and link still come from
        // the item.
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
