package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the audio service and synchronizes playback lifecycle state.
 */
final class PlayerServiceConnectionAlt implements ServiceConnection {
    final Radio92400 radio;

    PlayerServiceConnectionAlt(final Radio92400 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService; any other binder throws
        // ClassCastException.
        this.radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.radio.serviceConnected = true;

        this.radio.updateNowPlaying();

        // The time view blinks while the service reports this playlist as paused.
        if (this.radio.audioService != null && this.radio.isPlayingPlaylist() && this.radio.audioService.getState() == PlayerState.Paused) {
            Radio92400.startTimeBlinking(this.radio);
        }

        // Sync adapter/service playlist state before applying pending positions.
        if (this.radio.playlist != null && this.radio.audioService != null) {
            final Playlist runtimePlaylist = this.radio.audioService.getPlaylist();

            // An empty service playlist counts as absent, so the activity's playlist replaces it.
            if (runtimePlaylist != null && runtimePlaylist.size() != 0) {
                // Adopt the service playlist if it matches the activity's playlist.
                if (this.radio.playlist.matches(runtimePlaylist)) {
                    // This runs only on a match; otherwise the service keeps its own playlist and
                    // the adapter is not rebound.
                    this.radio.playlist = runtimePlaylist;

                    // Update the service before reattaching the adapter.
                    this.radio.audioService.refresh();
                    this.radio.audioService.setAutoPlay(false);

                    // The cast throws if the list adapter is not a PlaylistAdapter; a null adapter
                    // is skipped.
                    final PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(runtimePlaylist);
                    }
                }
            } else {
                // No service playlist exists, attach activity playlist.
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.refresh();
                this.radio.audioService.setAutoPlay(false);
            }

            // Apply pending UI state only after service is linked.
            if (this.radio.pendingResume) {
                Radio92400.playFirstTrack(this.radio);
                Radio92400.clearPendingResume(this.radio);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        // Only the flag is cleared; audioService still holds its reference.
        this.radio.serviceConnected = false;
    }
}
