/*
 * Runnable holding one item and its load result for Radio92324. It replaces loading dialog 3 with
 * the track info dialog, then calls isNewTrackTitle with the item's URI.
 */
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
     * Closes dialog 3, fills the track info fields and opens dialog 2 with showingTrackInfo set.
     */
    public final void run()
    {
        radio.removeDialog(3);
        radio.setTrackInfo(item, callback);
        radio.updatePlaybackUi();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        // Called last, after the dialog is shown; any result it returns is not used.
        radio.isNewTrackTitle(item.getUri());
    }
}
