/*
 * Applies the replies of the playlist manager service to the activity. A loaded or expanded
 * playlist is taken from Radio177980_PlaylistManager.getCurrentPlaylist, not from the intent. It
 * then becomes the activity's playlist, is pushed into the audio service and is redrawn. A failed
 * load asks for an expansion; the end of an expansion, or an expansion error, hides the refresh
 * spinner.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio177980$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio177980 activity;

	public Radio177980$PlaylistManagerReceiver(Radio177980 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent receivedIntent) {
		String action = receivedIntent.getAction();
		if("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Computed before activity.playlist is replaced. It is true when a service is bound
			// and either has no playlist or holds one that matches the old activity playlist,
			// meaning the service was following this screen.
			boolean wasPlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			// Repeat is reset to OFF on every load, while the shuffle setting is carried over
			// through getPlaylistMode.
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist newList = Radio177980_PlaylistManager.getCurrentPlaylist();
			// A null playlist from the manager leaves the activity, the service and the list
			// unchanged.
			if(newList != null)
			{
				activity.playlist = newList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				// The sync comes before refreshListView, so the pendingSync check in
				// updateListView compares against the service's updated playlist.
				Radio177980.syncServicePlaylist(activity, activity.playlist);
				Radio177980.refreshListView(activity, activity.getListView());
				activity.savePlaylist();
				// When the service had been following this screen, it is handed the new list again
				// and refreshed, even if syncServicePlaylist already did so.
				if(wasPlayingPlaylist)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.updateProgress();
				// Brings back the blinking time text when the service is paused on this playlist.
				if(activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getState() == PlayerState.Paused)
				{
					Radio177980.startProgressBlink(activity);
				}
			}
		} else
		if("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// Nothing usable was loaded, so the playlist is rebuilt from the resource arrays
			// through requestPlaylistExpand.
			activity.requestPlaylistExpand();
		} else
		if("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean wasPlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist newList = Radio177980_PlaylistManager.getCurrentPlaylist();
			if(newList != null)
			{
				activity.playlist = newList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				Radio177980.syncServicePlaylist(activity, activity.playlist);
				Radio177980.refreshListView(activity, activity.getListView());
				if(wasPlayingPlaylist)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// The spinner is hidden even when the manager returned no playlist.
			activity.hideRefreshProgress();
		} else
		if(!"com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
			// PLAYLIST_SAVED is skipped above; every other action reaching this point is checked
			// for ERROR.
			if("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.ERROR".equals(action))
			{
				String extra = receivedIntent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
				if(extra != null)
				{
					// valueOf throws on a STATUS value that is not a PlaylistStatus constant name.
					// Only ERROR_EXPANDING has an effect: it ends the spinner that
					// requestPlaylistExpand started.
					PlaylistStatus status = PlaylistStatus.valueOf(extra);
					switch(status)
					{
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
}
