/*
 * Handles broadcasts from the Radio92264_PlaylistManager service. A load or expand result is not
 * carried in the intent: it is read from the manager's static current playlist. That playlist then
 * becomes the activity's playlist, is given the saved playlist mode and a repeat mode of OFF, and
 * is passed to the audio service and the list. A failed load starts an expand, and an expand error
 * hides the progress spinner.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92264$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio92264 activity;

	public Radio92264$PlaylistManagerReceiver(Radio92264 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean isPlayingThisPlaylist, wasPlayingThisPlaylist;
		
		if ("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
	    	// Worked out before the playlist field is replaced, so it compares against the old
	    	// playlist. A service that has no playlist yet also counts as playing this one.
	    	wasPlayingThisPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
            // Loaded playlists always start with repeat off; only the playlist mode comes from
            // preferences.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
	    	// The service hands the loaded playlist over through this static slot rather than
	    	// through the intent.
	    	Playlist newPlaylist = Radio92264_PlaylistManager.getCurrentPlaylist();
	    	if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.setPlaylistIntoService(activity.playlist);
				activity.refreshList(activity.getListView());
				// Writes the loaded playlist back to its JSON file through the manager service.
				activity.savePlaylist();
		    	// If the service was on this playlist, it is switched to the new object even when
		    	// setPlaylistIntoService returned early.
		    	if (wasPlayingThisPlaylist) {
		    		activity.audioService.setPlaylist(activity.playlist);
		    		activity.audioService.refresh();
		    	}
	        	activity.updateNowPlaying();
				// A paused service keeps the time text blinking after the reload.
				if (activity.audioService != null && activity.isPlayingThisPlaylist()) {
					if (activity.audioService.getState() == PlayerState.Paused) {
						activity.hideTimeProgress();
					}
				}
	    	}
		}
		else if ("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No usable saved file was found, so the playlist is rebuilt from its resource arrays.
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			isPlayingThisPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
	    	Playlist newPlaylist = Radio92264_PlaylistManager.getCurrentPlaylist();
	    	if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.setPlaylistIntoService(activity.playlist);
				activity.refreshList(activity.getListView());
				if (isPlayingThisPlaylist) {
		    		activity.audioService.setPlaylist(activity.playlist);
		    		activity.audioService.refresh();
		    	}
	    	}
			// Hidden even when no playlist came back, so the spinner can't stay on.
			activity.hideProgressIndicator();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		}
		else if ("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.broadcast.ERROR".equals(action)) {
			String error = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
			
			if (error != null) {
				// The status arrives as an enum constant name; an unknown name makes valueOf
				// throw.
				PlaylistStatus status = PlaylistStatus.valueOf(error);
				
				switch (status) {
					// Only an expand failure needs handling here: the spinner shown by
					// expandPlaylist has to go.
					case ERROR_EXPANDING:
						activity.hideProgressIndicator();
						break;
					default:
						break;
				}
			}
		}
	}
}
