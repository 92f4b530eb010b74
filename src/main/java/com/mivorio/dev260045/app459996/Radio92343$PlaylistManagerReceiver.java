/*
 * Reacts to broadcasts from the playlist manager service on behalf of the activity. A loaded or
 * expanded broadcast takes the manager's current playlist, gives it the default repeat mode and
 * the activity's shuffle mode, attaches it to the audio service and rebinds the list, and pushes
 * it to the service when the service has no playlist or already plays a matching one. The loaded
 * path also saves the playlist and refreshes the now-playing display, while the expanded path ends
 * the refresh spinner. A not-loaded broadcast falls back to expanding the playlist from resources,
 * and an expansion error hides the spinner.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92343$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio92343 activity;

	public Radio92343$PlaylistManagerReceiver(Radio92343 activityArg)
	{
		activity = activityArg;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Starts true and is cleared below when no service is bound or the service holds a
		// playlist that does not match; a bound service with no playlist keeps it true.
		boolean isPlayingFromPlaylist = true;
		String action = intent.getAction();

		// Intent broadcast from the PlaylistManager when a playlist has
		// been loaded.
		if ("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
        	if (activity.audioService == null ||
        			(activity.audioService.getPlaylist() != null &&
            			!activity.audioService.getPlaylist().matches(activity.playlist)))
        	{
        		isPlayingFromPlaylist = false;
        	}

    		// Repeat mode is reset to the fixed default on each load, while shuffle mode is read
    		// before activity.playlist is replaced, so getPlaylistMode reports the previous
    		// playlist's mode (or the service's or the saved preference when there is none).
    		RepeatMode savedRepeatMode = Radio92343.getDefaultRepeatMode();
    		PlaylistMode savedShuffleMode = activity.getPlaylistMode();
    		
			// Get the playlist that was either loaded from saved state or
			// pre-installed as a resource.
			Playlist pl = Radio92343_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves the activity's playlist, list and service untouched.
            if (pl != null)
            {
            	activity.playlist = pl;
            	activity.playlist.setRepeatMode(savedRepeatMode);
            	activity.playlist.setPlaylistMode(savedShuffleMode);

            	// attachPlaylist carries the service's current track over to the new playlist and
            	// hands it to the service, returning early when the service holds an unrelated
            	// playlist; applyListState then rebinds the adapter and restores the saved scroll
            	// position.
            	Radio92343.attachPlaylist(activity, activity.playlist);
            	Radio92343.applyListState(activity, activity.getListView());
				activity.savePlaylist();
                if (isPlayingFromPlaylist)
                {
                    // audioService is non-null here because the flag stays true only when a
                    // service exists.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                Radio92343.isAlbumArtEnabled();
                Radio92343.isSeekBarEnabled();
				activity.updateNowPlaying();

				// Restarts the blinking elapsed time when the service is paused on this playlist,
				// matching what a Paused state broadcast does.
				if (activity.audioService != null && activity.isPlayingFromPlaylist()
						&& activity.audioService.getState() == PlayerState.Paused)
				{
					Radio92343.startTimeBlinking(activity);
				}

				Radio92343.isAudioCacheEnabled();
			}
		}
		else if ("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// We were unable to load the saved playlist, so instead, we will
			// initialize it from a local resource.
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
        	// Same ownership test as for a loaded playlist; this path does not call savePlaylist,
        	// and expandPlaylist already sends SAVE_AFTER_EXPANDING with its request.
        	if (activity.audioService == null ||
        			(activity.audioService.getPlaylist() != null &&
            			!activity.audioService.getPlaylist().matches(activity.playlist)))
        	{
        		isPlayingFromPlaylist = false;
        	}

    		RepeatMode savedRepeatMode = Radio92343.getDefaultRepeatMode();
    		PlaylistMode savedShuffleMode = activity.getPlaylistMode();

			// Get the playlist that was just expanded from the resources.
			Playlist pl = Radio92343_PlaylistManager.getCurrentPlaylist();
            if (pl != null)
            {
            	activity.playlist = pl;
            	activity.playlist.setRepeatMode(savedRepeatMode);
            	activity.playlist.setPlaylistMode(savedShuffleMode);

            	Radio92343.attachPlaylist(activity, activity.playlist);
            	Radio92343.applyListState(activity, activity.getListView());
                if (isPlayingFromPlaylist)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                Radio92343.isAudioCacheEnabled();
             }
			// Tell the user we are done.
			activity.hideRefreshProgress();
		}
		else if (!"com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.ERROR".equals(action))
		{
        	// Only ERROR reaches here, since PLAYLIST_SAVED fails the first test; a missing STATUS
        	// extra does nothing.
        	String status = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
        	if (status != null)
        	{
            	// valueOf throws for a status string that is not a PlaylistStatus name; only
            	// ERROR_EXPANDING has an effect, ending the refresh spinner that expandPlaylist
            	// started.
            	PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
            	switch (playlistStatus)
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
