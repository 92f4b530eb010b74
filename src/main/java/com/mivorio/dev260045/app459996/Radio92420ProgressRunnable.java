/*
 * Shows the playback position on the seek bar and time text when a seek bar exists, otherwise on
 * the time text alone. It reposts the radio's positionUpdater after 1000 ms only while the service
 * is playing. Nothing happens while audioService is null.
 */
package com.mivorio.dev260045.app459996;

final class Radio92420ProgressRunnable implements Runnable {
    final Radio92420 radio;

    Radio92420ProgressRunnable( Radio92420 _r ) {
        radio = _r;
    }

    @Override
    public final void run() {
        if( radio.audioService != null ) {
            if( radio.seekBar != null ) {
                int pos = radio.audioService.getPosition();
                // A position of -1 is not formatted: the text reads 0:00 while the seek bar still
                // receives -1.
                if( pos != -1 ) {
                    radio.seekBar.setProgress( pos );
                    radio.setTimeText( TimeFormatter.format(
                            pos ) );
                } else {
                    radio.seekBar.setProgress( pos );
                    radio.setTimeText( "0:00" );
                }
                if( radio.audioService.isPlaying() ) {
                    radio.seekBar.postDelayed(
                            radio.positionUpdater, 1000 );
                }
            } else {
                int pos = radio.audioService.getPosition();
                if( pos != -1 ) {
                    radio.setTimeText( TimeFormatter.format(
                            pos ) );
                } else {
                    radio.setTimeText( "0:00" );
                }
                if( radio.audioService.isPlaying() ) {
                    // This branch dereferences timeView, so it must exist whenever the seek bar
                    // does not.
                    radio.timeView.postDelayed(
                            radio.positionUpdater, 1000 );
                }
            }
        }
    }
}
