package com.mivorio.dev260045.app459996;

/**
 * Fallback without track info: only title and description come from the item, all other fields are
 * blanked, then dialog 2 is shown.
 */
final class Radio92420InfoRunnable implements Runnable {
    final Radio92420 radio;
    final AudioItem item;

    Radio92420InfoRunnable( Radio92420 _r, AudioItem _i ) {
        radio = _r;
        item = _i;
    }

    @Override
    public final void run() {
        radio.removeDialog( 3 );
        // update this item with the info even if we couldn't get it this time
        radio.pendingTrack = null;
        radio.loadTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        // Set just as in the info handler, so both paths leave the same state.
        radio.showingTrackInfo = true;
        radio.showDialog( 2 );
    }
}
