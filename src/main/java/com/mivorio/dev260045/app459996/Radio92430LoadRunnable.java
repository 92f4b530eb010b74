/*
 * Runnable that replaces dialog 3 with dialog 2 after the radio's setTrackInfo has taken the item
 * and load result, resetting the scroll offset and setting showingTrackInfo.
 */
package com.mivorio.dev260045.app459996;

final class Radio92430LoadRunnable implements Runnable {
    final Radio92430 radio;
    final AudioItem item;
    final LoadResult result;

    Radio92430LoadRunnable( Radio92430 _r, AudioItem _i, LoadResult _l ) {
        radio = _r;
        item = _i;
        result = _l;
    }

    @Override
    public final void run() {
        radio.removeDialog( 3 );
        radio.setTrackInfo( item, result );
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog( 2 );
    }
}
