/*
 * Handles binding to the audio service for Radio177981. On connect it stores the service, sets
 * serviceBound and refreshes the now-playing display, then reconciles playlists. A non-empty
 * service playlist that matches the local one is adopted and handed to the list adapter, while an
 * empty or missing one is replaced by the local playlist. In both cases the service is refreshed
 * with auto-play off, and a pending restore then plays track 0 once.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {

    final Radio177981 radio;

    AudioServiceConnection(Radio177981 r) {
        this.radio = r;
    }

    @Override
    public final void onServiceConnected(ComponentName comp, IBinder binder) {
        // The casts need a ServiceBinder whose service is an AudioService, or they throw
        // ClassCastException.
        this.radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.radio.serviceBound = true;
        this.radio.updateNowPlaying();
        if (this.radio.audioService != null && this.radio.isPlayingFromPlaylist()) {
            if (this.radio.audioService.getState() == PlayerState.Paused) {
                this.radio.startTimeBlink();
            }
        }
        // A null local playlist skips all reconciliation and leaves pendingRestore set for a later
        // connection.
        if (this.radio.playlist != null && this.radio.audioService != null) {
            Playlist playlist = this.radio.audioService.getPlaylist();
            // A non-empty service playlist that does not match is kept with no refresh, though a
            // pending restore still plays track 0.
            if (playlist != null && playlist.size() != 0) {
                // Adopt the service's playlist instance when it matches ours
                if (this.radio.playlist.matches(playlist)) {
                    this.radio.playlist = playlist;
                    this.radio.audioService.refresh();
                    this.radio.audioService.setAutoPlay(false);
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.radio.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(playlist);
                    }
                }
            } else {
                // An empty or missing service playlist is replaced by ours before refresh and
                // setAutoPlay.
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.refresh();
                this.radio.audioService.setAutoPlay(false);
            }
            if (this.radio.pendingRestore) {
                // Track 0 plays before the flag clears, so one restore causes at most one
                // playback.
                this.radio.playTrack(0);
                this.radio.pendingRestore = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName comp) {
        // audioService keeps its last reference, so only serviceBound shows the link is gone.
        this.radio.serviceBound = false;
    }
}
// end AudioServiceConnection
