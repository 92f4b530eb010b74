package com.mivorio.dev260045.app459996;

final class TrackLoadedRunnable2
    implements Runnable {

    TrackLoadedRunnable2(Radio92339 radio, AudioItem audioitem, LoadResult loadresult) {
        this.radio = radio;
        item = audioitem;
        result = loadresult;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed first. prepareTrackInfo must run after applyMetadata so that dialog
        // 2 shows the new item's fields.
        radio.removeDialog(3);
        radio.applyMetadata(item, result);
        radio.prepareTrackInfo();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.setTrackTitle(item.getUrl());
    }

    final Radio92339 radio;
    final AudioItem item;
    final LoadResult result;
}
