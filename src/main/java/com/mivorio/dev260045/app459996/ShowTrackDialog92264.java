package com.mivorio.dev260045.app459996;

final class ShowTrackDialog92264 implements Runnable
{
    /** Creates a new instance of ShowTrackDialog92264 */
    ShowTrackDialog92264(Radio92264 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }
    
    /**
     * Opens dialog 2 with only the item's title and description; the other fields are blank. Unlike
     * TrackInfoCallback92264, the load task is cleared before the fields are filled.
     */
    public final void run()
    {
        radio.removeDialog(3);
        radio.trackInfoItem = null;
        radio.trackLoadTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
    
    final Radio92264 radio;
    final AudioItem item;
}
