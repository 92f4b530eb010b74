/*
 * Receives fetched track info for one item, closes dialog 3, fills the Radio92410 track-info
 * fields and shows dialog 2 from the top.
 */
package com.mivorio.dev260045.app459996;

final class TrackLoadCallback2 implements TrackInfoListener {
    final AudioItem item;
    final Radio92410 radio;

    TrackLoadCallback2(Radio92410 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo trackInfo) {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.trackInfoTitle = item.getTitle();

        // A null result blanks artist, album and year; title and description always come from the
        // item itself.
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

        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        // The task reference is cleared before dialog 2 opens.
        radio.trackInfoTask = null;
        radio.showDialog(2);
    }
}
