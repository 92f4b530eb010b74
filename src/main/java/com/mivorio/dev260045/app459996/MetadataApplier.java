/*
 * Fills the info fields through Radio177980's static helpers and resets the scroll so the dialog
 * opens at the top. showingTrackInfo is set before showDialog(2).
 */
package com.mivorio.dev260045.app459996;

/** Swaps Radio177980's loading dialog 3 for info dialog 2, filled from the item and its result. */
final class MetadataApplier implements Runnable {

    final Radio177980 radio;
    final AudioItem item;
    final LoadResult result;

    MetadataApplier(Radio177980 r, AudioItem i, LoadResult res) {
        this.radio = r;
        this.item = i;
        this.result = res;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Radio177980.setTrackInfo(this.radio, this.item, this.result);
        Radio177980.resetTrackInfoScroll(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
// end MetadataApplier
