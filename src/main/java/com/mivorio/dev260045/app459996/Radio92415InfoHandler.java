/*
 * Track-info callback for one item. It fills the radio's track-info fields, clears pendingTrack
 * and infoLoadTask, and replaces dialog 3 with dialog 2; title and detail always come from the
 * item.
 */
package com.mivorio.dev260045.app459996;

final class Radio92415InfoHandler implements TrackInfoListener {
    final Radio92415 radio;
    final AudioItem item;

    Radio92415InfoHandler( Radio92415 _r, AudioItem _i ) {
        radio = _r;
        item = _i;
    }

    @Override
    public final void onTrackInfo( final TrackInfo trackInfo ) {
        radio.removeDialog( 3 );
        // update this item with the info even if we couldn't get it this time
        radio.pendingTrack = null;
        radio.trackInfoTitle = item.getTitle();
        // A null result still opens dialog 2, with artist, album and year set to empty strings.
        if( trackInfo != null ) {
            radio.trackInfoArtist = trackInfo.getArtist();
            radio.trackInfoAlbum = trackInfo.getAlbum();
            radio.trackInfoYear = trackInfo.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackDetail = item.getDescription();
        radio.trackInfoScrollY = 0;
        // Both are set before showDialog, so they already hold their final values when dialog 2 is
        // requested.
        radio.infoLoadHandled = true;
        radio.infoLoadTask = null;
        radio.showDialog( 2 );
    }
}
