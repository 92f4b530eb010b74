/*
 * Adopts the playlists produced by Radio92348_PlaylistManager into the owning Radio92348 activity.
 * PLAYLIST_LOADED and PLAYLIST_EXPANDED both take the manager's static current playlist, apply
 * repeat mode OFF and the stored playback order, hand it to the audio service through
 * syncServicePlaylist and rebuild the list; LOADED also saves it back and refreshes the
 * now-playing display. PLAYLIST_NOT_LOADED makes the activity expand the playlist instead, and an
 * ERROR whose status is ERROR_EXPANDING hides the refresh spinner.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92348$PlaylistManagerReceiver extends BroadcastReceiver {

    final Radio92348 activity;

    public Radio92348$PlaylistManagerReceiver(final Radio92348 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean useTrackIndex = true;
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // && binds tighter than ||, so the service index is kept unless the service is unbound
            // or already holds a playlist that differs from the activity's one. The check runs
            // before activity.playlist is replaced, so it compares against the old playlist; a
            // service with no playlist leaves useTrackIndex true.
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().matches(activity.playlist)) {
                useTrackIndex = false;
            }
            RepeatMode currentRepeatMode = Radio92348.defaultRepeatMode();
            PlaylistMode order = activity.currentPlaybackMode();
            Playlist pl = Radio92348_PlaylistManager.getCurrentPlaylist();
            // A null playlist from the manager leaves the activity's playlist and list as they
            // were.
            if (pl != null) {
                activity.playlist = pl;
                // Repeat is always forced to OFF here, while the order comes from the saved
                // preference or the current playlist through currentPlaybackMode.
                activity.playlist.setRepeatMode(currentRepeatMode);
                activity.playlist.setPlaylistMode(order);
                Radio92348.syncServicePlaylist(activity, activity.playlist);
                Radio92348.showPlaylist(activity, activity.getListView());
                // Sends the adopted playlist back to the manager with its SAVE action.
                activity.savePlaylist();
                // useTrackIndex being true implies audioService is non-null, because a null
                // service forces it false above.
                if (useTrackIndex) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                Radio92348.isSeekingEnabled();
                Radio92348.isTimeDisplayEnabled();
                activity.refreshNowPlaying();
                // Restarts the blinking time display when the service is paused on this playlist.
                if (activity.audioService != null && activity.isPlayingThisPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    Radio92348.startTimeBlink(activity);
                }
                Radio92348.isAudioCacheEnabled();
            }
        } else if ("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // expandPlaylist starts the manager's EXPAND action and shows the refresh spinner; its
            // answer comes back as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().matches(activity.playlist)) {
                useTrackIndex = false;
            }
            RepeatMode currentRepeatMode = Radio92348.defaultRepeatMode();
            PlaylistMode order = activity.currentPlaybackMode();
            Playlist pl = Radio92348_PlaylistManager.getCurrentPlaylist();
            if (pl != null) {
                activity.playlist = pl;
                activity.playlist.setRepeatMode(currentRepeatMode);
                activity.playlist.setPlaylistMode(order);
                Radio92348.syncServicePlaylist(activity, activity.playlist);
                Radio92348.showPlaylist(activity, activity.getListView());
                if (useTrackIndex) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                Radio92348.isAudioCacheEnabled();
            }
            // Runs whether or not a playlist was adopted, so the spinner started by expandPlaylist
            // stops on every EXPANDED broadcast.
            activity.hideRefreshProgress();
        } else if (!"com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.broadcast.ERROR".equals(action)) {
            String playlistStatus = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (playlistStatus != null) {
                // valueOf throws IllegalArgumentException if the STATUS extra is not a
                // PlaylistStatus name.
                PlaylistStatus status = PlaylistStatus.valueOf(playlistStatus);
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
