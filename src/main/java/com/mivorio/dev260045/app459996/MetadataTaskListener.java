/*
 * Callback for one metadata fetch on Radio92305. A loaded result goes with its item to
 * Radio92305.postTrackInfo, and a failure records the uri only for two error codes.
 */
package com.mivorio.dev260045.app459996;

/**
 * Hands Radio92305 its live stream's status; a stream whose status page failed is kept in
 * lastHtml, so it is not fetched again.
 */
final class MetadataTaskListener implements ItemListener {
    final Radio92305 radio;
    final AudioItem item;

    MetadataTaskListener(Radio92305 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        Radio92305.postTrackInfo(this.radio, this.item, result);
    }

    @Override
    public final void onError(String uri, int code) {
        // Any other error code leaves lastHtml as it was.
        if (code == MetadataTask.NO_PAGE || code == MetadataTask.BAD_PAGE) {
            this.radio.lastHtml = uri;
        }
    }
}
