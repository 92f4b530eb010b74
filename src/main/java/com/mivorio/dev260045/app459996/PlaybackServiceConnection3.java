/*
 * Connects a Radio92358 screen to the AudioService. On connect it stores the service, marks it
 * bound, refreshes the now-playing display, starts blinking if paused, and reconciles the
 * playlists. On disconnect it only clears the bound flag.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection3 implements ServiceConnection {
    final Radio92358 radio;

    PlaybackServiceConnection3(Radio92358 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.isServiceBound = true;
        radio.updateNowPlaying();

        // If the service is paused while playing this screen's playlist, the time view blinks from
        // connect.
        if (radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getState() == PlayerState.Paused) {
            radio.progressController.startBlinking();
        }

        if (radio.playlist != null && radio.audioService != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            // An empty or missing service playlist is replaced by the screen's playlist, then
            // refreshed with auto-play turned off.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(false);
            } else if (radio.playlist.matches(servicePlaylist)) {
                radio.playlist = servicePlaylist;
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(false);
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // Saved list and scroll state are restored only when needsListRefresh is set, and only
            // after the playlist has been reconciled.
            if (radio.needsListRefresh) {
                radio.restoreListState();
                radio.restoreScrollPosition();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        radio.isServiceBound = false;
    }
}
