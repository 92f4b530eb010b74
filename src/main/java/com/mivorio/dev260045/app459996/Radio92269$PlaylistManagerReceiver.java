/*
 * Reacts to results from the Radio92269 playlist manager service. A loaded or expanded playlist is
 * taken from the manager's static current playlist, given repeat off and the effective shuffle
 * mode, pushed into the audio service and shown in the list. A missing saved playlist triggers an
 * expansion instead. Expansion results and expansion errors turn the refresh spinner off.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92269$PlaylistManagerReceiver extends BroadcastReceiver {

    /**
     * Activity whose playlist and views are replaced; fixed at construction.
     */
    final Radio92269 activity;

    public Radio92269$PlaylistManagerReceiver(Radio92269 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced below, so it compares the service's
            // list with the old local one. It is true when the service has no playlist or is on
            // this activity's list, and false when the service plays another list, which is then
            // left alone.
            boolean restart = activity.audioService != null &&
                (activity.audioService.getPlaylist() == null ||
                activity.audioService.getPlaylist().matches(activity.playlist)
            );

            // The loaded playlist is handed over by the PlaylistManager itself.
            RepeatMode repeatMode = RepeatMode.OFF;
            // getPlaylistMode reads the stored preference first, so a shuffle choice survives
            // reloads.
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist localPlaylist = Radio92269_PlaylistManager.getCurrentPlaylist();
            if (localPlaylist != null) {
                activity.playlist = localPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateList(activity.getListView());

                // Only the loaded branch saves here; the expand request already asks the manager
                // to save after expanding.
                activity.savePlaylist();

                if (restart) {
                    // Restart the playlist with the new list.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                // After the swap the time text is refreshed, and blinking resumes when the service
                // sits paused on this playlist.
                activity.updateNowPlaying();
                if (activity.audioService != null &&
                        activity.isPlayingPlaylist() && activity.audioService.getState() == PlayerState.Paused) {
                    activity.startTimeBlink();
                }
            }
        } else if ("com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // Nothing to restore, so build the list.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            boolean restart = activity.audioService != null &&
                (activity.audioService.getPlaylist() == null ||
                activity.audioService.getPlaylist().matches(activity.playlist)
            );

            // The expanded playlist is handed over by the PlaylistManager itself.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist localPlaylist = Radio92269_PlaylistManager.getCurrentPlaylist();
            if (localPlaylist != null) {
                activity.playlist = localPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateList(activity.getListView());
                if (restart) {
                    // Restart the playlist with the new list.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }
            // Runs even when no playlist came back, so the spinner started by expandPlaylist is
            // turned off either way.
            activity.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // Nothing to do after saving.
        } else if ("com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.ERROR".equals(action)) {
            // A missing status extra or an unknown status name ends handling without change; only
            // ERROR_EXPANDING has an effect.
            String statusString = intent.getStringExtra(
                    "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                PlaylistStatus status = parseStatus(statusString);
                if (status == null) {
                    return;
                }
                switch (status) {
                    case ERROR_EXPANDING:
                        // Turn off the progress indicator.
                        activity.hideRefreshProgress();
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Maps a status name to PlaylistStatus, returning null when no constant matches; the caller
     * screens out a null name before calling.
     */
    private static PlaylistStatus parseStatus(String statusString) {
        try {
            return PlaylistStatus.valueOf(statusString);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
