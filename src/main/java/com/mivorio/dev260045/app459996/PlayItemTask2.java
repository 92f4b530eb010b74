/*
 * Runnable holding one item and its load result. When run, it swaps the loading dialog for the
 * track info dialog, then calls isNewHtml on the item's URI.
 */
package com.mivorio.dev260045.app459996;

final class PlayItemTask2
    implements Runnable
{

    final AudioItem item;
    final LoadResult callback;
    final Radio92315 radio;

    PlayItemTask2(Radio92315 radio1, AudioItem audioitem, LoadResult loadresult)
    {
        radio = radio1;
        item = audioitem;
        callback = loadresult;
    }

    /**
     * Removes dialog 3 and fills the track info fields before showing dialog 2.
     */
    public final void run()
    {
        radio.removeDialog(3);
        radio.setTrackInfo(item, callback);
        radio.updatePlaybackUi();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        // isNewHtml runs only after dialog 2 is shown, and any value it returns is not used.
        radio.isNewHtml(item.getUri());
    }
}
