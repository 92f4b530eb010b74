/*
 * Runs when Radio177980 binds to AudioService. It stores the service, refreshes progress and
 * starts the blink when this playlist is paused. Then it either adopts the service's playlist
 * object, so screen and service share one instance, or hands the screen's playlist to an idle
 * service. A pending sync then plays the first track once.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Radio177980's link to the audio service: keeps the service, shows its state and aligns the
 * playlists (the screen takes the service's when it holds the same one, else hands over its own).
 */
final class AudioConnection implements ServiceConnection {

    final Radio177980 radio;

    AudioConnection(Radio177980 r) {
        this.radio = r;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.radio.serviceBound = true;
        this.radio.updateProgress();
        // Blinks only when the service is paused on this screen's own playlist.
        if (this.radio.isPlayingPlaylist() && this.radio.audioService.getState() == PlayerState.Paused) {
            Radio177980.startProgressBlink(this.radio);
        }
        if (this.radio.playlist != null) {
            Playlist playlist = this.radio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // The service's instance replaces the screen's, so later index and state changes
                // from the service show in the list without copying.
                if (this.radio.playlist.matches(playlist)) {
                    this.radio.playlist = playlist;
                    this.radio.audioService.refresh();
                    // Clears autoPlay, so the next PLAY starts its track afresh and does not
                    // resume a paused one; AudioService.play resets the flag after that one call.
                    this.radio.audioService.setAutoPlay(false);
                    PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(playlist);
                    }
                }
            } else {
                // The service holds no playlist or an empty one, so it takes the screen's.
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.refresh();
                this.radio.audioService.setAutoPlay(false);
            }
            // Reached only when the screen has a playlist; the flag is cleared so the first track
            // is not started again on a later bind.
            if (this.radio.pendingSync) {
                Radio177980.playFirstTrack(this.radio);
                Radio177980.clearPendingSync(this.radio);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; radio.audioService keeps its last reference.
        this.radio.serviceBound = false;
    }
}
// end AudioConnection
