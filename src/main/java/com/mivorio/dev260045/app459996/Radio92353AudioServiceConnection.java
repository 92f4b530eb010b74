package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Class for connecting to the audio service
 */
final class Radio92353AudioServiceConnection implements ServiceConnection {

    final Radio92353 activity;

    Radio92353AudioServiceConnection(Radio92353 activity) {
        this.activity = activity;
    }


    public final void onServiceConnected(ComponentName classname, IBinder serviceBinder) {

        // The binder must be a ServiceBinder; any other binder throws ClassCastException here.
        activity.audioService = (AudioService) ((ServiceBinder) serviceBinder).getService();
        activity.serviceBound = true;

        activity.updatePlaybackUi();

        // Resume the playback if this playlist is the one paused in the service
        if((activity.audioService != null) && activity.isPlayingPlaylist()) {
            // A service paused on this playlist gets the time view blinking as soon as the
            // connection is made.
            if(activity.audioService.getState() == PlayerState.Paused) {
                activity.progressController.startBlinking();
            }
        }

        // If we have an audio service and playlist, handle possible differences
        if((activity.playlist != null) && (activity.audioService != null)) {
            Playlist playingPlaylist = activity.audioService.getPlaylist();
            boolean alreadyHeld = false;
            // A null or empty service playlist takes this activity's playlist; otherwise, if they
            // match, the service's playlist replaces the activity's and the adapter's.
            if( (playingPlaylist == null) || (playingPlaylist.size() == 0) ) {
                // The audio service has no tracks yet, so give it this playlist
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(false);
            }
            else if(activity.playlist.matches(playingPlaylist)) {
                // The service already has this playlist queued up, so switch to its instance
                alreadyHeld = true;
                activity.playlist = playingPlaylist;
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(false);
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if(adapter != null) {
                    adapter.setPlaylist(playingPlaylist);
                }
            }


            // Rebuild the playlist UI if requested
            if(activity.refreshPlaylistOnResume) {
                // Runs after the reconciliation above, so the rebuild sees the final playlist. A
                // service that already held this playlist keeps its track.
                if(!alreadyHeld) {
                    activity.playTrack(0);
                }
                activity.refreshPlaylistOnResume = false;
            }
        }
    }

    public final void onServiceDisconnected(ComponentName classname) {
        // Only the flag is cleared; audioService keeps its reference.
        activity.serviceBound = false;
    }

}
