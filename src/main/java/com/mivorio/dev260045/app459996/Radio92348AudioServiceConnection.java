package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Class for connecting to the audio service
 */
final class Radio92348AudioServiceConnection implements ServiceConnection {

    final Radio92348 activity;

    Radio92348AudioServiceConnection(Radio92348 activity) {
        this.activity = activity;
    }


    public final void onServiceConnected(ComponentName classname, IBinder serviceBinder) {

        // The binder must be a ServiceBinder; any other binder throws ClassCastException here.
        activity.audioService = (AudioService) ((ServiceBinder) serviceBinder).getService();
        activity.connected = true;

        Radio92348.isTimeDisplayEnabled();
        activity.refreshNowPlaying();

        // Resume the playback if this playlist is the one paused in the service
        if((activity.audioService != null) && activity.isPlayingThisPlaylist()) {
            // A service paused on this playlist gets the time view blinking as soon as the
            // connection is made.
            if(activity.audioService.getState() == PlayerState.Paused) {
                Radio92348.startTimeBlink(activity);
            }
        }

        // If we have an audio service and playlist, handle possible differences
        if((activity.playlist != null) && (activity.audioService != null)) {
            Playlist playingPlaylist = activity.audioService.getPlaylist();
            // A null or empty service playlist takes this activity's playlist; otherwise, if they
            // match, the service's playlist replaces the activity's and the adapter's.
            if( (playingPlaylist == null) || (playingPlaylist.size() == 0) ) {
                // The audio service has no tracks yet, so give it this playlist
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Radio92348.isAudioCacheEnabled());
            }
            else if(activity.playlist.matches(playingPlaylist)) {
                // The service already has this playlist queued up, so switch to its instance
                activity.playlist = playingPlaylist;
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Radio92348.isAudioCacheEnabled());
                Radio92348.isAudioCacheEnabled();
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if(adapter != null) {
                    adapter.setPlaylist(playingPlaylist);
                }
            }
            Radio92348.isAudioCacheEnabled();


            // Rebuild the playlist UI if requested
            if(activity.needsPlaylistRefresh) {
                // Runs after the reconciliation above, so the rebuild sees the final playlist.
                Radio92348.playFirstTrack(activity);
                Radio92348.clearPlaylistRefresh(activity);
            }
        }
    }

    public final void onServiceDisconnected(ComponentName classname) {
        // Only the flag is cleared; audioService keeps its reference.
        activity.connected = false;
    }

}
