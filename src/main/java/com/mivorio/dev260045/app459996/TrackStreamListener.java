/*
 * Passes load results for one AudioItem to radio.showTrackMetadata. On error codes -3 and -1 it
 * stores the failing url in lastLoadedHtml.
 */
package com.mivorio.dev260045.app459996;

final class TrackStreamListener implements ItemListener {
    final Radio92300 radio;
    final AudioItem item;

    TrackStreamListener(Radio92300 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // The status is shown for the item this listener was created for.
        this.radio.showTrackMetadata(this.item, result);
    }

    @Override
    public final void onError(String url, int errorCode) {
        String message = "onError: " + errorCode + " for: " + url;
        // -3 and -1 share one branch; any other code leaves lastLoadedHtml unchanged.
        switch (errorCode) {
            case -3:
            case -1:
                this.radio.lastLoadedHtml = url;
                break;
            default:
                break;
        }
    }
}
