package com.mivorio.dev260045.app459996;

final class ShowTrackDialog92269 implements Runnable
{

    ShowTrackDialog92269(Radio92269 radio92269, AudioItem audiocontent)
    {
        radio = radio92269;
        item = audiocontent;
    }

    /**
     * Opens dialog 2 with only the item's title and detail. Unlike TrackInfoCallback92269,
     * resetTrackInfo runs before the fields are filled.
     */
    public final void run()
    {
        radio.removeDialog(3);
        radio.clearTrackInfo();
        radio.resetTrackInfo();
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDetail = item.getDetail();
        radio.showTrackInfoView();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }

    final Radio92269 radio;
    final AudioItem item;
}
