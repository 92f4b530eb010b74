/*
 * Installs the playlist that the playlist manager service produces into the radio activity. On a
 * load or expansion broadcast it takes the playlist from the manager's static current slot and
 * applies the activity's repeat and playlist modes. It then syncs the playlist with the audio
 * service and redraws the list. A failed load starts an expansion from the bundled track arrays,
 * whose completion returns here as PLAYLIST_EXPANDED. The refresh spinner is hidden when expansion
 * finishes or reports ERROR_EXPANDING.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92285$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio92285 activity;

	public Radio92285$PlaylistManagerReceiver(Radio92285 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// The service counts as playing this playlist when it has none yet or when its
			// playlist matches the activity's old one. This is computed before the activity field
			// is replaced.
			final boolean playing = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			// getRepeatMode returns OFF on every call, so each loaded playlist is given repeat
			// OFF.
			RepeatMode currentRepeatMode = activity.getRepeatMode();
			PlaylistMode currentPlaylistMode = activity.getPlaylistMode();
			final Playlist loadedPlaylist = Radio92285_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(currentRepeatMode);
				activity.playlist.setPlaylistMode(currentPlaylistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.refreshList(activity.getListView());
				// Only the load path saves here. The expansion request asks the manager to save
				// after expanding.
				activity.savePlaylist();
				if (playing) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.refreshNowPlaying();
				// Blinking is restarted only for a service paused on this playlist, because
				// refreshNowPlaying does not start it.
				if (activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getState() == PlayerState.Paused) {
					activity.startProgressBlink();
				}
			}
		} else if ("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.expandPlaylist();
		} else if ("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			final boolean playing = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode currentRepeatMode = activity.getRepeatMode();
			PlaylistMode currentPlaylistMode = activity.getPlaylistMode();
			final Playlist loadedPlaylist = Radio92285_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(currentRepeatMode);
				activity.playlist.setPlaylistMode(currentPlaylistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.refreshList(activity.getListView());
				if (playing) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// The spinner is hidden even when no playlist came back, so it cannot stay visible
			// after an expansion broadcast.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String statusText = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
			if (statusText != null) {
				// valueOf throws IllegalArgumentException for a STATUS value that is not a
				// PlaylistStatus name.
				final PlaylistStatus status = PlaylistStatus.valueOf(statusText);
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
