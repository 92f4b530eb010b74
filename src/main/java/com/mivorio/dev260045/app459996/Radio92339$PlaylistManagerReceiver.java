/*
 * Reacts to playlist manager broadcasts for the owning activity. A loaded or expanded playlist is
 * taken from the manager's static current playlist, given repeat off and the saved shuffle mode,
 * synced to the audio service and shown in the list. A load also requests a save and refreshes the
 * now-playing display. A failed load starts an expansion, and an expansion error hides the
 * progress wheel.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92339$PlaylistManagerReceiver extends BroadcastReceiver {

	final Radio92339 activity;
	
	public Radio92339$PlaylistManagerReceiver(Radio92339 activity2) {
		activity = activity2;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final String action = intent.getAction();

		if ("com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// The service takes the new playlist only if it has none or is using the activity's playlist.
			final boolean attachedToService = (activity.audioService != null) &&
						((activity.audioService.getPlaylist() == null) ||
						(activity.audioService.getPlaylist().matches(activity.playlist)));
			
			// Repeat is set to OFF on every load, whatever repeat mode is saved in preferences.
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = activity.getShuffleMode();
			
			// A null playlist means nothing is applied, and the list keeps showing what it had.
			Playlist builtPlaylist = Radio92339_PlaylistManager.getCurrentPlaylist();
			if (builtPlaylist != null)
			{
				activity.playlist = builtPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				
				// Update the activity view.
				activity.updateListView(activity.getListView());
				
				// The loaded playlist is written back through the manager once it is shown.
				activity.requestPlaylistSave();
				
				// A service playing another playlist keeps it, and only a service with none or
				// with the old activity playlist switches.
				if (attachedToService)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				activity.refreshNowPlaying();

				// Brings back the blinking time text for a paused service, since refreshNowPlaying
				// does not start it.
				if (activity.audioService != null && activity.isPlaylistPlaying()
						&& activity.audioService.getState() == PlayerState.Paused)
				{
					if (activity.progressTicker != null)
					{
						activity.progressTicker.startBlinking();
					}
				}
			}
		}
		else if ("com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// Expand the playlist from scratch.
			activity.expandPlaylist();							
		}
		else if ("com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			// The service takes the new playlist only if it has none or is using the activity's playlist.
			final boolean attachedToService = (activity.audioService != null) &&
						((activity.audioService.getPlaylist() == null) ||
						(activity.audioService.getPlaylist().matches(activity.playlist)));
			
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = activity.getShuffleMode();
			
			Playlist builtPlaylist = Radio92339_PlaylistManager.getCurrentPlaylist();
			if (builtPlaylist != null)
			{
				activity.playlist = builtPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				
				// Update the activity view.
				activity.updateListView(activity.getListView());

				if (attachedToService)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			
			// Runs even when no playlist came back, so an expansion broadcast always takes the
			// progress wheel down.
			activity.hideProgressAction();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
			// Nothing to do once the playlist is saved.
		}
		else if ("com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String text = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
			if (text != null)
			{
				// valueOf throws on an unknown status name, and only ERROR_EXPANDING changes
				// anything.
				PlaylistStatus status = PlaylistStatus.valueOf(text);
				switch (status)
				{
					case ERROR_EXPANDING:
						activity.hideProgressAction();
						break;
						
					default:
						break;
				}
			}
		}
	}
}
