/*
 * Callback for Radio92310's tag reader. It clears the pending task and item, fills the track
 * fields, then swaps dialog 3 for dialog 2.
 */
package com.mivorio.dev260045.app459996;

/** Shows the tags read from Radio92310's asset or remote file in the track info dialog (2). */
final class InfoListener implements TrackInfoListener {
    final Radio92310 radio;
    final AudioItem item;

    InfoListener(Radio92310 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        radio.pendingTask = null;
        radio.pendingItem = null;
        radio.trackInfoTitle = item.getTitle();
        // A null info leaves artist, album and year as empty strings; the title and description
        // always come from the item.
        radio.trackInfoArtist = info != null ? info.getArtist() : "";
        radio.trackInfoAlbum = info != null ? info.getAlbum() : "";
        radio.trackInfoYear = info != null ? info.getYear() : "";
        // A file has no stream status, so the SHOUTcast field is emptied.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
