package com.mivorio.dev260045.app459996;

/**
 * Sets up a new item with empty track info and shows dialog 2.
 */
final class LoadTrackTask implements Runnable {
    final Radio92459 activity;
    final AudioItem item;

    LoadTrackTask(Radio92459 radio, AudioItem audioItem) {
        this.activity=radio;
        this.item = audioItem;
    }

    @Override
    public void run() {
        activity.removeDialog(3);
        Radio92459.clearItemState(activity);
        // The current track stops before the new item's fields are written.
        Radio92459.stopCurrentTrack(activity);
        activity.itemTitle = item.getTitle();
        activity.infoTitle = "";
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoExtra = "";
        activity.itemId = item.getId();
        Radio92459.resetDisplay(activity);
        activity.dialogActive = true;
        activity.showDialog(2);
    }
}
