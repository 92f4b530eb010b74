package com.mivorio.dev260045.app459996;

/**
 * Shows fetched metadata for one item in dialog 2, then checks the item's URI against the last failed status page.
 */
final class RadioTrackLoader358 implements Runnable {
    final Radio92358 radio;
    final AudioItem item;
    final LoadResult result;

    RadioTrackLoader358(Radio92358 radio, AudioItem item, LoadResult result) {
        this.radio = radio;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.applyTrackMetadata(item, result);
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.isDifferentFromLastHtml(item.getUri());
    }
}
