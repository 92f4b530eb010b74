/*
 * Track info listener for Radio92358. It closes dialog 3, copies the item's title, its description
 * (stored in trackInfoDetail) and the fetched artist, album and year, and clears the shoutcast
 * field. It then opens dialog 2 at the top.
 */
package com.mivorio.dev260045.app459996;

final class RadioInfoCallback358 implements TrackInfoListener {
    final Radio92358 radio;
    final AudioItem item;

    RadioInfoCallback358(Radio92358 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.trackInfoTitle = item.getTitle();
        // A null result leaves artist, album and year empty, and the dialog still opens.
        if (info != null) {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDetail = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.trackInfoTask = null;
        radio.showDialog(2);
    }
}
