/*
 * Replaces dialog 3 with dialog 2 for one item. It stores the item and its load result as track
 * info, scrolls to the top and marks track info as showing. Only then does it pass the item's URI
 * to isNewStatus.
 */
package com.mivorio.dev260045.app459996;

final class PlayItemTask implements Runnable {

    final Radio177981 radio;
    final AudioItem item;
    final LoadResult result;

    PlayItemTask(Radio177981 r, AudioItem i, LoadResult res) {
        this.radio = r;
        this.item = i;
        this.result = res;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        this.radio.setTrackInfo(this.item, this.result);
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
        this.radio.isNewStatus(this.item.getUri());
    }
}
// end PlayItemTask
