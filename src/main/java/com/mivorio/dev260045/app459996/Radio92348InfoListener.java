package com.mivorio.dev260045.app459996;

final class Radio92348InfoListener implements TrackInfoListener {

    final Radio92348 activity;
    final AudioItem item;

    Radio92348InfoListener(Radio92348 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }


    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        // Dialog 3 and the pending task are cleared before dialog 2 is built.
        activity.removeDialog(3);
        Radio92348.clearPendingItem(activity);

        // Title and description always come from the item; a null trackInfo gives empty artist, album and
        // year, and shoutcast is always empty.
        activity.trackInfoTitle = item.getTitle();
        // Prepare the track information for display
        if (trackInfo != null) {
            activity.trackInfoArtist = trackInfo.getArtist();
            activity.trackInfoAlbum = trackInfo.getAlbum();
            activity.trackInfoYear = trackInfo.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        // Create the dialog
        Radio92348.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Radio92348.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }


}
