/*
 * Reacts to the playlist manager's broadcasts by taking its current playlist into the activity and
 * handing it to the audio service. A load or expand result replaces radio.playlist, forces repeat
 * off, keeps the shuffle mode, realigns the service's current track and rebinds the list. A failed
 * load triggers an expansion. An expansion result or an ERROR_EXPANDING status hides the refresh
 * progress.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92334$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio92334 radio;
	
	public Radio92334$PlaylistManagerReceiver(Radio92334 radio) {
		super();
		
		this.radio = radio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ( "com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action) ) {
			// This is read before radio.playlist is replaced. It is true when the service has no
			// playlist or holds one matching the old list, and only then is the service switched
			// to the new one below.
			boolean isServicePlaylist = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist)));
			
			// Repeat is always reset to OFF. The shuffle mode is carried over from
			// getShuffleMode(), which at this point still reads the old playlist.
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = radio.getShuffleMode();
			
			Playlist playlist = Radio92334_PlaylistManager.getCurrentPlaylist();
			// A null current playlist leaves the activity's playlist and list untouched, and
			// nothing is saved.
			if ( playlist != null ) {
				radio.playlist = playlist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(shuffleMode);
				
				// syncServicePlaylist runs while radio.playlist already points at the new list, so
				// it compares the service's playlist against the new object when it looks for the
				// current track.
				radio.syncServicePlaylist(radio.playlist);
				radio.setupListView(radio.getListView());
				// Only the LOADED path saves here. The expand request asks the manager to save
				// after expanding.
				radio.savePlaylist();
				
				if ( isServicePlaylist ) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refresh();
				}
				
				radio.refreshNowPlaying();
				
				if ( radio.audioService != null ) {
					// When the service holds this playlist and is paused, the time text goes back
					// to blinking, because refreshNowPlaying never starts the blinker.
					if ( radio.isPlayingPlaylist() ) {
						PlayerState state = radio.audioService.getState();
						if ( state == PlayerState.Paused ) {
							radio.pauseTimeUpdates();
						}
					}
				}
			}
		} else if ( "com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action) ) {
        	// A failed load falls back to building the playlist through expandPlaylist, which also
        	// shows the progress indicator.
        	radio.expandPlaylist();
		} else if ( "com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action) ) {				
			boolean isServicePlaylist = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist)));
			
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = radio.getShuffleMode();
			
			Playlist playlist = Radio92334_PlaylistManager.getCurrentPlaylist();
			if ( playlist != null ) {
				radio.playlist = playlist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(shuffleMode);

				radio.syncServicePlaylist(radio.playlist);
				radio.setupListView(radio.getListView());

				if ( isServicePlaylist ) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refresh();
				}
			}
			// Progress is hidden even when the manager has no current playlist.
			radio.hideProgress();
		} else if ( "com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) ) {
		} else if ( "com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.ERROR".equals(action) ) {
			String statusText = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
			if ( statusText != null ) {
				// valueOf throws on a name that is not a PlaylistStatus constant. Only
				// ERROR_EXPANDING has any effect.
				PlaylistStatus status = PlaylistStatus.valueOf(statusText);
				
				switch ( status ) {
				case ERROR_EXPANDING:
					radio.hideProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
