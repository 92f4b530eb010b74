/*
 * Applies the playlist manager's results to a Radio92459 activity. When a playlist is loaded or
 * expanded, it takes Radio92459_PlaylistManager's current playlist, gives it the activity's repeat
 * and playlist modes, syncs it to the audio service and rebinds the list. If the service was on
 * the old playlist or had none, the service is also made to take the new one. A failed load
 * triggers an expansion, and an expanding error or a finished expansion hides the refresh
 * progress.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92459$PlaylistManagerReceiver 
             extends BroadcastReceiver {
	
	/**
	 * Built in onStart with the activity it updates; onStop unregisters it and drops the
	 * reference.
	 */
	public Radio92459$PlaylistManagerReceiver(Radio92459 radio) {
        super();
        this.radio = radio;
    }
    
    final Radio92459 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Decided before radio.playlist is replaced, because matches must compare the
            // service's playlist with the old one.
            boolean restart = false;
            if ((radio.audioService != null) &&
                ((radio.audioService.getPlaylist() == null) || radio.audioService.getPlaylist().matches(radio.playlist))) {
                restart = true;
            }
            RepeatMode repeatMode = Radio92459.getRepeatMode();
            PlaylistMode playlistMode = radio.getPlaylistMode();
            // A null current playlist leaves the activity's list untouched.
            Playlist newPlaylist = Radio92459_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                radio.playlist = newPlaylist;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);
                radio.syncServicePlaylist(radio.playlist);
                radio.applyListAdapter(radio.getListView());
                // The loaded case writes the file again with the applied modes; the expansion
                // request already asks the manager to save after expanding.
                radio.savePlaylistFile();
                
                // Restart from the new playlist if the
                // previous was being played.
                if (restart) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
                }
                
                radio.updateNowPlaying();
                // After the refresh, a paused service playing this list gets its blinking time
                // back.
                if ((radio.audioService != null) && radio.isPlayingThisPlaylist()
                    && (radio.audioService.getState() == PlayerState.Paused)) {
                    radio.blinkProgress();
                }
            }
        } else if ("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
            .equals(action)) {
            // No stored playlist could be loaded, so one is built by expanding the resource
            // arrays.
            radio.expandPlaylist();
        } else if ("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            boolean reset = false;
            if ((radio.audioService != null) &&
                ((radio.audioService.getPlaylist() == null) || radio.audioService.getPlaylist().matches(radio.playlist))) {
                reset = true;
            }
            RepeatMode repeatMode = Radio92459.getRepeatMode();
            PlaylistMode playlistMode = radio.getPlaylistMode();
            Playlist newPlaylist = Radio92459_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                radio.playlist = newPlaylist;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);
                radio.syncServicePlaylist(radio.playlist);
                radio.applyListAdapter(radio.getListView());
                
                // Restart from the new playlist if the
                // previous was being played.
                if (reset) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refresh();
                }
            }
            
            // Hidden even when no playlist came back, so the spinner started by expandPlaylist
            // stops here on every expansion broadcast.
            radio.hideRefreshProgress();
            
        } else if ("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.broadcast.PLAYLIST_SAVED"
            .equals(action)) {
            
        } else if ("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                // valueOf throws on a status name that is not a PlaylistStatus constant; only
                // ERROR_EXPANDING changes the UI.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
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
