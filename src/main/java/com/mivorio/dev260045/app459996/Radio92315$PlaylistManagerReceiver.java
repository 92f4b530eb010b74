/*
 * Reacts to the playlist manager service's broadcasts for the radio activity, finishing the load,
 * expand and save requests the activity sends. A failed load starts an expansion, while a finished
 * load or expansion takes the playlist from the manager's static slot, installs it with repeat off
 * and the activity's shuffle mode, and redraws the list. The service gets the new list too when it
 * holds no playlist or one matching the old list. A load also saves the playlist and restores the
 * play controls; an expansion error only removes the refresh spinner.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92315$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio92315 radio;

    public Radio92315$PlaylistManagerReceiver(Radio92315 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A not-loaded result starts an expansion from the resource arrays, whose completion comes
        // back here as PLAYLIST_EXPANDED.
        if ("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            radio.expandPlaylist();
        } else if ("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Reduces to: a service exists and holds either no playlist or one matching the
            // activity's current list. It is computed before radio.playlist is replaced, so the
            // comparison is against the old list.
            final boolean isPlaying = (radio.audioService != null) &&
                    ((radio.audioService == null) ||
                            ((radio.audioService.getPlaylist() == null) ||
                                    (radio.audioService.getPlaylist().matches(radio.playlist))));
            // Repeat is reset to OFF on every new playlist, while the shuffle mode comes from
            // getPlaylistMode, read before the replacement and so taken from the old list.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = radio.getPlaylistMode();

            // Fetch the playlist held by the manager
            Playlist other = Radio92315_PlaylistManager.getPlaylist();
            // When the manager holds no playlist, the activity keeps its current one, but the
            // spinner is still hidden.
            if (other != null) {
                radio.playlist = other;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);
                // syncServicePlaylist carries the service's current track index and player state
                // into the new list before the adapter is pointed at it.
                radio.syncServicePlaylist(radio.playlist);
                radio.refreshList(radio.getListView());
                if (isPlaying) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
                }
            }
            radio.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.broadcast.PLAYLIST_LOADED"
                .equals(action)) {
            boolean isPlaying = (radio.audioService != null) &&
                    ((radio.audioService == null) ||
                            ((radio.audioService.getPlaylist() == null) ||
                                    (radio.audioService.getPlaylist().matches(radio.playlist))));
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = radio.getPlaylistMode();

            Playlist other = Radio92315_PlaylistManager.getPlaylist();
            if (other != null) {
                radio.playlist = other;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);
                radio.syncServicePlaylist(radio.playlist);
                radio.refreshList(radio.getListView());
                // A freshly loaded list is written back through the manager at once.
                radio.savePlaylist();
                if (isPlaying) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
                }
                radio.updatePlaybackUi();
                // A paused player on this list gets its blinking time display back, which
                // updatePlaybackUi does not start.
                if ((radio.audioService != null) && radio.isPlayingPlaylist()
                        && (radio.audioService.getState() == PlayerState.Paused)) {
                    radio.startTimeBlink();
                }
            }
        } else if ("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusName = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // valueOf throws on a name that is not a PlaylistStatus constant; only
                // ERROR_EXPANDING gets a reaction, and other statuses are ignored.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status) {
                    case ERROR_EXPANDING:
                        radio.hideRefreshProgress();
                        break;
                }
            }
        }
    }
}
