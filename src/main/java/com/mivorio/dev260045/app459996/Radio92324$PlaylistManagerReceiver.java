/*
 * Applies the answers that Radio92324_PlaylistManager broadcasts back to the owning activity. A
 * loaded or expanded playlist is read from the manager's static getPlaylist. It is given the
 * activity's shuffle mode with repeat set to OFF, then installed as the activity's playlist and
 * list adapter and passed to the player service. A failed load starts an expansion instead. An
 * expansion result or an expansion error hides the refresh progress indicator.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92324$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio92324 radio;

	public Radio92324$PlaylistManagerReceiver(Radio92324 owner)
	{
		radio = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Hand the new list to the service only if it is not on another playlist.
			boolean sync = (this.radio.audioService != null &&
				(this.radio.audioService.getPlaylist() == null ||
				 this.radio.audioService.getPlaylist().matches(
					this.radio.playlist)));

			// Repeat is set to OFF on every loaded list, whatever mode the preferences hold.
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = this.radio.getShuffleMode();

			Playlist playlist = Radio92324_PlaylistManager.getPlaylist();

			if (playlist != null)
			{
				this.radio.playlist = playlist;
				this.radio.playlist.setRepeatMode(repeatMode);
				this.radio.playlist.setPlaylistMode(shuffleMode);

				this.radio.syncServicePlaylist(this.radio.playlist);

				this.radio.setupListAdapter(
					this.radio.getListView());

				// Only the loaded branch saves here; expandPlaylist already asks the manager to
				// save after expanding.
				this.radio.savePlaylist();

				if (sync)
				{
					// When sync is true the service is handed the new list and refreshed, in
					// addition to whatever syncServicePlaylist did.
					this.radio.audioService.setPlaylist(
						this.radio.playlist);
					this.radio.audioService.refresh();
				}

				this.radio.updatePlaybackUi();

				// If the player is paused on this list, the time display goes back to blinking
				// after updatePlaybackUi has refreshed the controls.
				if (this.radio.audioService != null &&
				    this.radio.isPlayingPlaylist() &&
				    this.radio.audioService.getState() == PlayerState.Paused)
				{
					if (this.radio.progressController != null)
						this.radio.progressController.startBlinking();
				}
			}
		}
		else if ("com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// When no saved playlist is usable, the list is rebuilt from the track arrays instead.
			this.radio.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean sync = (this.radio.audioService != null &&
				(this.radio.audioService.getPlaylist() == null ||
				 this.radio.audioService.getPlaylist().matches(
					this.radio.playlist)));

			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = this.radio.getShuffleMode();

			Playlist playlist = Radio92324_PlaylistManager.getPlaylist();

			if (playlist != null)
			{
				this.radio.playlist = playlist;
				this.radio.playlist.setRepeatMode(repeatMode);
				this.radio.playlist.setPlaylistMode(shuffleMode);

				this.radio.syncServicePlaylist(this.radio.playlist);

				this.radio.setupListAdapter(
					this.radio.getListView());

				if (sync)
				{
					this.radio.audioService.setPlaylist(
						this.radio.playlist);
					this.radio.audioService.refresh();
				}
			}

			// Hidden whether or not a playlist came back, so a null result does not leave the
			// spinner running.
			this.radio.hideRefreshProgress();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String status =
				intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");

			if (status != null)
			{
				// valueOf throws if STATUS is not a PlaylistStatus name; only ERROR_EXPANDING
				// changes the UI.
				PlaylistStatus playlistStatus =
					PlaylistStatus.valueOf(status);

				switch (playlistStatus)
				{
					case ERROR_EXPANDING:
					{
						this.radio.hideRefreshProgress();
					}
					break;

					default:
					break;
				}
			}
		}
	}
}
