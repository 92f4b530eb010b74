package com.mivorio.dev260045.app459996;

/**
 * Fills the activity's track fields from fetched info and shows dialog 2.
 */
final class TrackInfoCallback4 implements com.mivorio.dev260045.app459996.TrackInfoListener {
    final Radio92459 activity;
    final AudioItem item;

    TrackInfoCallback4(Radio92459 radio, AudioItem audioItem) {
        this.activity=radio;
        this.item = audioItem;
    }

    @Override
    public void onTrackInfo(com.mivorio.dev260045.app459996.TrackInfo info) {
        activity.removeDialog(3);
        Radio92459.clearItemState(activity);
        activity.itemTitle = item.getTitle();
        // Null info leaves title, artist and album empty rather than null.
        if (info != null) {
            activity.infoTitle = info.getTitle();
            activity.infoArtist = info.getArtist();
            activity.infoAlbum = info.getAlbum();
        } else {
            activity.infoTitle = "";
            activity.infoArtist = "";
            activity.infoAlbum = "";
        }
        activity.infoExtra = "";
        activity.itemId = item.getId();
        Radio92459.resetDisplay(activity);
        activity.dialogActive = true;
        // Unlike LoadTrackTask, the track is stopped after the display reset.
        Radio92459.stopCurrentTrack(activity);
        activity.showDialog(2);
    }
}
