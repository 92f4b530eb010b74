/*
 * Binds the Radio92315 screen to the playback service and reconciles playlists on connect. The
 * connect callback stores the service, refreshes the UI and starts the time blink when paused on
 * this playlist. It then either hands the screen's playlist to a service that has none or adopts
 * the service's matching playlist. A non-empty service playlist that does not match is left
 * untouched. Disconnect only clears serviceConnected.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection2
    implements ServiceConnection
{

    final Radio92315 radio;

    PlaylistServiceConnection2(Radio92315 radio1)
    {
        radio = radio1;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        radio.serviceConnected = true;
        radio.updatePlaybackUi();
        // The time view blinks while the service is paused on this playlist.
        if(radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getState() == PlayerState.Paused)
            radio.startTimeBlink();
        if(radio.playlist != null && radio.audioService != null)
        {
            Playlist playlist = radio.audioService.getPlaylist();
            // A null or empty service playlist is replaced by the screen's, and the service is
            // refreshed. Autoplay follows the static firstLaunch flag.
            if(playlist == null || playlist.size() == 0)
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(Radio92315.firstLaunch);
            } else
            if(radio.playlist.matches(playlist))
            {
                // On a match the screen takes the service's own Playlist object and points the
                // adapter at it, so both work on one instance.
                radio.playlist = playlist;
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(Radio92315.firstLaunch);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)radio.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            // The first track is started only when needsPlaylistSync is set.
            if(radio.needsPlaylistSync)
            {
                radio.playTrack(0);
                // The flag is cleared after the call, so a later reconnect does not restart track
                // 0.
                radio.needsPlaylistSync = false;
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.serviceConnected = false;
    }
}
