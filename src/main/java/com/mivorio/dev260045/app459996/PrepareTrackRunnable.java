package com.mivorio.dev260045.app459996;

// Shows the Track Info dialog with the result
final class PrepareTrackRunnable implements Runnable {
    private final Radio92334 radio;
    private final AudioItem item;
    private final LoadResult result;

    PrepareTrackRunnable(Radio92334 radio, AudioItem item, LoadResult result) {
        this.radio = radio;
        this.item = item;
        this.result = result;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        // Fields are filled from the result before the UI refresh and dialog 2. The item's URI is
        // checked against the last unreadable status page afterwards.
        radio.setTrackInfo(item, result);
        radio.refreshNowPlaying();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
        radio.isNewMetadata(item.getUri());
    }
}
