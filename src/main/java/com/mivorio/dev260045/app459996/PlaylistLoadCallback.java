package com.mivorio.dev260045.app459996;

final class PlaylistLoadCallback
    implements TrackInfoListener {

    PlaylistLoadCallback(Radio92339 radio, AudioItem audioitem) {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        radio.removeDialog(3);
        radio.trackInfoItem = null;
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
        // Shoutcast is always blank on this path. Title and description always come from the item.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.refreshNowPlaying();
        radio.showingTrackInfo = true;
        // The task is cleared after the fields are set and before dialog 2 opens.
        radio.metadataTask = null;
        radio.showDialog(2);
    }

    final Radio92339 radio;
    final AudioItem item;
}
