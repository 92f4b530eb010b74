package com.mivorio.dev260045.app459996;

final class AltTrackLoadedRunnable
    implements Runnable {

    AltTrackLoadedRunnable(Radio92343 radio, AudioItem audioitem, LoadResult loadresult) {
        this.radio = radio;
        item = audioitem;
        result = loadresult;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed first. fillTrackInfo must run before showDialog so that dialog 2
        // shows the new item's fields.
        radio.removeDialog(3);
        Radio92343.fillTrackInfo(radio, item, result);
        Radio92343.resetTrackInfoScrollY(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Radio92343.checkNewHtml(radio, item.getUri());
    }

    final Radio92343 radio;
    final AudioItem item;
    final LoadResult result;
}
