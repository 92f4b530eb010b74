package com.mivorio.dev260045.app459996;

final class PrepareTrackRunnable2 implements Runnable {
    final AudioItem item;
    final LoadResult callback;
    final Radio92410 radio;

    PrepareTrackRunnable2(Radio92410 radio, AudioItem item, LoadResult callback) {
        this.radio = radio;
        this.item = item;
        this.callback = callback;
    }

    /**
     * Closes dialog 3, fills and shows dialog 2 with the known fields, then compares the item's
     * URI with the last failed one (the answer is not used).
     */
    @Override
    public void run() {
        radio.removeDialog(3);
        radio.setTrackInfo(item, callback);
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.isNewUrl(item.getUri());
    }
}
