/*
 * Reacts to playlist-manager broadcasts for the Radio92310 activity. A loaded or expanded result
 * takes the manager's static current playlist and sets its repeat mode to off while keeping the
 * activity's playlist mode. It then stores that playlist in the activity, passes it to the audio
 * service and rebinds the list view. A not-loaded result starts expansion instead. Only the loaded
 * branch saves the playlist; the expanded branch and an ERROR_EXPANDING error turn off the refresh
 * spinner.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92310$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio92310 activity;

    public Radio92310$PlaylistManagerReceiver(Radio92310 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // This flag is computed against the activity's old playlist, before that playlist is
        // replaced below. It is true when the service has no playlist or holds one that matches,
        // and in that case the new playlist is handed to the service a second time, with a
        // refresh.
        boolean originallyPlaying = false;

        if ("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Set the playlist
            if (activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().matches(activity.playlist))) {
                originallyPlaying = true;
            }

            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            // getCurrentPlaylist is a static hand-off from the playlist manager; when it returns
            // null, nothing in the activity changes.
            Playlist playlist = Radio92310_PlaylistManager.getCurrentPlaylist();

            if (playlist != null) {

                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.updateServicePlaylist(activity.playlist);

                activity.updateListView(activity.getListView());

                activity.savePlaylist();

                if (originallyPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                // Set the UI
                activity.updatePlaybackUi();

                // The time blink is restarted here when the service is paused on this playlist,
                // since updatePlaybackUi above only sets the text and buttons.
                if (activity.audioService != null && activity.isPlayingPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    activity.startProgressBlink();
                }
            }

        } else if ("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // Start playlist expansion
            activity.expandPlaylist();

        } else if ("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Set the playlist
            if (activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().matches(activity.playlist))) {
                originallyPlaying = true;
            }

            // Same hand-over as the loaded branch, except that the playlist is not saved here and
            // the spinner is hidden even when no playlist came back.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist playlist = Radio92310_PlaylistManager.getCurrentPlaylist();

            if (playlist != null) {

                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.updateServicePlaylist(activity.playlist);

                activity.updateListView(activity.getListView());

                if (originallyPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }

            // Turn off refreshing playlist indicator
            activity.hideProgressIndicator();

        } else if ("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {

        } else if ("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusStr = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (statusStr != null) {
                // STATUS must name a PlaylistStatus constant; only ERROR_EXPANDING has an effect,
                // which is to stop the spinner that expandPlaylist started.
                PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
                switch (status) {
                    case ERROR_EXPANDING:
                        // Turn off refreshing playlist indicator
                        activity.hideProgressIndicator();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
