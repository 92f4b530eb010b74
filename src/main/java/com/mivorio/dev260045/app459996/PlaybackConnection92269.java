package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackConnection92269 implements ServiceConnection
{

    PlaybackConnection92269(Radio92269 radio92269)
    {
        radio = radio92269;
    }

    /**
     * Stores the service and marks it bound before any call uses it, then blinks the time of a
     * paused playlist and reconciles the two playlists.
     */
    public final void onServiceConnected(ComponentName classname, IBinder ibinder)
    {
        radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        radio.serviceBound = true;
        radio.updateNowPlaying();
        if(radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getState() == PlayerState.Paused)
            radio.startTimeBlink();
        if(radio.playlist != null && radio.audioService != null)
        {
            Playlist playlist = radio.audioService.getPlaylist();
            if(playlist != null && playlist.size() != 0)
            {
                // A matching non-empty service playlist replaces the local one, so the activity,
                // the service and the adapter share one instance.
                if(radio.playlist.matches(playlist))
                {
                    radio.playlist = playlist;
                    radio.audioService.refresh();
                    radio.audioService.setRepeatMode(RepeatMode.OFF);
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)radio.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else
            {
                // A null or empty service playlist receives the local one. A non-empty playlist
                // that does not match is left alone and nothing is pushed.
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(RepeatMode.OFF);
            }
            if(radio.needsListRefresh)
            {
                radio.updateList(radio.getListView());
            }
        }
    }

    /**
     * Only the bound flag is cleared; audioService keeps its last value.
     */
    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.serviceBound = false;
    }

    final Radio92269 radio;
}
