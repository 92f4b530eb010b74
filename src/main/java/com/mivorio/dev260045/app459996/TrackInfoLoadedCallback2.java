/*
 * Receives track info for one Radio92435 item and opens dialog 2 with it. It removes dialog 3 and
 * clears the pending item, then takes title and description from the item and artist, album and
 * year from the info. Shoutcast is blanked, the scroll reset and the info task cleared before
 * showDialog(2).
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoLoadedCallback2 implements TrackInfoListener {
    final Radio92435 radio;
    final AudioItem item;

    TrackInfoLoadedCallback2(Radio92435 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        Radio92435.clearTrackInfoItem(radio);

        radio.trackInfoTitle = item.getTitle();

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

        radio.trackInfoDescription = item.getDescription();

        Radio92435.resetTrackInfoScroll(radio);
        radio.showingTrackInfo = true;
        Radio92435.clearInfoTask(radio);
        radio.showDialog(2);
    }
}
