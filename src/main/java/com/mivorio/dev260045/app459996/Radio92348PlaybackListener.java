/*
 * Receives load results for one audio item and passes them, with that item, to the activity.
 */
package com.mivorio.dev260045.app459996;

final class Radio92348PlaybackListener implements ItemListener {

    final Radio92348 activity;
    final AudioItem item;

    Radio92348PlaybackListener(Radio92348 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }


    @Override
    public final void onLoaded(LoadResult loadResult) {
        // Delivery goes through Radio92348.deliverTrackInfo together with the stored item.
        Radio92348.deliverTrackInfo(activity, item, loadResult);
    }

    @Override
    public final void onError(String position, int errorCode) {
        String msg = "onError: " + errorCode + " for: " + position;

        // Error codes -1 and -3 store the position string in activity.lastHtml; any other code
        // changes nothing.
        switch(errorCode) {
            case -1:
            case -3:
                activity.lastHtml = position;
                break;
            default:
                break;
        }
    }
}
