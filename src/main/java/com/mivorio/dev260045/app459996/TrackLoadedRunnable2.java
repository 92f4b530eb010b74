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
        // Dialog 3 is removed first. The fields are filled before dialog 2 opens, so it shows the
        // new item's fields.
        radio.removeDialog(3);
        radio.showTrackMetadata(item, result);
        radio.refreshNowPlaying();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.isNewContent(item.getUri());
    }

    final Radio92339 radio;
    final AudioItem item;
    final LoadResult result;
}
