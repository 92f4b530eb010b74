package com.mivorio.dev260045.app459996;

/**
 * Shows dialog 2 with only the item's title and description; artist, album, year and shoutcast are left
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

        Radio92348.clearPendingItem(activity);
        Radio92348.clearTrackInfoTask(activity);

        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        Radio92348.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
