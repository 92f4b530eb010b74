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
    public void onTrackInfo(TrackInfo trackInfo) {
        radio.removeDialog(3);
        // The request is done, so the pending item is cleared first.
        radio.pendingItem = null;
        radio.trackInfoTitle = item.getTitle();
        // A null TrackInfo leaves artist, album and year empty, but title and description still come from
        // the item.
        if (trackInfo != null) {
            radio.trackInfoArtist = trackInfo.getArtist();
            radio.trackInfoAlbum = trackInfo.getAlbum();
            radio.trackInfoYear = trackInfo.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.updatePlaybackUi();
        radio.showingTrackInfo = true;
        radio.pendingTask = null;
        radio.showDialog(2);
    }
}
