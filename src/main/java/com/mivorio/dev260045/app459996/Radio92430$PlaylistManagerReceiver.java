/*
 * Turns the playlist manager's broadcasts into changes on one Radio92430 screen. The new playlist
 * is read from the manager's static current-playlist slot, not from the intent. A loaded or
 * expanded playlist replaces the screen's playlist and gets repeat off and the screen's play mode.
 * It is then passed to the audio service and drawn in the list. A failed load starts an expand,
 * and a finished expand or an expand error hides the refresh spinner. The screen registers this
 * receiver in onStart and unregisters it in onStop, so it acts only while the screen is started.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlist manager results to the activity: it installs loaded or expanded playlists and
 * stops the refresh spinner.
 */
public class Radio92430$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * The screen whose package-level fields and methods every branch reads and changes; set once
     * in the constructor.
     */
    final Radio92430 activity;

    public Radio92430$PlaylistManagerReceiver(Radio92430 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts true so only the service check can clear it; it is read only after a non-null
        // playlist has arrived.
        boolean update = true;
        String action = intent.getAction();
        // update is computed against the old playlist, before it is replaced. It stays true only
        // when the service exists and has no playlist, or one matching the old playlist. Because
        // && binds tighter than ||, a null service always gives false.
        if ("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Only hand the playlist to the service when it has none or is already playing this one
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().matches(activity.playlist)) {
                update = false;
            }
            // Repeat is forced off and shuffle comes from getPlayMode(), whatever the loaded file
            // held.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode shuffleMode = activity.getPlayMode();
            // Read from the manager's shared static slot. A null here leaves the screen's
            // playlist, list and service untouched.
            Playlist newPlaylist = Radio92430_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(shuffleMode);
                // Copies the service's current index and player state onto the new playlist when
                // the service holds a matching one, before the list is redrawn from it. By this
                // point activity.playlist already refers to newPlaylist.
                activity.syncServicePlaylist(activity.playlist);
                activity.updateList(activity.getListView());
                // The loaded playlist is written back through the manager after the list is
                // updated.
                activity.savePlaylist();
                // update can only be true when audioService was non-null at the check above, so
                // this reaches the service only in that case.
                if (update) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                // Updates the title, time and play buttons, but does nothing unless the service is
                // playing this new playlist.
                activity.updateNowPlaying();
                // A paused service playing this list resumes blinking the time.
                if (activity.audioService != null && activity.isPlayingPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    activity.startTimeBlinking();
                }
            }
        } else if ("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // A missing or too-old saved playlist falls back to a full expand.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same check as for a loaded playlist. Unlike that branch, nothing is saved here,
            // since expandPlaylist already asks the manager to save after expanding. The
            // now-playing area and blinking are also left alone.
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().matches(activity.playlist)) {
                update = false;
            }
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode shuffleMode = activity.getPlayMode();
            Playlist newPlaylist = Radio92430_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(shuffleMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateList(activity.getListView());
                if (update) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }
            // The spinner is hidden even when no playlist came back.
            activity.hideRefreshing();
        } else if ("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.ERROR".equals(action)) {
            // The status travels as an enum name in a string extra. A missing extra skips the
            // whole branch.
            String status = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (status != null) {
                // valueOf throws on an unknown status name. Only ERROR_EXPANDING has any effect,
                // which is to stop the spinner.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch (playlistStatus) {
                    case ERROR_EXPANDING:
                        activity.hideRefreshing();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
