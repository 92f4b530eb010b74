/*
 * Reacts to playlist manager broadcasts by replacing the activity's playlist with the one the
 * manager publishes through its static getCurrentPlaylist. A loaded or expanded playlist goes
 * through the same steps: keep the current shuffle mode, force repeat off, attach it to the audio
 * service, redraw the list, and hand it to the service when the service was on a matching list. A
 * failed load starts an expansion. An expansion result or an expansion error hides the refresh
 * progress. Only a load also saves the playlist and refreshes the now-playing display.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio177981$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio177981 radio;

    public Radio177981$PlaylistManagerReceiver(Radio177981 radio) {
        super();
                
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean matches = true;
            // matches is computed before the activity's playlist is replaced, so it records
            // whether the service was on the old list; a service with no playlist counts as a
            // match, and no service counts as none.
            if (radio.audioService == null || radio.audioService.getPlaylist() != null && !radio.audioService.getPlaylist().matches(radio.playlist)) {
                matches = false;
            }
            // The mode is read before the swap because getPlaylistMode looks first at the current
            // playlist.
            PlaylistMode mode = radio.getPlaylistMode();
            Playlist playlist = Radio177981_PlaylistManager.getCurrentPlaylist();
            // A null playlist from the manager leaves all of the activity's state as it was.
            if (playlist != null) {
                radio.playlist = playlist;

                // Set the persisted modes
                radio.playlist.setRepeatMode(RepeatMode.OFF);
                // Shuffle mode carries over from the previous list, while repeat is always reset
                // to off.
                radio.playlist.setPlaylistMode(mode);

                // attachPlaylist copies the service's current position onto the new list when
                // their contents match.
                radio.attachPlaylist(radio.playlist);

                // Refresh the list with the new data
                radio.refreshList(radio.getListView());

                // Save the playlist
                radio.savePlaylist();

                // matches is true only with a non-null service, so this dereference is covered by
                // the earlier check.
                if (matches) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
                }
                radio.updateNowPlaying();

                // The time starts blinking again when the service is paused on this list.
                if (radio.audioService != null && radio.isPlayingFromPlaylist()
                        && radio.audioService.getState() == PlayerState.Paused) {
                    radio.startTimeBlink();
                }
            }
        } else if ("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // With no saved list to load, the playlist is built from resources and expanded, and
            // its result comes back as PLAYLIST_EXPANDED.
            radio.expandPlaylist();
        } else if ("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            boolean matches = true;
            if (radio.audioService == null || radio.audioService.getPlaylist() != null && !radio.audioService.getPlaylist().matches(radio.playlist)) {
                matches = false;
            }
            PlaylistMode mode = radio.getPlaylistMode();
            Playlist playlist = Radio177981_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                radio.playlist = playlist;

                // Set the persisted modes
                radio.playlist.setRepeatMode(RepeatMode.OFF);
                radio.playlist.setPlaylistMode(mode);

                radio.attachPlaylist(radio.playlist);

                // Refresh the list with the new data
                radio.refreshList(radio.getListView());

                if (matches) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
                }
            }
            // Progress is hidden even when the manager had no playlist to publish.
            radio.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.broadcast.ERROR".equals(action)) {
            // A missing status is ignored, and only an expansion error hides the progress; an
            // unknown status name makes valueOf throw.
            String statusStr = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (statusStr != null) {
                PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
                switch (status) {
                    case ERROR_EXPANDING:
                        radio.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
