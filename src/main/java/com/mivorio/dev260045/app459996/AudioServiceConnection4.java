/*
 * Connects a Radio92435 activity to the playback service and reconciles their playlists. On
 * connection it stores the service, marks it bound, refreshes the time text and playback UI, and
 * starts the time blink when isPlayingPlaylist is true but the service is Paused. If the activity
 * has a playlist, an empty or absent service playlist is replaced by the activity's, while a
 * non-empty one is adopted only if it matches. A set needsPlaylistSync flag then starts the first
 * track and is cleared. Disconnection only clears serviceBound.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4 implements ServiceConnection {

    final Radio92435 radio;

    AudioServiceConnection4(Radio92435 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder; any other binder type throws ClassCastException
        // here.
        this.radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.radio.serviceBound = true;

        Radio92435.showsTimeText();

        this.radio.updatePlaybackUi();

        if (this.radio.audioService != null && this.radio.isPlayingPlaylist() &&
                this.radio.audioService.getState() == PlayerState.Paused) {

            Radio92435.startTimeBlink(radio);
        }

        if (this.radio.playlist != null && this.radio.audioService != null) {
            Playlist pl = this.radio.audioService.getPlaylist();

            // A non-empty service playlist that matches wins: the activity and its adapter switch
            // to its object.
            if (pl != null && pl.size() != 0) {

                // A non-empty service playlist that does not match is left alone, and the activity
                // keeps its own playlist.
                if (this.radio.playlist.matches(pl)) {
                    this.radio.playlist = pl;
                    this.radio.audioService.refresh();
                    this.radio.audioService.setAutoPlay(Radio92435.isCacheEnabled());

                    Radio92435.isCacheEnabled();

                    PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();

                    if (adapter != null) {
                        adapter.setPlaylist(pl);
                    }

                }
            } else {
                // The service playlist is empty or null: the service takes the activity's
                // playlist, is refreshed, and gets auto-play from the cache setting.
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.refresh();
                this.radio.audioService.setAutoPlay(Radio92435.isCacheEnabled());
            }

            Radio92435.isCacheEnabled();

            // This check runs after either branch, including when a non-empty service playlist did
            // not match.
            if (this.radio.needsPlaylistSync) {
                Radio92435.playFirstTrack(radio);
                Radio92435.clearPlaylistSync(radio);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        // Only the flag changes; audioService keeps its last reference.
        this.radio.serviceBound = false;
    }
}
