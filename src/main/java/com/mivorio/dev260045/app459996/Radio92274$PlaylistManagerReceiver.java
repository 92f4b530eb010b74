package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Applies Radio92274_PlaylistManager's results to the screen. */
public class Radio92274$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio92274 activity;

	public Radio92274$PlaylistManagerReceiver(Radio92274 p)
	{
		activity = p;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			boolean startNewPlaylist = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
					|| activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = activity.getShuffleMode();
			Playlist p = Radio92274_PlaylistManager.getCurrentPlaylist();
			if (p != null)
			{
				activity.playlist = p;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(shuffleMode);
				activity.attachPlaylistToService(activity.playlist);
				activity.updateList(activity.getListView());
				activity.savePlaylist();
				if (startNewPlaylist)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.updateNowPlaying();
				if (activity.audioService != null
						&& activity.isPlayingOwnPlaylist()
						&& activity.audioService.getState() == PlayerState.Paused)
				{
					if (activity.fadeController != null)
						activity.fadeController.startBlinking();
				}
			}
		}
		else if ("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean startNewPlaylist = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
					|| activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = activity.getShuffleMode();
			Playlist p = Radio92274_PlaylistManager.getCurrentPlaylist();
			if (p != null)
			{
				activity.playlist = p;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(shuffleMode);
				activity.attachPlaylistToService(activity.playlist);
				activity.updateList(activity.getListView());
				if (startNewPlaylist)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			activity.hideRefreshing();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String error = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
			if (error != null)
			{
				PlaylistStatus status = PlaylistStatus.valueOf(error);
				switch (status)
				{
					case ERROR_EXPANDING:
						activity.hideRefreshing();
						break;
					default:
						break;
				}
			}
		}
	}
}
