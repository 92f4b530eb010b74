/*
 * Load callback for one Radio92435 item: a successful result is passed with the item to
 * deliverTrackInfo. An error with code -3 or -1 stores the failing url in lastHtml, and any other
 * code leaves state unchanged.
 */
package com.mivorio.dev260045.app459996;

final class SourceResultListener2 implements ItemListener {
    final Radio92435 radio;
    final AudioItem item;

    SourceResultListener2(Radio92435 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        Radio92435.deliverTrackInfo(radio, item, result);
    }

    @Override
    public final void onError(String url, int errorCode) {
        String msg = "onError: " + errorCode + " for: " + url;

        switch(errorCode) {
            case -3:
                radio.lastHtml = url;
                break;

            case -1:
                radio.lastHtml = url;
                break;
        }
    }
}
