package com.mivorio.dev260045.app459996;

final class TrackInfoLoadedRunnable
    implements Runnable
{

    final Radio92315 radio;
    final AudioItem item;

    TrackInfoLoadedRunnable(Radio92315 radio1, AudioItem audioitem)
    {
        radio = radio1;
        item = audioitem;
    }

    /**
     * Shows the track info dialog with only title and description filled. Artist, album, year and
     * Shoutcast are emptied.
     */
    public final void run()
    {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.infoTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.updatePlaybackUi();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
