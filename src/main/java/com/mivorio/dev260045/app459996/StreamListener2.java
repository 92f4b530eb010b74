/*
 * Receives the load outcome for one stream item. On success it hands the item and result to
 * postTrackInfo; on error codes -3 or -1 it stores the failing id in lastBad7Html.
 */
package com.mivorio.dev260045.app459996;

final class StreamListener2 implements com.mivorio.dev260045.app459996.ItemListener {
    final Radio92459 activity;
    final AudioItem item;

    StreamListener2(Radio92459 radio, AudioItem audioItem) {
        this.activity=radio;
        this.item = audioItem;
    }

    @Override
    public void onLoaded(LoadResult result) {
        activity.postTrackInfo(item, result);
    }

    @Override
    public void onError(String id, int errorCode) {
        String msg = "onError: " + errorCode + " for: " + id;
        // Any other error code, including other negative values, leaves lastBad7Html unchanged.
        switch (errorCode) {
            case -3:
            case -1:
                activity.lastBad7Html = id;
                break;
            default:
                break;
        }
    }
}
