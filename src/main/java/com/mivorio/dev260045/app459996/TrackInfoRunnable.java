/*
 * Runs on the thread it is posted to and hands a finished track info load to Radio92310, replacing
 * the loading dialog with the info dialog.
 */
package com.mivorio.dev260045.app459996;

/** Closes Radio92310's loading dialog (3) and shows the track info dialog (2) with the result. */
final class TrackInfoRunnable implements Runnable {
    final Radio92310 radio;
    final AudioItem item;
    final LoadResult result;

    TrackInfoRunnable(Radio92310 radio, AudioItem item, LoadResult result) {
        this.radio = radio;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        // The item and result are stored before dialog 2 is shown, so the dialog can be filled
        // from them.
        radio.setTrackInfo(item, result);
        // The flag is set before showDialog(2) is called.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
