/*
 * Applies a finished track-info lookup for its item: removes dialog 3, fills the fields from the
 * item plus artist, album and year from the result, clears the pending item and current task, and
 * shows dialog 2 from the top.
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoCallback3 implements TrackInfoListener {
    final Radio92390 radio;
    final AudioItem item;

    TrackInfoCallback3(final Radio92390 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.radio.removeDialog(3);

        // Reset cached values before applying fresh async result.
        this.radio.pendingItem = null;
        this.radio.trackInfoTitle = this.item.getTitle();

        // A null result still opens the dialog, with artist, album and year blank.
        if (trackInfo != null) {
            this.radio.trackInfoArtist = trackInfo.getArtist();
            this.radio.trackInfoAlbum = trackInfo.getAlbum();
            this.radio.trackInfoYear = trackInfo.getYear();
        } else {
            this.radio.trackInfoArtist = "";
            this.radio.trackInfoAlbum = "";
            this.radio.trackInfoYear = "";
        }

        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDescription();

        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;

        this.radio.currentTask = null;
        this.radio.showDialog(2);
    }
}
