package com.mivorio.dev260045.app459996;

final class PlaylistLoadCallback
    implements InfoCallback {

    PlaylistLoadCallback(Radio92339 radio, AudioItem audioitem) {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void onInfo(TrackInfo trackinfo) {
        radio.removeDialog(3);
        radio.clearTrackInfo();
        radio.trackInfoTitle = item.getTitle();
        // A null TrackInfo still opens dialog 2, with empty artist, album and year.
        if (trackinfo != null) {
            radio.trackInfoArtist = trackinfo.getArtist();
            radio.trackInfoAlbum = trackinfo.getAlbum();
            radio.trackInfoYear = trackinfo.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        // Shoutcast is always blank on this path. Title and link always come from the item.
        radio.trackInfoShoutcast = "";
        radio.trackInfoLink = item.getLink();
        radio.prepareTrackInfo();
        radio.showingTrackInfo = true;
        // hideProgress runs after the fields are set and before dialog 2 opens.
        radio.hideProgress();
        radio.showDialog(2);
    }

    final Radio92339 radio;
    final AudioItem item;
}
