/*
 * Shows fetched track metadata in Radio92249's info dialog. It removes dialog 3, clears the
 * pending item and task, and takes title and description from the item and artist, album and year
 * from the info. Then it opens dialog 2.
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoCallback implements TrackInfoListener {
    final Radio92249 radio;
    final AudioItem item;

    TrackInfoCallback(Radio92249 radio2, AudioItem audioItem) {
        radio = radio2;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        radio.pendingItem = null;
        radio.infoTitle = item.getTitle();
        // A null info leaves artist, album and year as empty strings, not null.
        if (info != null) {
            radio.infoArtist = info.getArtist();
            radio.infoAlbum = info.getAlbum();
            radio.infoYear = info.getYear();
        } else {
            radio.infoArtist = "";
            radio.infoAlbum = "";
            radio.infoYear = "";
        }
        radio.infoComment = "";
        radio.infoDescription = item.getDescription();
        radio.scrollPosition = 0;
        radio.infoDialogShowing = true;
        radio.trackInfoTask = null;
        // Shown last, after every field it displays has been set.
        radio.showDialog(2);
    }
}
