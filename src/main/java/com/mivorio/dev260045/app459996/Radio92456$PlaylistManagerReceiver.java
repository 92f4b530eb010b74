/*
 * Applies playlist manager broadcasts to the activity. A loaded or expanded playlist is taken from
 * the manager's static current playlist, given repeat off and the activity's current playlist
 * mode, synced to the audio service and shown in the list; only the load branch also saves it and
 * refreshes the now-playing display. A not-loaded broadcast asks the activity to expand the track
 * arrays instead, and an expanding error hides the refresh progress. Like the other receivers, it
 * works directly on the activity's package-visible fields.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92456$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio92456 activity;

    public Radio92456$PlaylistManagerReceiver(Radio92456 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // needSync holds only when the service is bound and holds either no playlist or one
            // matching the activity's old playlist; it must be computed before the field is
            // replaced below.
            boolean needSync = this.activity.audioService != null;
            if ((this.activity.audioService != null) && (this.activity.audioService.getPlaylist() != null) &&
                    (!this.activity.audioService.getPlaylist().matches(this.activity.playlist))) {
                needSync = false;
            }
            RepeatMode mode = RepeatMode.OFF;
            // Read before the field is replaced, because getPlaylistMode falls back to the current
            // playlist's mode when no preference is stored.
            PlaylistMode oldMode = this.activity.getPlaylistMode();
            Playlist p = Radio92456_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves the activity and the service untouched.
            if (p != null) {
                this.activity.playlist = p;
                this.activity.playlist.setRepeatMode(mode);
                this.activity.playlist.setPlaylistMode(oldMode);
                // syncServicePlaylist carries the service's current track over when the playlists
                // match; the needSync step below then installs the playlist on the service and
                // refreshes it.
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.updateListView(this.activity.getListView());
                // Saving hands this same playlist back to the manager service to write to the
                // playlist file.
                this.activity.savePlaylist();
                if (needSync) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }

                this.activity.updateNowPlaying();
                // A paused service playing this playlist gets its blinking progress indicator back
                // after the reload.
                if ((this.activity.audioService != null) &&
                        (this.activity.isServicePlayingPlaylist()) &&
                        (this.activity.audioService.getState() == PlayerState.Paused) &&
                        (this.activity.progressIndicator != null)) {
                    this.activity.progressIndicator.startBlinking();
                }
            }
        } else if ("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No usable stored playlist, so the track arrays are expanded afresh; the result comes
            // back as PLAYLIST_EXPANDED.
            this.activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Same gate as the load branch, computed before the playlist field is replaced.
            boolean needSync = this.activity.audioService != null;
            if ((this.activity.audioService != null) && (this.activity.audioService.getPlaylist() != null) &&
                    (!this.activity.audioService.getPlaylist().matches(this.activity.playlist))) {
                needSync = false;
            }
            RepeatMode mode = RepeatMode.OFF;
            PlaylistMode oldMode = this.activity.getPlaylistMode();
            Playlist p = Radio92456_PlaylistManager.getCurrentPlaylist();
            if (p != null) {
                this.activity.playlist = p;
                this.activity.playlist.setRepeatMode(mode);
                this.activity.playlist.setPlaylistMode(oldMode);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.updateListView(this.activity.getListView());
                if (needSync) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
            }

            // The progress started by expandPlaylist is hidden even when no playlist came back.
            this.activity.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.ERROR".equals(action)) {
            String error = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (error != null) {
                // valueOf throws IllegalArgumentException for a status that names no
                // PlaylistStatus constant; only ERROR_EXPANDING acts, so the refresh item stops
                // showing progress.
                PlaylistStatus status = PlaylistStatus.valueOf(error);
                switch (status) {
                    case ERROR_EXPANDING:
                        this.activity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
