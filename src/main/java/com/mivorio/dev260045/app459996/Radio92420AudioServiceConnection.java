package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On connect, matches the radio's pause state to the service and reconciles the radio's playlist
 * with the service's.
 */
final class Radio92420AudioServiceConnection implements ServiceConnection {
    final Radio92420 radio;

    Radio92420AudioServiceConnection( Radio92420 _r ) {
        radio = _r;
    }

    @Override
    public final void onServiceConnected( ComponentName name, IBinder service ) {
        // The binder must be a ServiceBinder wrapping an AudioService, or these casts throw
        // ClassCastException.
        radio.audioService =
                (AudioService) ( (ServiceBinder) service ).getService();
        radio.serviceConnected = true;
        radio.updateNowPlaying();
        // If the service is already paused on this playlist, the time starts blinking so both
        // agree.
        if( radio.audioService != null &&
                radio.isPlayingPlaylist() &&
                radio.audioService.getState() == PlayerState.Paused ) {
            radio.startTimeBlinking();
        }
        if( radio.playlist != null && radio.audioService != null ) {
            //maybe it's been stopped and restarted with a different playlist
            Playlist pl2 = radio.audioService.getPlaylist();
            boolean alreadyHeld = false;
            // A non-empty service playlist wins: if it is the same playlist, the radio adopts its
            // object and the adapter is repointed. A null or empty one is filled from the radio.
            if( pl2 != null && pl2.size() != 0 ) {
                if( radio.playlist.matches( pl2 ) ) {
                    alreadyHeld = true;
                    radio.playlist = pl2;
                    radio.audioService.refresh();
                    radio.audioService.setAutoPlay( false );
                    PlaylistAdapter adapter =
                            (PlaylistAdapter) radio.getListAdapter();
                    if( adapter != null ) {
                        adapter.setPlaylist( pl2 );
                    }
                }
            } else { // service is empty, so fill it up
                radio.audioService.setPlaylist( radio.playlist );
                radio.audioService.refresh();
                radio.audioService.setAutoPlay( false );
            }
            // On initial load, the playlist change and controls run only after the playlist has
            // been settled.
            if( radio.initialLoad ) {
                if( !alreadyHeld ) {
                    radio.playTrack( 0 );
                } else {
                    radio.updateNowPlaying();
                }
                radio.initialLoad = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected( ComponentName name ) {
        // Only the flag is cleared; audioService keeps its last reference.
        radio.serviceConnected = false;
    }
}
