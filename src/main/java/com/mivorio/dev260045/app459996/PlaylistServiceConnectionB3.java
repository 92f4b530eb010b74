/*
 * Binds the Radio92324 screen to the playback service. On connect it stores the service, marks it
 * bound, refreshes the UI and may start the progress controller's blinking. It then reconciles
 * playlists: a null or empty service playlist receives the screen's, while a matching one replaces
 * the screen's own reference. Any other service playlist is left as is. Disconnect only clears
 * serviceBound.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnectionB3
    implements ServiceConnection
{

    final Radio92324 radio;

    PlaylistServiceConnectionB3(Radio92324 radio1)
    {
        radio = radio1;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        radio.serviceBound = true;
        radio.updatePlaybackUi();
        // The time display blinks only when the player is Paused and isPlayingPlaylist() is true.
        if(radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getState() == PlayerState.Paused)
            radio.progressController.startBlinking();
        if(radio.playlist != null && radio.audioService != null)
        {
            Playlist playlist = radio.audioService.getPlaylist();
            if(playlist == null || playlist.size() == 0)
            {
                // The service gets the screen's playlist and a refresh, with autoplay following
                // the static debugMode flag.
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(Radio92324.debugMode);
            } else
            if(radio.playlist.matches(playlist))
            {
                // The screen and its adapter switch to the service's Playlist instance, so later
                // reads see the service's copy.
                radio.playlist = playlist;
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(Radio92324.debugMode);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)radio.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            // The first track is started only when pendingPlaylistSync is set.
            if(radio.pendingPlaylistSync)
            {
                radio.playTrack(0);
                // Cleared after playing track 0, so only the first connect that sees the flag
                // starts playback.
                radio.pendingPlaylistSync = false;
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.serviceBound = false;
    }
}
