/*
 * Receives the result of a track info lookup for one AudioItem and shows it in Radio92264's dialog
 * 2. It removes dialog 3 and clears trackInfoItem. It fills the title and description from the
 * item and the artist, album and year from the result, blanks shoutcast and resets the scroll to
 * the top. trackLoadTask is cleared just before showDialog.
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoCallback92264 implements TrackInfoListener
{
    /** Creates a new instance of TrackInfoCallback92264 */
    TrackInfoCallback92264(Radio92264 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }
    
    public void onTrackInfo(final TrackInfo info)
    {
        radio.removeDialog(3);
        radio.trackInfoItem = null;
        radio.trackInfoTitle = item.getTitle();
        // A null result blanks artist, album and year, so no values from the previous track carry
        // over.
        if (info != null)
        {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        }
        else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.trackLoadTask = null;
        radio.showDialog(2);
    }
    
    final Radio92264 radio;
    final AudioItem item;
}
