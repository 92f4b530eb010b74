package com.mivorio.dev260045.app459996;

final class Radio92348InfoListener implements TrackInfoListener {

    final Radio92348 activity;
    final AudioItem item;

    Radio92348InfoListener(Radio92348 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }


    @Override
    public final void onInfoLoaded(TrackInfo trackInfo) {
        // Dialog 3 and the pending task are cleared before dialog 2 is built.
        activity.removeDialog(3);
        activity.clearCurrentTask();

        // Title and URL always come from the item; a null trackInfo gives empty artist, album and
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
        activity.trackInfoUrl = item.getUrl();

        // Create the dialog
        activity.createInfoDialog();
        activity.showingTrackInfo = true;
        activity.resetInfoDialogScrollY();
        activity.showDialog(2);
    }


}
