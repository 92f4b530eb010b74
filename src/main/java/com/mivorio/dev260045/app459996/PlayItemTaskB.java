package com.mivorio.dev260045.app459996;

final class PlayItemTaskB
    implements Runnable
{

    final AudioItem item;
    final LoadResult callback;
    final Radio92324 radio;

    PlayItemTaskB(Radio92324 radio1, AudioItem audioitem, LoadResult loadresult)
    {
        radio = radio1;
        item = audioitem;
        callback = loadresult;
    }

    /**
     * Closes dialog 3 and opens dialog 2 with showingTrackInfo set. The id-based load is started
     * last.
     */
    public final void run()
    {
        radio.removeDialog(3);
        radio.fetchTrackInfo(item, callback);
        radio.updatePlaybackUi();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.loadTrackInfo(item.getId());
    }
}
