/*
 * Runnable that swaps dialog 3 for dialog 2 after filling the activity's track info from one item
 * and load result.
 */
package com.mivorio.dev260045.app459996;

final class Radio92348PrepareTask implements Runnable {

    final Radio92348 activity;
    final AudioItem item;
    final LoadResult loadResult;

    Radio92348PrepareTask(Radio92348 activity, final AudioItem item, final LoadResult loadResult) {
        this.activity = activity;
        this.item = item;
        this.loadResult = loadResult;
    }

    @Override
    public final void run() {

        activity.removeDialog(3);

        // Fields are set and the scroll reset before showDialog(2) is called.
        Radio92348.applyTrackInfo(activity, item, loadResult);

        Radio92348.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;

        activity.showDialog(2);

        // The URI check runs last, after the dialog has been requested.
        Radio92348.checkNewHtml(activity, item.getUri());
    }
}
