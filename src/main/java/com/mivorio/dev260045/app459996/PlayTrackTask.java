/*
 * Runnable that replaces dialog 3 with dialog 2 on Radio92435: it fills the track info fields from
 * the item and load result, resets the scroll position and sets showingTrackInfo, all before
 * showDialog(2), then passes the item's URI to isNewHtml.
 */
package com.mivorio.dev260045.app459996;

final class PlayTrackTask implements Runnable {

    final AudioItem item;

    final Radio92435 radio;
    final LoadResult result;

    PlayTrackTask(Radio92435 radio, AudioItem item, LoadResult result) {
        this.radio = radio;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio92435.fillTrackInfo(radio, this.item, this.result);
        Radio92435.resetTrackInfoScroll(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Radio92435.isNewHtml(radio, this.item.getUri());
    }
}
