/*
 * Applies the playlist manager service's results to the radio activity. A loaded or expanded
 * playlist is taken from the manager's static current playlist, given repeat OFF and the
 * activity's playlist mode, handed to the audio service and shown in the list. A failed load falls
 * back to expanding, and an expansion error stops the refresh spinner. Registered in onStart and
 * unregistered in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92410$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio92410 radio;

	public Radio92410$PlaylistManagerReceiver(Radio92410 radio) {
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before radio.playlist is replaced, so the service is compared with the old
			// list: true when it has no playlist or is on this one.
			boolean audioServicePlaying = radio.audioService != null
			&& (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist));
			// Repeat is always reset to OFF on a loaded playlist, while the shuffle setting comes
			// from getPlaylistMode, read before the old playlist is replaced.
			RepeatMode repeat = RepeatMode.OFF;
			PlaylistMode playlistMode = radio.getPlaylistMode();
			Playlist playlist = Radio92410_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				radio.playlist = playlist;
				radio.playlist.setRepeatMode(repeat);
				radio.playlist.setPlaylistMode(playlistMode);
				radio.syncServicePlaylist(radio.playlist);
				radio.updateList(radio.getListView());

				radio.savePlaylist();

				// Only a service that was on this list, or on none, is switched to the new
				// playlist object and refreshed.
				if (audioServicePlaying) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refresh();
				}
				radio.refreshNowPlaying();

				// A paused service makes the clock blink as it would after a Paused broadcast.
				if ((radio.audioService != null) && radio.isPlayingThisPlaylist()) {
					if (radio.audioService.getState() == PlayerState.Paused) {
						if (radio.progressController != null)
							radio.progressController.startBlinking();
					}
				}
			}
		} else if ("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// With no saved playlist, it is built again through expansion.
			radio.expandPlaylist();
		} else if ("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// nothing to do
		} else if ("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean audioServicePlaying = radio.audioService != null
			&& (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist));
			RepeatMode repeat = RepeatMode.OFF;
			PlaylistMode playlistMode = radio.getPlaylistMode();
			Playlist playlist = Radio92410_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				radio.playlist = playlist;
				radio.playlist.setRepeatMode(repeat);
				radio.playlist.setPlaylistMode(playlistMode);
				radio.syncServicePlaylist(radio.playlist);

				radio.updateList(radio.getListView());

				if (audioServicePlaying) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refresh();
				}
			}

			// Runs whether or not a playlist was obtained, so the spinner stops after every
			// expansion broadcast.
			radio.hideRefreshing();
		} else if ("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusString = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// valueOf throws on a name that is not a PlaylistStatus; only ERROR_EXPANDING has
				// an effect here.
				PlaylistStatus status = PlaylistStatus.valueOf(statusString);
				switch (status) {
				case ERROR_EXPANDING:
					radio.hideRefreshing();
					break;
				default:
					break;
				}
			}
		}
	}

}
