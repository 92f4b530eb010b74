/*
 * Fills Radio92305's track fields, using its static helpers to clear the fetch state first and
 * reset the scroll, then shows dialog 2 in place of dialog 3.
 */
package com.mivorio.dev260045.app459996;

/** Shows the tags read from Radio92305's asset or remote file in the track info dialog (2). */
final class MetadataLoadListener implements TrackInfoListener {
    final Radio92305 radio;
    final AudioItem item;

    MetadataLoadListener(Radio92305 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.radio.removeDialog(3);
        Radio92305.clearInfoTask(this.radio);
        Radio92305.clearPendingItem(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        // A null info gives empty artist, album and year; the title and description come from the
        // item either way.
        this.radio.trackInfoArtist = info != null ? info.getArtist() : "";
        this.radio.trackInfoAlbum = info != null ? info.getAlbum() : "";
        this.radio.trackInfoYear = info != null ? info.getYear() : "";
        // A file has no stream status, so this field is emptied.
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDescription();
        Radio92305.resetTrackInfoScroll(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
