/*
 * Swaps dialog 3 for dialog 2 on Radio92249. It fills the track info from the item and LoadResult,
 * resets the scroll, flags the dialog as showing and finally passes the item's URI to isNewPage.
 */
package com.mivorio.dev260045.app459996;

final class ResolvedTrackRunnable implements Runnable {
    final Radio92249 radio;
    final AudioItem item;
    final LoadResult result;

    ResolvedTrackRunnable(Radio92249 radio2, AudioItem audioItem, LoadResult loadResult) {
        radio = radio2;
        item = audioItem;
        result = loadResult;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.fillTrackInfo(item, result);
        radio.scrollPosition = 0;
        radio.infoDialogShowing = true;
        radio.showDialog(2);
        radio.isNewPage(item.getUri());
    }
}
