/*
 * Moves a Radio92415 screen from dialog 3 to dialog 2 for one item and its LoadResult.
 */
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
     * Closes dialog 3, then fills and shows dialog 2 with the known fields.
     */
    @Override
    public void run() {
        radio.removeDialog(3);
        radio.setTrackInfo(item, callback);
        // Resets the stored scroll offset to zero for the new item before the dialog is shown.
        radio.trackInfoScrollY = 0;
        radio.infoLoadHandled = true;
        radio.showDialog(2);
    }
}
