package com.mivorio.dev260045.app459996;

final class ShowTrackDialog92269 implements Runnable
{

    ShowTrackDialog92269(Radio92269 radio92269, AudioItem audiocontent)
    {
        radio = radio92269;
        item = audiocontent;
    }

    /**
     * Opens dialog 2 with only the item's title and description. Unlike TrackInfoCallback92269,
     * the load task is cleared before the fields are filled.
     */
    public final void run()
    {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.loadTask = null;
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

    final Radio92269 radio;
    final AudioItem item;
}
