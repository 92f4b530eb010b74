/*
 * Receives track info for one Radio92430 item and opens dialog 2 with it. It removes dialog 3 and
 * clears pendingTrack, then takes title and description from the item and artist, album and year
 * from the info. Shoutcast is blanked, the scroll is reset to 0, and infoTask is cleared just
 * before showDialog(2).
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoLoadedCallback implements TrackInfoListener {

    final AudioItem item;
    final Radio92430 radio;

    TrackInfoLoadedCallback(Radio92430 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        radio.pendingTrack = null;
        radio.trackInfoTitle = this.item.getTitle();

        // A null info still opens the dialog, with title and description and a blank artist, album and
        // year.
        if (info != null) {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }

        // Blank on both paths, because neither the item nor the info supplies it here.
        radio.trackInfoShoutcast = "";

        radio.trackInfoDescription = this.item.getDescription();

        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.infoTask = null;
        radio.showDialog(2);
    }
}
