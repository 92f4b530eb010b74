package com.mivorio.dev260045.app459996;

/**
 * Shows dialog 2 with only the item's title and URL; artist, album, year and shoutcast are left
 * empty, as when info is unavailable.
 */
final class Radio92348ShowTrackInfoTask implements Runnable {

    final Radio92348 activity;
    final AudioItem item;

    Radio92348ShowTrackInfoTask(Radio92348 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }


    @Override
    public final void run() {
        activity.removeDialog(3);

        activity.clearCurrentTask();
        activity.resetInfoDialogScrollY();

        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoUrl = item.getUrl();

        activity.createInfoDialog();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
