package com.mivorio.dev260045.app459996;

final class AltPlaylistLoadCallback
    implements TrackInfoListener {

    AltPlaylistLoadCallback(Radio92343 radio, AudioItem audioitem) {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        radio.removeDialog(3);
        Radio92343.clearPendingItem(radio);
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
        Radio92343.resetTrackInfoScrollY(radio);
        radio.showingTrackInfo = true;
        // clearCurrentTask runs after the fields are set and before dialog 2 opens.
        Radio92343.clearCurrentTask(radio);
        radio.showDialog(2);
    }

    final Radio92343 radio;
    final AudioItem item;
}
