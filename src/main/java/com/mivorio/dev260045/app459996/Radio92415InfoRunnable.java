/*
 * Runnable that opens dialog 2 for one item without looked-up info: it removes dialog 3, clears
 * pendingTrack and infoLoadTask, and takes title and detail from the item.
 */
package com.mivorio.dev260045.app459996;

final class Radio92415InfoRunnable implements Runnable {
    final Radio92415 radio;
    final AudioItem item;

    Radio92415InfoRunnable( Radio92415 _r, AudioItem _i ) {
        radio = _r;
        item = _i;
    }

    @Override
    public final void run() {
        radio.removeDialog( 3 );
        // update this item with the info even if we couldn't get it this time
        radio.pendingTrack = null;
        radio.infoLoadTask = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackDetail = item.getDescription();
        // Reset to zero so the scroll runnable puts the new text back at the top.
        radio.trackInfoScrollY = 0;
        radio.infoLoadHandled = true;
        radio.showDialog( 2 );
    }
}
