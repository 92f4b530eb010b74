/*
 * Applies playlist-manager broadcasts to the Radio92305 screen it was built with. LOADED and
 * EXPANDED both take the manager's current playlist, give it repeat mode OFF and the activity's
 * shuffle mode, hand it to the audio service and rebuild the list. LOADED also saves the playlist
 * and refreshes now-playing and blinking state. NOT_LOADED asks the activity to expand the
 * playlist from its resources, and a finished expansion or an ERROR with status ERROR_EXPANDING
 * hides the refresh spinner. Whether the service is switched to the new list is decided before the
 * activity's playlist field is replaced.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92305$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio92305 activity;

    public Radio92305$PlaylistManagerReceiver(Radio92305 radio) {
        activity = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_LOADED"
                .equals(action)) {
            // Computed against the old playlist before it is replaced. Since && binds tighter than
            // ||, this is false when the service is unbound or holds a different non-null
            // playlist; a bound service with no playlist counts as matching.
            boolean playerMatches = true;
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().matches(activity.playlist)) {
                playerMatches = false;
            }
            Radio92305 radio = activity;
            // getDefaultRepeatMode returns OFF, so a loaded playlist starts with repeat off
            // whatever was chosen before. Shuffle comes from getShuffleMode, which prefers the
            // saved preference.
            RepeatMode oldRepeatMode = Radio92305.getDefaultRepeatMode();
            PlaylistMode oldShuffleMode = activity.getShuffleMode();
            Playlist newPlaylist = Radio92305_PlaylistManager
                    .getCurrentPlaylist();
            // A null current playlist leaves the activity's playlist and list as they were.
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(oldRepeatMode);
                activity.playlist.setPlaylistMode(oldShuffleMode);
                Radio92305.syncServicePlaylist(activity, activity.playlist);
                Radio92305.refreshList(activity, activity.getListView());
                // Hands the new playlist back to the manager so it is written to
                // Radio92305_playlist.json.
                activity.savePlaylist();
                // Only a service that was on the old playlist, or had none, is switched to the new
                // one; a service playing another playlist keeps it.
                if (playerMatches) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                Radio92305 radio1 = activity;
                Radio92305.hasAlbumArt();
                Radio92305 radio2 = activity;
                Radio92305.hasSeekBar();
                activity.updateNowPlaying();
                // updateNowPlaying does not start blinking, so a paused player on this playlist
                // needs it restarted here after the reload.
                if (activity.audioService != null && activity.isPlayingThisPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    Radio92305.startTimeBlinking(activity);
                }
                Radio92305 radio3 = activity;
                Radio92305.hasCacheIndicators();
            }
        } else if ("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // expandPlaylist rebuilds the playlist from the resource arrays and shows the refresh
            // spinner, which the EXPANDED and ERROR_EXPANDING branches below hide.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            boolean playerMatches = true;
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().matches(activity.playlist)) {
                playerMatches = false;
            }
            Radio92305 radio = activity;
            RepeatMode oldRepeatMode = Radio92305.getDefaultRepeatMode();
            PlaylistMode oldShuffleMode = activity.getShuffleMode();
            Playlist newPlaylist = Radio92305_PlaylistManager
                    .getCurrentPlaylist();
            // Same install sequence as for PLAYLIST_LOADED, but no savePlaylist call follows,
            // because the request built by expandPlaylist carries SAVE_AFTER_EXPANDING.
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(oldRepeatMode);
                activity.playlist.setPlaylistMode(oldShuffleMode);
                Radio92305.syncServicePlaylist(activity, activity.playlist);
                Radio92305.refreshList(activity, activity.getListView());
                if (playerMatches) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                Radio92305 radio1 = activity;
                Radio92305.hasCacheIndicators();
            }
            // Runs even when no playlist came back, so the spinner started by expandPlaylist is
            // cleared in every case.
            activity.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.ERROR"
                .equals(action)) {
            String statusString = intent
                    .getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                // valueOf throws IllegalArgumentException for a status name that is not a
                // PlaylistStatus constant; statuses other than ERROR_EXPANDING are ignored.
                PlaylistStatus status = PlaylistStatus
                        .valueOf(statusString);
                switch (status) {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
