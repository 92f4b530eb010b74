package com.mivorio.dev260045.app459996;

final class PrepareTrackRunnableB implements Runnable {
    final AudioItem item;
    final LoadResult callback;
    final Radio92415 radio;

    PrepareTrackRunnableB(Radio92415 radio, AudioItem item, LoadResult callback) {
        this.radio = radio;
        this.item = item;
        this.callback = callback;
    }

    /**
     * Closes dialog 3, fills and shows dialog 2 with the known fields, then starts loading more
     * info for the item's key.
     */
    @Override
    public void run() {
        radio.removeDialog(3);
        Radio92415.applyTrackInfo(radio, item, callback);
        Radio92415.updateInfoDialog(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        Radio92415.loadTrackInfo(radio, item.getKey());
    }
}
