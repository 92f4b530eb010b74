/*
 * Opens the track-info dialog for one item using only its title and description, with the year,
 * artist, album and shoutcast fields blanked.
 */
package com.mivorio.dev260045.app459996;

final class LoadTrackTask implements Runnable {
    final Radio92459 activity;
    final AudioItem item;

    LoadTrackTask(Radio92459 radio, AudioItem audioItem) {
        this.activity=radio;
        this.item = audioItem;
    }

    @Override
    public void run() {
        // Dialog 3 is closed first and the shared track-info fields are filled next. Dialog 2 is
        // opened last, so it shows the new values.
        activity.removeDialog(3);
        activity.trackInfoItem = null;
        // The task is cleared before the new item's fields are written.
        activity.trackInfoTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoYear = "";
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // Scrolling restarts at the top for each item shown.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
