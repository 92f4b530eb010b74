/*
 * Replaces dialog 3 with dialog 2, after setStreamTrackInfo has filled the track-info fields from
 * the item and its loaded stream result.
 */
package com.mivorio.dev260045.app459996;

final class PlayTrackRunnable4 implements Runnable {
    final Radio92459 activity;
    final AudioItem item;
    final LoadResult result;

    PlayTrackRunnable4(Radio92459 radio, AudioItem audioItem, LoadResult loadResult) {
        this.activity=radio;
        this.item = audioItem;
        this.result = loadResult;
    }

    @Override
    public void run() {
        activity.removeDialog(3);
        activity.setStreamTrackInfo(item, result);
        // The scroll reset and the showing flag are set before showDialog.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
