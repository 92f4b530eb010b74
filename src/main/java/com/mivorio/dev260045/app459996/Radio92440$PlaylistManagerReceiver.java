/*
 * Applies the playlist manager's broadcasts to the Radio92440 activity. On a load or expansion
 * result it takes the list published through the static
 * Radio92440_PlaylistManager.getCurrentPlaylist(), stores it as activity.playlist, forces repeat
 * mode off, keeps the activity's playlist mode and rebuilds the list adapter. When no saved list
 * could be loaded it asks the activity to expand one, and it hides the refresh progress when
 * expansion ends or fails with ERROR_EXPANDING. The decision whether to also push the list into
 * the audio service is taken before activity.playlist is replaced, because it compares the
 * service's list with the old activity list.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92440$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio92440 activity;

	public Radio92440$PlaylistManagerReceiver(Radio92440 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean updateService = true;
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Only hand the new list to the audio service if it is using this activity's list.
			if (activity.audioService == null || (activity.audioService.getPlaylist() != null
					&& !activity.audioService.getPlaylist().matches(activity.playlist)))
			{
				// Example: no bound service gives false; a bound service with no list keeps true;
				// a service playing a different list gives false.
				updateService = false;
			}
			// Repeat mode is always reset to OFF here, whatever REPEAT_MODE is stored in the
			// preferences.
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = activity.getPlaybackMode();
			Playlist newPlaylist = Radio92440_PlaylistManager.getCurrentPlaylist();
			// A null published list changes nothing: the adapter, service and saved file keep
			// their previous state.
			if (newPlaylist != null)
			{
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.updateServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				// Only a freshly loaded list is written back to the file; the expand request
				// already asks the manager to save after expanding.
				activity.savePlaylist();
				if (updateService)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.updatePlaybackUi();
				// Restores the pause blinking after the list swap when the service is paused on
				// this activity's list.
				if (activity.audioService != null && activity.isPlaylistActive()
						&& activity.audioService.getState() == PlayerState.Paused)
				{
					if (activity.controlsHelper != null)
					{
						activity.controlsHelper.startBlinking();
					}
				}
			}
		}
		else if ("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action))
		{
			// Nothing could be loaded, so the list is rebuilt from resources; expandPlaylist also
			// shows the refresh progress.
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action))
		{
			// Only hand the new list to the audio service if it is using this activity's list.
			if (activity.audioService == null || (activity.audioService.getPlaylist() != null
					&& !activity.audioService.getPlaylist().matches(activity.playlist)))
			{
				updateService = false;
			}
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = activity.getPlaybackMode();
			Playlist newPlaylist = Radio92440_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null)
			{
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.updateServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				if (updateService)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// Progress is hidden even when no list was published, so the spinner never stays on
			// after an expansion broadcast.
			activity.hideRefreshProgress();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.ERROR".equals(action))
		{
			// The status arrives as an enum name; an unrecognised name returns without any change.
			String statusText = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
			if (statusText != null)
			{
				// Get the PlaylistStatus enumerated value
				PlaylistStatus status;
				try
				{
					status = PlaylistStatus.valueOf(statusText);
				}
				catch (IllegalArgumentException e)
				{
					return;
				}
				switch (status)
				{
					// Only an expansion failure has an effect: it hides the refresh progress
					// started by expandPlaylist.
					case ERROR_EXPANDING:
						{
							activity.hideRefreshProgress();
							break;
						}
					default:
						break;
				}
			}
		}
	}
}
