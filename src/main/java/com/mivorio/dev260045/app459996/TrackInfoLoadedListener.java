/*
 * Handles a finished track-info lookup for one item. It removes dialog 3, clears the running task,
 * fills the track-info fields on Radio92300 and shows dialog 2 scrolled to the top. Title and
 * description always come from the item. Artist, album and year come from the result, or are blank
 * when it is null.
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoLoadedListener implements TrackInfoListener {
    final Radio92300 radio;
    final AudioItem item;

    TrackInfoLoadedListener(Radio92300 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.radio.removeDialog(3);
        this.radio.currentTask = null;
        this.radio.trackInfoTitle = this.item.getTitle();
        if (trackInfo != null) {
            this.radio.trackInfoArtist = trackInfo.getArtist();
            this.radio.trackInfoAlbum = trackInfo.getAlbum();
            this.radio.trackInfoYear = trackInfo.getYear();
        } else {
            this.radio.trackInfoArtist = "";
            this.radio.trackInfoAlbum = "";
            this.radio.trackInfoYear = "";
        }
        // The Shoutcast text is always blank on this path, whatever the result holds.
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDescription();
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        // The pending item is cleared before dialog 2 is shown.
        this.radio.trackInfoItem = null;
        this.radio.showDialog(2);
    }
}
