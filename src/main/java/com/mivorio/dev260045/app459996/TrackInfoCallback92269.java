/*
 * Shows a finished track info lookup for one AudioItem in Radio92269's dialog 2. It removes dialog
 * 3 and clears pendingItem. It takes the title and description from the item and the artist, album
 * and year from the result, blanks shoutcast and resets the scroll. loadTask is cleared just
 * before showDialog.
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoCallback92269 implements TrackInfoListener
{

    TrackInfoCallback92269(Radio92269 radio92269, AudioItem audiocontent)
    {
        radio = radio92269;
        item = audiocontent;
    }

    public void onTrackInfo(final TrackInfo info)
    {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.trackInfoTitle = item.getTitle();
        // With a null result, artist, album and year are set to empty strings instead of keeping
        // earlier values.
        if(info != null)
        {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        } else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.loadTask = null;
        radio.showDialog(2);
    }

    final Radio92269 radio;
    final AudioItem item;
}
