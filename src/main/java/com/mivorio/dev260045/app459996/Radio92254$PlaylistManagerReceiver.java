/*
 * Handles the playlist manager's results for this screen. Loaded and expanded broadcasts adopt the
 * manager's current playlist into the activity, set repeat to OFF while keeping the screen's
 * playlist mode, pass it to the audio service and redraw the list. A not-loaded broadcast starts
 * an expansion, and the end of an expansion or an expansion error hides the refresh spinner. Saved
 * broadcasts and other errors change nothing. The manager's current playlist is a static slot that
 * the activity also writes before it starts a save or an expansion.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92254$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Radio92254 activity;
    
    public Radio92254$PlaylistManagerReceiver(final Radio92254 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Decided before the screen's playlist is replaced. It is true when the bound service
            // has no playlist, or holds one matching the old screen playlist. The service is
            // re-pointed below only if it had none or was already on this screen's list.
            boolean b = false;
            if (this.activity.audioService != null) {
                final Playlist t = this.activity.audioService.getPlaylist();
                if (t == null || t.matches(this.activity.playlist)) {
                    b = true;
                }
            }
            // A freshly loaded playlist always gets repeat OFF. The playlist mode is read before
            // the swap, so it comes from the old screen playlist, the service, or the saved
            // preference, in that order.
            final RepeatMode off = RepeatMode.OFF;
            final PlaylistMode playlistMode = this.activity.getPlaylistMode();
            final Playlist currentPlaylist = Radio92254_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                this.activity.playlist = currentPlaylist;
                this.activity.playlist.setRepeatMode(off);
                this.activity.playlist.setPlaylistMode(playlistMode);
                // Carries the service's current track and player state over to the new playlist
                // when the service's own playlist matches it.
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.updateList(this.activity.getListView());
                // A loaded playlist is saved right away. savePlaylist also stores this same object
                // back into the manager's static slot.
                this.activity.savePlaylist();
                if (b) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                this.activity.updateNowPlaying();
                // The time blink restarts if the service is paused on this playlist.
                if (this.activity.audioService != null && this.activity.isPlayingPlaylist() && this.activity.audioService.getState() == com.mivorio.dev260045.app459996.PlayerState.Paused) {
                    this.activity.startProgressBlink();
                }
            }
        }
        else if ("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When loading fails, the playlist is rebuilt from the resource arrays instead.
            // expandPlaylist shows the spinner, which stays until the expanded broadcast or an
            // ERROR_EXPANDING error arrives.
            this.activity.expandPlaylist();
        }
        else if ("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean b2 = false;
            // Same test as in the loaded branch: true when the bound service has no playlist or
            // one matching the old screen playlist, and false when no service is bound.
            Label_0580: {
                if (this.activity.audioService != null) {
                    final Playlist t3 = this.activity.audioService.getPlaylist();
                    if (t3 != null) {
                        if (!t3.matches(this.activity.playlist)) {
                            b2 = false;
                            break Label_0580;
                        }
                    }
                    b2 = true;
                }
                else {
                    b2 = false;
                }
            }
            final RepeatMode off2 = RepeatMode.OFF;
            final PlaylistMode playlistMode2 = this.activity.getPlaylistMode();
            final Playlist currentPlaylist2 = Radio92254_PlaylistManager.getCurrentPlaylist();
            // Unlike the loaded branch, this one neither saves nor refreshes the now-playing
            // views. Saving was already requested through the SAVE_AFTER_EXPANDING extra that
            // expandPlaylist sends.
            if (currentPlaylist2 != null) {
                this.activity.playlist = currentPlaylist2;
                this.activity.playlist.setRepeatMode(off2);
                this.activity.playlist.setPlaylistMode(playlistMode2);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.updateList(this.activity.getListView());
                if (b2) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
            }
            // Always runs for this action, even when the manager has no playlist, so the spinner
            // started by expandPlaylist is taken down.
            this.activity.hideRefreshProgress();
        }
        else if ("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {}
        else if ("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String stringExtra = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (stringExtra != null) {
                // valueOf throws for an unknown status name. Of all the statuses, only
                // ERROR_EXPANDING hides the spinner.
                switch (PlaylistStatus.valueOf(stringExtra)) {
                    case ERROR_EXPANDING: {
                        this.activity.hideRefreshProgress();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
