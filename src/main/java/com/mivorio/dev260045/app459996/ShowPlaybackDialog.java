package com.mivorio.dev260045.app459996;

final class ShowPlaybackDialog implements Runnable
{

    ShowPlaybackDialog(Radio92269 radio92269, AudioItem item, LoadResult info)
    {
        radio = radio92269;
        this.item = item;
        this.info = info;
    }

    /**
     * Dialog 3 is removed before dialog 2 is shown; the item's URL is checked against the last
     * unreadable status page only after the dialog is shown.
     */
    public final void run()
    {
        radio.removeDialog(3);
        radio.setTrackInfo(item, info);
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.hasNewHtml(item.getUri());
    }

    final Radio92269 radio;
    final AudioItem item;
    final LoadResult info;
}
