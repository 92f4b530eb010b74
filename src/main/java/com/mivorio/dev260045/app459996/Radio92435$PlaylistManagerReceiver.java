/*
 * Installs playlists that the playlist manager reports as loaded or expanded into the activity
 * and, through syncServicePlaylist, into the audio service. Before the activity's playlist is
 * replaced, it decides whether the service should also be handed the new one directly: yes when
 * the service has no playlist, or when the service's playlist matches the activity's old one. The
 * new playlist comes from Radio92435_PlaylistManager.getCurrentPlaylist and gets repeat mode OFF
 * and the saved shuffle mode. It is then shown in the list, and saved again only after a load. A
 * failed load starts an expansion, and an expansion's end or ERROR_EXPANDING hides the refresh
 * spinner.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92435$PlaylistManagerReceiver extends BroadcastReceiver {

    final Radio92435 radio;

    public Radio92435$PlaylistManagerReceiver(Radio92435 activity) {
        this.radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Decided before this.radio.playlist is replaced, because the match has to be made against
        // the playlist the activity showed before this broadcast.
        boolean updateService = false;
        String action = intent.getAction();

        if ("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // The service only takes the new playlist if it has none or is playing this one
            if (this.radio.audioService != null) {

                if (this.radio.audioService.getPlaylist() != null) {
                    updateService = this.radio.audioService.getPlaylist()
                        .matches(this.radio.playlist);
                } else {
                    updateService = true;
                }
            }

            // Repeat mode is reset to OFF for every reloaded playlist. The saved shuffle mode, by
            // contrast, is carried over through getShuffleMode.
            RepeatMode repeatMode = Radio92435.defaultRepeatMode();
            PlaylistMode playlistMode = this.radio.getShuffleMode();
            Playlist playlist = Radio92435_PlaylistManager.getCurrentPlaylist();
            // A null current playlist skips the install, the save and all UI refreshes.
            if (playlist != null) {
                this.radio.playlist = playlist;
                this.radio.playlist.setRepeatMode(repeatMode);
                this.radio.playlist.setPlaylistMode(playlistMode);

                Radio92435.syncServicePlaylist(this.radio, this.radio.playlist);
                Radio92435.refreshListView(this.radio, this.radio.getListView());
                this.radio.savePlaylist();

                // updateService can only be true if audioService was non-null when it was decided
                // above.
                if (updateService) {
                    this.radio.audioService.setPlaylist(this.radio.playlist);
                    this.radio.audioService.refresh();
                }
                Radio92435.showsSeekBar();
                Radio92435.showsTimeText();
                this.radio.updatePlaybackUi();

                // The time text was just rewritten, so the paused blink is restarted when the
                // service is paused on this playlist.
                if (this.radio.audioService != null && this.radio.isPlayingPlaylist()
                        && this.radio.audioService.getState() == PlayerState.Paused) {
                    Radio92435.startTimeBlink(this.radio);
                }
                Radio92435.isCacheEnabled();
            }
        } else if ("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No saved playlist is available, so it is rebuilt from the resource arrays.
                // expandPlaylist shows the refresh spinner, which this receiver hides on
                // PLAYLIST_EXPANDED or ERROR_EXPANDING.
                this.radio.expandPlaylist();

        } else if ("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if (this.radio.audioService != null) {

                if (this.radio.audioService.getPlaylist() != null) {
                    updateService = this.radio.audioService.getPlaylist()
                        .matches(this.radio.playlist);
                } else {
                    updateService = true;
                }
            }

            RepeatMode repeatMode = Radio92435.defaultRepeatMode();
            PlaylistMode playlistMode = this.radio.getShuffleMode();
            Playlist playlist = Radio92435_PlaylistManager.getCurrentPlaylist();
            // Same install as the LOADED branch, except that the playlist is not saved from here.
            if (playlist != null) {

                this.radio.playlist = playlist;
                this.radio.playlist.setRepeatMode(repeatMode);
                this.radio.playlist.setPlaylistMode(playlistMode);

                Radio92435.syncServicePlaylist(this.radio, this.radio.playlist);
                Radio92435.refreshListView(this.radio, this.radio.getListView());

                if (updateService) {
                    this.radio.audioService.setPlaylist(this.radio.playlist);
                    this.radio.audioService.refresh();
                }
                Radio92435.isCacheEnabled();
            }

            // The spinner is hidden even when the manager returned no playlist.
            this.radio.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to do once the playlist is saved
        } else if ("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (status != null) {
                // valueOf throws for a status name the enum lacks. Of all the statuses, only
                // ERROR_EXPANDING changes anything.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch (playlistStatus) {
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
