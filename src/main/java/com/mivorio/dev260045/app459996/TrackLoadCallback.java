/*
 * Forwards a loaded result to Radio92249.loadTrackInfo, and on error keeps the reason for codes -3
 * and -1 only.
 */
package com.mivorio.dev260045.app459996;

final class TrackLoadCallback implements ItemListener {
    final Radio92249 radio;
    final AudioItem item;

    TrackLoadCallback(Radio92249 radio2, AudioItem audioItem) {
        radio = radio2;
        item = audioItem;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        radio.loadTrackInfo(item, result);
    }

    @Override
    public final void onError(String reason, int errorCode) {
        String s = "onError: " + errorCode + " for: " + reason;
        // Any other code, for example -2, leaves errorReason unchanged.
        switch (errorCode) {
            case -3:
            case -1:
                radio.errorReason = reason;
                break;
        }
    }
}
