/*
 * Item callback for one track: a loaded result goes with that track to the radio's processResult,
 * and for error codes -1 and -3 the html is kept in lastBad7Html.
 */
package com.mivorio.dev260045.app459996;

final class Radio92415TrackListener implements ItemListener {
    final Radio92415 radio;
    final AudioItem item;

    Radio92415TrackListener( Radio92415 _r, AudioItem _i ) {
        radio = _r;
        item = _i;
    }

    @Override
    public final void onLoaded( final LoadResult result ) {
        radio.processResult( item, result );
    }

    @Override
    public final void onError( final String html, final int errCode ) {
        String message = "onError: " + errCode + " for: " + html;
        // Any other error code leaves the radio unchanged.
        switch( errCode ) {
            case -1:
            case -3: {
                radio.lastBad7Html = html;
            }
            break;
        }
    }
}
