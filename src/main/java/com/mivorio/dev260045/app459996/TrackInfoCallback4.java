/*
 * Fills the activity's track-info fields for one item from fetched TrackInfo, then replaces dialog
 * 3 with dialog 2. Title and description come from the item, while year, artist and album come
 * from the info. The shoutcast field is always blanked.
 */
package com.mivorio.dev260045.app459996;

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
        // trackInfoItem is cleared as soon as the info arrives, before any fields are written.
        activity.trackInfoItem = null;
        activity.trackInfoTitle = item.getTitle();
        // Null info leaves year, artist and album empty rather than null.
        if (info != null) {
            activity.trackInfoYear = info.getYear();
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
        } else {
            activity.trackInfoYear = "";
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // The scroll reset and the showing flag are set before showDialog, so dialog 2 opens at
        // the top with the new values.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        // Unlike LoadTrackTask, the task is cleared after the scroll reset.
        activity.trackInfoTask = null;
        activity.showDialog(2);
    }
}
