/*
 * Runnable that swaps dialog 3 for dialog 2 after setting the activity's track info from one item
 * and load result.
 */
package com.mivorio.dev260045.app459996;

final class Radio92353PrepareTask implements Runnable {

    final Radio92353 activity;
    final AudioItem item;
    final LoadResult loadResult;

    Radio92353PrepareTask(Radio92353 activity, final AudioItem item, final LoadResult loadResult) {
        this.activity = activity;
        this.item = item;
        this.loadResult = loadResult;
    }

    @Override
    public final void run() {

        activity.removeDialog(3);

        activity.setTrackInfo(item, loadResult);

        // Resetting the offset to 0 makes a new dialog open at the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;

        activity.showDialog(2);

        // The URI is compared with the last HTML after the dialog has been requested.
        activity.isDifferentFromLastHtml(item.getUri());
    }
}
