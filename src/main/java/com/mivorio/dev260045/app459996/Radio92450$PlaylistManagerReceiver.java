/*
 * Reacts to the playlist manager service's broadcasts by installing the manager's current playlist
 * into the radio activity and handing it to the audio service. A failed load starts an expansion,
 * and the expansion result or an ERROR_EXPANDING status hides the refresh spinner that
 * expandPlaylist showed. Loaded and expanded playlists are installed the same way, except that a
 * loaded one is also saved and can restart the paused blink.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92450$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio92450 radio;

    public Radio92450$PlaylistManagerReceiver(Radio92450 activity) {
        super();
        this.radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RepeatMode repeatMode;
        Playlist playlist;
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before the activity's playlist is replaced: true when the service has no
            // playlist or holds the activity's old one, so the service should switch to the new
            // one.
            boolean preparing = this.radio.audioService != null
                    && (this.radio.audioService.getPlaylist() == null || this.radio.audioService.getPlaylist().matches(this.radio.playlist));

            // Repeat is always reset to OFF on install, while the playlist mode carries over from
            // the activity's previous playlist, the service or the saved preference.
            repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = this.radio.getPlaylistMode();
            playlist = Radio92450_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves the screen and the service untouched.
            if (playlist != null) {
                this.radio.playlist = playlist;
                this.radio.playlist.setRepeatMode(repeatMode);
                this.radio.playlist.setPlaylistMode(playlistMode);
                Radio92450.syncServicePlaylist(this.radio, this.radio.playlist);
                this.radio.refreshList(this.radio.getListView());
                this.radio.savePlaylist();
                // In this case the service is given the new playlist even when syncServicePlaylist
                // returned early because the service's playlist no longer matched.
                if (preparing) {
                    this.radio.audioService.setPlaylist(this.radio.playlist);
                    this.radio.audioService.refresh();
                }
                this.radio.updatePlaybackUi();
                if (this.radio.audioService != null && this.radio.isPlayingThisPlaylist()) {
                    if (this.radio.audioService.getState() == PlayerState.Paused) {
                        if (this.radio.loadingIndicator != null) {
                            this.radio.loadingIndicator.startBlinking();
                        }
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No saved playlist could be loaded, so the playlist is expanded from the resources
            // instead, with the refresh spinner showing.
            this.radio.expandPlaylist();
        } else if ("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean preparing = this.radio.audioService != null
                    && (this.radio.audioService.getPlaylist() == null || this.radio.audioService.getPlaylist().matches(this.radio.playlist));

            repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = this.radio.getPlaylistMode();
            playlist = Radio92450_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.radio.playlist = playlist;
                this.radio.playlist.setRepeatMode(repeatMode);
                this.radio.playlist.setPlaylistMode(playlistMode);
                Radio92450.syncServicePlaylist(this.radio, this.radio.playlist);
                this.radio.refreshList(this.radio.getListView());
                if (preparing) {
                    this.radio.audioService.setPlaylist(this.radio.playlist);
                    this.radio.audioService.refresh();
                }
            }
            // Runs whether or not a playlist arrived, so the spinner does not stay on after an
            // expansion broadcast.
            this.radio.hideRefreshProgress();
        } else if (!"com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.broadcast.ERROR".equals(action)) {
            // Only ERROR_EXPANDING has a visible effect; valueOf throws for an unknown status
            // name, and PLAYLIST_SAVED matches no branch.
            String status = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (status != null) {
                switch (PlaylistStatus.valueOf(status)) {
                    case ERROR_EXPANDING:
                        this.radio.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
