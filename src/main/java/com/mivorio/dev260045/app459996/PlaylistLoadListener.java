/*
 * Turns fetched track info for one item into the track info dialog. It closes loading dialog 3,
 * copies the values into the radio's trackInfo fields, refreshes the playback UI and shows dialog
 * 2 with showingTrackInfo set.
 */
package com.mivorio.dev260045.app459996;

final class PlaylistLoadListener
    implements TrackInfoListener
{

    final Radio92315 radio;
    final AudioItem item;

    PlaylistLoadListener(Radio92315 radio1, AudioItem audioitem)
    {
        radio = radio1;
        item = audioitem;
    }

    /**
     * Title and description always come from the item. A null trackinfo empties artist, album and
     * year.
     */
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.trackInfoTitle = item.getTitle();
        if(trackinfo != null)
        {
            radio.trackInfoArtist = trackinfo.getArtist();
            radio.trackInfoAlbum = trackinfo.getAlbum();
            radio.trackInfoYear = trackinfo.getYear();
        } else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        // Shoutcast is always blanked here, so no value left from an earlier dialog carries over.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.updatePlaybackUi();
        radio.showingTrackInfo = true;
        // infoTask is cleared before dialog 2 opens, so a later cancel through LoadCancelListener2
        // finds no task and does nothing.
        radio.infoTask = null;
        radio.showDialog(2);
    }
}
