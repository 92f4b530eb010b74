package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlist manager results to the activity: it swaps in loaded or expanded playlists,
 * resaves loaded ones and stops the refresh indicator.
 */
public class Radio92279$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio92279 activity;

	/**
	 * Default constructor.
	 *
	 * @param p Activity displaying the playlist
	 */
	public Radio92279$PlaylistManagerReceiver(Radio92279 p)
	{
		activity = p;
	}

	/**
	 * Receive broadcast messages from the playlist manager service
	 *
	 * @param context Context in which the receiver is running
	 * @param intent  Intent sent by the sender
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Refresh the list view with the new contents
			boolean startNewPlaylist = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
					|| activity.audioService.getPlaylist().matches(activity.playlist));
			// A loaded playlist always starts with repeat off and the screen's shuffle mode.
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = activity.getShuffleMode();
			Playlist p = Radio92279_PlaylistManager.getCurrentPlaylist();
			if (p != null)
			{
				activity.playlist = p;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(shuffleMode);
				activity.attachPlaylistToService(activity.playlist);
				activity.updateList(activity.getListView());
				// Save the playlist
				activity.savePlaylist();
				if (startNewPlaylist)
				{
					// The playlist has been loaded successfully so hand it to the audio service
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.refreshNowPlaying();
				// Blinks the time display when the service is paused on this playlist.
				if (activity.audioService != null
						&& activity.isPlayingPlaylist()
						&& activity.audioService.getState() == PlayerState.Paused)
				{
					if (activity.fadeController != null)
						activity.fadeController.startBlinking();
				}
			}
		}
		else if ("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// The playlist is not ready yet,
			// start an expander (if not already running)
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean startNewPlaylist = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
					|| activity.audioService.getPlaylist().matches(activity.playlist));
			// Refresh the list view with the new contents
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = activity.getShuffleMode();
			Playlist p = Radio92279_PlaylistManager.getCurrentPlaylist();
			if (p != null)
			{
				activity.playlist = p;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(shuffleMode);
				activity.attachPlaylistToService(activity.playlist);
				activity.updateList(activity.getListView());
				if (startNewPlaylist)
				{
					// The playlist has been expanded successfully so hand it to the audio service
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// Stop activity indicators
			activity.hideRefreshing();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.ERROR".equals(action))
		{
			// Update status indicators
			String error = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
			if (error != null)
			{
				// valueOf throws on an unknown status name. Only ERROR_EXPANDING stops the refresh
				// indicator.
				PlaylistStatus status = PlaylistStatus.valueOf(error);
				switch (status)
				{
					case ERROR_EXPANDING:
						// Stop activity indicators
						activity.hideRefreshing();
						break;
					default:
						break;
				}
			}
		}
	}
}
